package an.Radio80;

public final class R {
    private R() {}

    public static final class drawable {
        public static int background_main=0x7f070052;
        public static int background_menu_all=0x7f070053;
        public static int background_menu_fav=0x7f070054;
        public static int background_scroll=0x7f070055;
        public static int background_scroll_favorites=0x7f070056;
        public static int backt=0x7f070057;
        public static int backt2=0x7f070058;
        public static int buttonc=0x7f070061;
        public static int buttonc2=0x7f070062;
        public static int buttonc3=0x7f070063;
        public static int buttonc4=0x7f070064;
        public static int buttongreen=0x7f070065;
        public static int buttonred=0x7f070066;
        public static int buttonred_c=0x7f070067;
        public static int buttonwhite=0x7f070068;
        public static int buttonyellow=0x7f070069;
        public static int bv=0x7f07006a;
        public static int exo_icon_pause=0x7f07007e;
        public static int exo_icon_play=0x7f07007f;
        public static int exo_icon_stop=0x7f070080;
        public static int ic_action_play=0x7f070083;
        public static int ic_launcher_radio80_512=0x7f070084;
        public static int popup=0x7f070093;
        public static int popup1=0x7f070094;
        public static int popup2=0x7f070095;
        public static int row1=0x7f070096;
        public static int row2=0x7f070097;
        public static int rowborder=0x7f070098;
        public static int stern40=0x7f070099;
        public static int stern_blue40=0x7f07009a;
        public static int tedit=0x7f07009b;

        private drawable() {}
    }

    public static final class id {
        public static int adViewContainer=0x7f08003b;
        public static int ad_view=0x7f08003c;
        public static int back=0x7f080044;
        public static int backmain=0x7f080045;
        public static int howto_text=0x7f080068;
        public static int mainLayout=0x7f080076;
        public static int main_layout=0x7f080077;
        public static int menu_all=0x7f08007a;
        public static int menu_fav=0x7f08007b;
        public static int probutton=0x7f08008b;
        public static int text1=0x7f0800bd;
        public static int text_trackinfo=0x7f0800c1;

        private id() {}
    }

    public static final class layout {
        public static int main_all=0x7f0b0020;
        public static int main_favorites=0x7f0b0021;
        public static int pro=0x7f0b0032;

        private layout() {}
    }

    public static final class string {
        public static int app_name=0x7f0c001c;
        public static int share_text=0x7f0c0051;
        public static int share_title=0x7f0c0052;

        private string() {}
    }

    public static final class xml {
        public static int network_security_config=0x7f0f0002;

        private xml() {}
    }
}

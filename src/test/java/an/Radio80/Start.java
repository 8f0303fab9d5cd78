package an.Radio80;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The start, not a test: launches StartRadioApp under Robolectric as Android's launcher would,
 * prints the station names that its list shows and writes a screenshot to target/radio80-start.png.
 * Run it with: mvn -q test-compile exec:exec@start
 * Its host part is shared with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * The host's part: a device with an MP3 decoder, and RadioService created for RadioManager's
     * bind, since Robolectric creates no service on bindService.
     */
    static ServiceController<RadioService> host() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.audio.mpeg")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
                .build());
        ShadowMediaCodec.addDecoder("fake.audio.mpeg",
                new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> in.position(in.limit())));
        MediaCodecUtil.clearDecoderInfoCache();
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
                service.get().onBind(null));
        return service;
    }

    /** Starts the manifest's launcher activity and lets the bind complete. */
    @SuppressWarnings("unchecked")
    static ActivityController<StartRadioApp> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<?> started = Robolectric.buildActivity(activity, intent).setup();
        shadowOf(getMainLooper()).idle();
        return (ActivityController<StartRadioApp>) started;
    }

    /** The station name in each row of the list on screen. */
    static String[] shownNames(Activity app) {
        ViewGroup table = (ViewGroup) ((ViewGroup) app.findViewById(R.id.backmain)).getChildAt(0);
        String[] names = new String[table.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            names[i] = ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString();
        }
        return names;
    }

    @Test
    public void start() throws Exception {
        host();
        StartRadioApp app = launch().get();
        for (String name : shownNames(app)) System.out.println(name);
        View screen = app.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/radio80-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/radio80-start.png");
    }
}

/*
 * Runs an internet radio station picker as a single Activity. It builds a table of stations from a
 * fixed name-to-URL map, starts and stops playback through RadioManager, keeps favourites as
 * comma-separated ids in a private file, and polls stream metadata every 5 seconds to show the
 * current track. onCreate fills the station maps, loads favourites, draws the full list, starts
 * the polling timer, gathers ad consent and builds the player, in that order; onResume binds
 * RadioManager and redraws the list. Static fields such as playId, aktuelle_url, aktueller_sender,
 * the timer, the player and the Wi-Fi and wake locks outlive any one Activity instance, so a
 * recreated screen sees the station that is still playing.
 */
package an.Radio80;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ExtractorsFactory;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StartRadioApp extends Activity implements Player.Listener {

    /**
     * Used twice with the same value: once to dismiss the loading dialog and once to delay
     * showInterstitial, so the dialog closes just as the ad is shown.
     */
    private static final long DELAY_TIME_BEFORE_SHOWING_AD = 2000L;
    private static final long DELAY_TIME_BEFORE_LOADING_AD = 1000L * 60;
    /**
     * Request code passed with the notification permission request in onCreate.
     */
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 1;
    /**
     * Obtained in onCreate, bound on every onResume and unbound in onDestroy; every start and stop
     * of a stream in the list goes through it.
     */
    RadioManager radioManager;
    Button back_button,exit_button,calc_button,calc_button2,reset_button;
    View mainView;
    Handler mHandler = new Handler();
    double random_double = 0;
    long mStartTime = 0;
    EditText num_txt;
    double count = 0;
    Boolean error = false;
    boolean mainScreenActive = true,modeScreenActive=true;
    Typeface tf;
    WebView webView;
    int red1,red2,green1,green2,blue1,blue2;
    String stringradio80Stats="";
    boolean gameScreenActive=false;
    static HashMap<String, String> hashradio80Stats;
    int idea_count=0;
    Boolean rate =false,ersterAufruf=true;
    HttpClient httpclient;
    String ideaTXT="",zaehler ="";
    TextView solution_txt;
    long startRadio=0,endRadio=0;
    /**
     * currentSize is the number of rows in the shown list; a play button's click handler walks ids
     * 2000 to 2000+currentSize-1 to reset the other rows.
     */
    int colorCount =0,radioSize=0,currentSize=0;
    private final String streamUrl = "";
    /**
     * Static, so the URL and name of the playing station survive activity recreation; metaDataTask
     * reads aktuelle_url from its background thread. An empty string means nothing is playing.
     */
    static String aktuelle_url ="",aktueller_sender="";
    /**
     * Holds a station id from allStationsIDs, not a row index, so a redrawn list or the favourites
     * view can still mark the playing row; -1 means no station.
     */
    static int playId =-1;
    /**
     * trackInfo is the text last written to the track label; newTrackInfo is rebuilt from metadata
     * on each poll.
     */
    static String trackInfo ="", newTrackInfo ="";
    /**
     * Timestamps in milliseconds. lastAdTime starts at 0 and limits AdMob interstitial loads to
     * one per five minutes for each process.
     */
    static long lastRadioStart,lastRadioStop,lastAdTime;
    private static final URI URL = null;
    Boolean backClick =false;
    int errorCount =0;
    /**
     * Master map from station name to stream URL, filled once per instance by
     * createallStationsList.
     */
    HashMap<String, String> allStationsList = new HashMap<String,String>();
    /**
     * Stations currently shown, either a clone of allStationsList or the favourite subset; the
     * play buttons look their URLs up here.
     */
    HashMap<String, String> currentList = new HashMap<String,String>();
    /**
     * Station name to the fixed numeric id. The ids, not the names, are what the favourites file
     * stores, so changing an id drops it from saved favourites.
     */
    HashMap<String, Integer> allStationsIDs = new HashMap<String,Integer>();
    /**
     * Row position to station id for the list shown, rebuilt by calculateVerteiler after each list
     * change.
     */
    HashMap<Integer, Integer> idVerteiler = new HashMap<Integer,Integer>();
    /**
     * Sorted names; their order is the row order of the full list.
     */
    ArrayList <String> allStationsListName = new ArrayList<String>();
    ArrayList <String> currentListName = new ArrayList<String>();
    /**
     * Favourite station ids in the order they were added; saved to and loaded from the favourites
     * file.
     */
    ArrayList <Integer> favoriteIDs = new ArrayList<Integer>();
    /**
     * Passed to favoriteLogTask through fields, since that task takes no arguments; the star click
     * sets all three right before execute.
     */
    int changeFavId=0,changeFavAdd=0,changeFavRemove=0;
    /**
     * While this is true, showRateAlert shows no dialog.
     */
    Boolean isAmazonVersion=true;
    String sessionID="";
    long sessionTime;
    long createTime=0;
    /**
     * Loaded from preferences by zugriff_zaehler; starts_count is raised by setStartCount on back
     * press and also gates the interstitial for EU-region users.
     */
    int rated=0,starts_count=0;
    static int createCount;
    /**
     * Static, so one Timer thread serves every Activity instance in the process; onCreate swaps in
     * a new StationTimer rather than creating a second timer.
     */
    static Timer timer;
    static StationTimer stationTimer1;
    /**
     * Screen width in pixels, used to size the play buttons.
     */
    int screenWidth=0;
    Boolean ad_consent = true,proview_active=false;
    private ConsentInformation consentInformation;
    private InterstitialAd mInterstitialAd;
    /**
     * Player objects are static and are rebuilt by createRadio and releaseRadio, so a new Activity
     * instance releases the player of the last one first.
     */
    private static Handler mainHandler;
    private static SimpleExoPlayer player;
    private static DefaultTrackSelector trackSelectionFactory;
    private static DataSource.Factory dataSourceFactory;
    private static MediaSource mediaSource;
    private static BandwidthMeter bandwidthMeter;
    private static TrackSelector trackSelector;
    private static LoadControl loadControl;
    private static RenderersFactory renderersFactory;
    private static ExtractorsFactory extractorsFactory;
    /**
     * Acquired in startLock when a station starts and released in releaseRadio when it stops or
     * fails.
     */
    static WifiManager.WifiLock wifiLock;
    static PowerManager.WakeLock wakeLock;

    /**
     * AppBrain interstitial, preloaded in onCreate and in initializeMobileAdsSdk;
     * loadAppBrainFullscreen shows it and replaces it with a fresh preload.
     */
    private InterstitialBuilder interstitialBuilder;

    /**
     * Shows a modal "Loading Ad" dialog and closes it after DELAY_TIME_BEFORE_SHOWING_AD
     * milliseconds.
     */
    private void showLoadingScreen() {
        // Show the "Loading Ad" dialog box for two seconds
        ProgressDialog progressDialog = new ProgressDialog(StartRadioApp.this);
        progressDialog.setMessage("Loading Ad...");
        progressDialog.show();

        // A Handler built with no looper uses the current thread's looper; this runs from the ad
        // load callback on the main thread, so the dismiss runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, DELAY_TIME_BEFORE_SHOWING_AD); // 2000L --> the dialog is dismissed 2 sec. later
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests an AdMob interstitial asynchronously. On success it keeps the ad, shows the loading
     * dialog, and after 2 seconds calls showInterstitial; on failure it clears mInterstitialAd.
     * Every exception in the body is swallowed.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.d("Admob", "loadInterstitialAd");
            InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // Show ProgressDialog and show ad after DELAY_TIME_BEFORE_SHOWING_AD
                        showLoadingScreen();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Show InterstitialAd
                                showInterstitial();
                            }
                        }, DELAY_TIME_BEFORE_SHOWING_AD); // 2000L --> 2 sec. later the InterstitialsAd will be shown

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
            });

            // These callbacks clear mInterstitialAd once the ad is dismissed or fails to show, so
            // showInterstitial cannot show a spent ad again.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("Admob", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d("Admob", "Ad dismissed fullscreen content.");
                    mInterstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e("Admob", "Ad failed to show fullscreen content.");
                    mInterstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("Admob", "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("Admob", "Ad showed fullscreen content.");
                }
            });
        }
        catch (Exception e) {
        }
    }

    /**
     * Does nothing until a load has succeeded; a null ad is skipped quietly.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    /**
     * Stops and releases any existing static player, then builds a new one with a default track
     * selector and load control and registers this Activity as its Player.Listener. A failure
     * anywhere is swallowed, which can leave player null.
     */
    private void createRadio(){
        try {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.release();
                player = null;
            }
            renderersFactory = new DefaultRenderersFactory(this.getApplicationContext());
            bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            trackSelector = new DefaultTrackSelector(this);
            loadControl = new DefaultLoadControl();
            player = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
            player.addListener(this);
            dataSourceFactory = new DefaultDataSourceFactory(this.getApplicationContext(), "Radio80");
            extractorsFactory = new DefaultExtractorsFactory();
            mainHandler = new Handler();
        }
        catch (Exception e){

        }
    }

    /**
     * Called by EventBus only while this Activity is registered, which is from onStart to onStop;
     * events posted while the screen is stopped are not delivered.
     */
    @Subscribe
    public void onEvent(String key) {
        Log.i("RADIOLOG","Event :"+key);
        switch (key){
            // Only PlaybackStatus.ERROR is acted on. Other event strings are logged and ignored.
            case PlaybackStatus.ERROR:
                Log.i("RADIOLOG","Stream Error");
                this.showErrorAlert();
                break;
        }
    }

    /**
     * Reports a conversion event named after the station id, for example "error_12" when playId is
     * 12, then shows a toast. If playId is -1 the name is "error_-1".
     */
    public void showErrorAlert(){
        try{
            AppBrain.getAdvertiserService().sendConversionEvent("error_"+playId,1);
            Toast.makeText(this, "Error: no connection", Toast.LENGTH_LONG).show();
        }
        catch (Exception e){
        }
    }

    /**
     * Releases the current player and builds a fresh idle one in the same way as createRadio, so
     * the next play finds a player ready. It then frees the Wi-Fi and wake locks.
     */
    private void releaseRadio(){
        try {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.release();
                player = null;
            }
            bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            trackSelector = new DefaultTrackSelector(this);
            loadControl = new DefaultLoadControl();
            player = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
            player.addListener(this);
            dataSourceFactory = new DefaultDataSourceFactory(this.getApplicationContext(), "Radio80");
            extractorsFactory = new DefaultExtractorsFactory();
            mainHandler = new Handler();
            // The isHeld checks limit release to locks that are actually held; if play never ran,
            // both locks are still null and nothing is released.
            if(wifiLock!=null && wifiLock.isHeld()) {
                Log.i("RADIOLOG", "release");
                wifiLock.release();
            }
            if(wakeLock!=null && wakeLock.isHeld()) {
                Log.i("RADIOLOG", "release");
                wakeLock.release();
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Order matters: the station maps must be filled before startApp draws the list, and the
     * counters from zugriff_zaehler must be read before loadConsent uses starts_count to gate ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions it is not requested.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                    { Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_POST_NOTIFICATIONS);
        }

        radioManager = RadioManager.with(this);
        try{
            // Preloads an AppBrain interstitial early; a failure here is ignored and
            // initializeMobileAdsSdk tries again.
            interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.LEVEL_COMPLETE).preload(this);
        }
        catch (Exception e){}

    // Determine the screen size
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // For example a 720 px wide screen gives play buttons a minimum width of 180 px in
        // show_stations.
        screenWidth = displaymetrics.widthPixels;

        createSessionID();
        createTime = System.currentTimeMillis();
        try{
            // Must run before loadConsent, because initializeMobileAdsSdk reads starts_count.
            this.zugriff_zaehler();
        }
        catch (Exception e){}

        // Fills the maps only when they are empty, then load_favorites and startApp rely on them
        // to resolve names and ids.
        createallStationsList();
        load_favorites();
        startApp();

        // The timer is static, so it is created once per process and survives activity
        // recreation; a recreated activity replaces its task, so that the updates reach the new
        // screen. It polls stream metadata every 5 s, starting 5 s after creation.
        if(timer ==null) {
            Log.i("RADIO", "TIMER NULL");
            timer = new Timer();
        }
        else {
            Log.i("RADIO","TIMER NOT NULL");
            // Cancels the previous instance's task so that only one polling task runs on the
            // shared timer.
            stationTimer1.cancel();
        }
        stationTimer1 = new StationTimer();
        // First run after 5000 ms, then every 5000 ms for as long as the task is scheduled.
        timer.schedule(stationTimer1, 5000, 5000);

        loadConsent();
        createRadio();
    }

    /**
     * Asks the UMP SDK for the consent status and, on success, shows the consent form if one is
     * required. The Mobile Ads SDK is initialised once after that flow ends, even when the form
     * failed, and once more right away at the end, so initializeMobileAdsSdk runs up to twice per
     * onCreate.
     */
    private void loadConsent(){
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        this.consentInformation = UserMessagingPlatform.getConsentInformation(this);
        this.consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w("consent", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                initializeMobileAdsSdk();
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("consent", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information.
        initializeMobileAdsSdk();
    }

    /**
     * Initialises the Mobile Ads SDK, preloads another AppBrain interstitial and may schedule an
     * AdMob interstitial load 6 seconds later.
     */
    private void initializeMobileAdsSdk() {
                    Log.d("Admob","initializeMobileAdsSdk");
                    // Initialize the Google Mobile Ads SDK.
                    MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {}
                    });

        try {
            interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.LEVEL_COMPLETE).preload(this);
        }
        catch (Exception e){}

        // Needs more than 300000 ms since lastAdTime and either a non-EU region or at least one
        // counted start. For example, an EU-region user on first launch has starts_count 0 and
        // gets no interstitial; after one back press has raised the count, the next session can
        // load one.
        if(System.currentTimeMillis()-lastAdTime>1000*60*5 && (!isEuUser(this) || starts_count>0)) {
            // Set before scheduling, so the second call in the same onCreate sees a gap near 0 ms
            // and schedules nothing.
            lastAdTime = System.currentTimeMillis();
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                }, 6000L);
            }
            catch (Exception e){}
        }
    }

    /**
     * Registers for the String events handled by onEvent. EventBus throws when the same subscriber
     * is registered twice; the catch logs it instead of crashing.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Log.i("RADIOLOG","Event Register");
            EventBus.getDefault().register(this);
        }
        catch (Exception e){
             Log.i("RADIOLOG","Event Register Error");
        }
    }

    /**
     * Unregisters as soon as the screen stops, which ends showErrorAlert toasts until the next
     * onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
                EventBus.getDefault().unregister(this);
        }
        catch (Exception e){}
    }

    /**
     * Unbinds RadioManager and unregisters again before the Activity is torn down; each step is
     * caught on its own so the first cannot stop the second.
     */
    protected void onDestroy() {
        try {
             radioManager.unbind();
        }
        catch (Exception e){}
        try {
            EventBus.getDefault().unregister(this);
        }
        catch (Exception e){}
        super.onDestroy();
    }

    /**
     * Binds RadioManager on every resume and redraws the full station list, so returning to the
     * app always shows all stations, even if favourites were open.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            radioManager.bind();
        }
        catch (Exception e){}


        Log.i("RADIOLOG","RESUME");
        this.show_all_stations();
    }


    /**
     * Reads the "rated" flag and the "starts" counter from this Activity's private preferences;
     * both default to 0 on first launch.
     */
    public void zugriff_zaehler() {

        SharedPreferences settings = this.getPreferences(Context.MODE_PRIVATE);

        rated = settings.getInt("rated", 0);
        starts_count = settings.getInt("starts", 0);

        Log.i("Prefs Rated start: ", "" +rated);
        Log.i("Prefs Starts", "" +starts_count);
    }

    /**
     * Clears proview_active so back presses act on the station list again, then redraws all
     * stations.
     */
    public  void startRadio(){
        proview_active=false;
        this.show_all_stations();
    }

    public void startApp() {
        this.startRadio();
    }

    /**
     * setContentView replaces the whole layout, so the banner, typefaces and menu listeners must
     * be set up again before the favourite rows are built.
     */
    public void show_favorite_stations(){
        this.setContentView(R.layout.main_favorites);
        try{
            loadBanner();
        }
        catch (Exception e){}
        tf = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
        ((TextView) this.findViewById(R.id.menu_all)).setTypeface(tf);
        ((TextView) this.findViewById(R.id.menu_fav)).setTypeface(tf);
       this.findViewById(R.id.menu_all).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View arg0) {
               Log.i("MENUCLICK","ALL");
               show_all_stations();
           }
       });
        this.findViewById(R.id.menu_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i("MENUCLICK","FAVORITE");
                show_favorite_stations();
            }
        });

        // Must run before show_stations, which reads currentList, currentListName and currentSize.
        this.createCurrentListFav();

        show_stations();
    }

    /**
     * Same layout setup as show_favorite_stations but with the full list; the menu handlers switch
     * between the two views by redrawing.
     */
    public  void show_all_stations(){
        this.setContentView(R.layout.main_all);
        try{
           loadBanner();
        }
        catch (Exception e){}
            tf = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
            ((TextView) this.findViewById(R.id.menu_all)).setTypeface(tf);
            ((TextView) this.findViewById(R.id.menu_fav)).setTypeface(tf);
            this.findViewById(R.id.menu_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    show_all_stations();
                }
            });
            this.findViewById(R.id.menu_fav).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    show_favorite_stations();
                }
            });

        this.createCurrentListAll();

        show_stations();
    }

    /**
     * Builds one TableRow per name in currentListName with a star, the station name and a play
     * button, in that order. Button ids are the row index plus 2000 and star ids the row index
     * plus 4000, which the click handlers use to find other rows.
     */
    public void show_stations(){


        final LinearLayout backmainLayout = this.findViewById(R.id.backmain);
        // Clears the container before the new table is added.
        backmainLayout.removeAllViews();

        TableLayout maintable1 = new TableLayout(this);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams tableRowParamsPlayImage = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0.5f);
        // Weights share the row's free width: the name cell takes 3.7 parts and the button 0.8.
        TableRow.LayoutParams tableRowParamsPlayText = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,3.7f);
        TableRow.LayoutParams tableRowParamsPInfo = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0.8f);



        /*******************************
         Create new table
         ********************************/
        TableLayout tableLayout1 = new TableLayout(this);
        tableLayout1.setLayoutParams(tableLayoutParams);

        Log.i("RADIOLOG",""+playId);

        // Loops over currentList.size() while indexing currentListName; the two are filled
        // together and have the same size.
        for (int i1 = 0; i1 < currentList.size(); i1++) {
            // Final copy of the row index for the click handlers.
            final int m = i1;

            /*******************************
             Create new row
             ********************************/
            final TableRow tableRow1 = new TableRow(this);
            tableRow1.setLayoutParams(tableLayoutParams);
            tableRow1.setGravity(Gravity.CENTER_VERTICAL);
            tableRow1.setBackgroundResource(R.drawable.rowborder);


            /*******************************
             Add text 1
             ********************************/
            LinearLayout textLayout = new LinearLayout(this);
            textLayout.setOrientation( LinearLayout.VERTICAL );

            TextView textView = new TextView(this);
            textView.setPadding(10, 10, 10, 10);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setTextColor(Color.BLACK);
            textView.setText(this.currentListName.get(i1));
            textView.setTypeface(tf);

            textLayout.setLayoutParams(tableRowParamsPlayText);

            textLayout.addView(textView);

            /*******************************
             Add play Button
             ********************************/
            final TextView textView2 = new TextView(this);
            textView2.setTypeface(tf);
            textView2.setPadding(10, 10, 10, 10);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView2.setTextColor(Color.WHITE);
            // Row 0 gets id 2000, row 5 gets 2005; the handler at the bottom relies on this to
            // reach every other button.
            textView2.setId(i1+2000);
            // Wide screens get a fixed 250 px minimum, others a quarter of the width, for example
            // 1080 px gives 250 and 720 px gives 180.
            if(screenWidth>=1000) textView2.setMinWidth(250);
            else textView2.setMinWidth(screenWidth/4);
            textView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongreen));
            // Compares the station id with the static playId, so after a redraw or a switch of
            // lists the playing station still shows STOP.
            if(this.getStationIdFromStationName(this.currentListName.get(m))!= playId){
                textView2.setText("PLAY");
            }
            else{
                textView2.setText("STOP");
                textView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonred));
            }

            textView2.setGravity(Gravity.CENTER);
            textView2.setLayoutParams(tableRowParamsPInfo);
            textView2.setTypeface(tf);
            // Captures the map shown at draw time for the URL lookup in the click handler.
            final HashMap allStationsListURL = currentList;
            final String s1 = this.currentListName.get(m);
            // Handles one row's button: it resets every other row to PLAY, then either starts this
            // station or stops it, depending on the button's text.
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips only this row, so at most one row is left showing STOP.
                    for(int i=0;i<currentSize;i++){
                        if(i!=m) {
                            TextView mView = findViewById(i+2000);
                            mView.setTypeface(tf);
                            mView.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongreen));
                            mView.setText("PLAY");
                            Log.i("RADIOLOG", String.valueOf(i));
                       }
                    }
                    /*******************************
                     Set Text of Button
                     ********************************/
                    if(textView2.getText().toString().equals("PLAY")) {
                        textView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonyellow));
                        textView2.setText("LOAD");

                        String station_url = (String)allStationsListURL.get(s1);
                        Log.i("RADIOLOG",  s1 + " " + station_url);
                     try {
                         // Locks are taken before playback starts so Wi-Fi and the CPU stay up
                         // while the stream buffers.
                         startLock();
                         aktueller_sender = s1;
                         aktuelle_url = station_url;

                        radioManager.playOrPause(station_url);

                         textView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonred));
                         textView2.setText("STOP");

                         // Stored only after playOrPause returned, so a failed start leaves playId
                         // unchanged.
                         playId = getStationIdFromStationName(s1);
                         Log.i("RADIOLOG", "STARTf PLAY " + playId);

                         ((TextView) findViewById(R.id.text_trackinfo)).setText(aktueller_sender);
                         // Fetches metadata at once instead of waiting up to 5 seconds for the
                         // next timer tick.
                         new metaDataTask().execute();
                     }
                     catch (Exception e){
                         // Any exception from locking, playing or the label update puts the row
                         // back to PLAY and tears playback down.
                         textView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongreen));
                         radioManager.stopRadio();
                         releaseRadio();
                         textView2.setText("PLAY");
                         Log.i("RADIOLOG", "ERROR PLAY " + playId);
                     }
                    }
                    else {
                        // Stop path: clears aktuelle_url and aktueller_sender so the next metadata
                        // poll cannot build a URL and leaves the label alone, and sets playId to
                        // -1 so no row is drawn as playing.
                        textView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongreen));
                        textView2.setText("PLAY");
                        radioManager.stopRadio();
                        releaseRadio();
                        aktueller_sender ="";
                        aktuelle_url="";
                        Log.i("RADIOLOG", "STOP PLAY "+playId);
                        playId=-1;
                    }
                }
            });


            /*******************************
             Add Image 1
             ********************************/
            TextView imageView2 = new TextView(this);
            imageView2.setTypeface(tf);
            imageView2.setPadding(10, 10, 10, 10);
            imageView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            imageView2.setTextColor(Color.BLACK);
            imageView2.setId(i1+4000);

            // The star's colour is chosen from favoriteIDs, by station id.
            if(!isStationFavorite(s1)){
                imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.stern40));
            }
            else{
                imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.stern_blue40));
            }
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int id=0;
                    // The toggle reads favoriteIDs, not the drawable, so each click flips
                    // membership even if the icon were stale. The file is rewritten at once and
                    // the change is then reported by favoriteLogTask.
                    if(!isStationFavorite(s1)){
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stern_blue40));
                        id = getStationIdFromStationName(s1);
                        Log.i("Add Favorite: ",m+" "+ id);
                        favoriteIDs.add(id);
                        save_favorites();
                         changeFavId=id;
                         changeFavAdd=1;
                         changeFavRemove=0;
                        new favoriteLogTask().execute();
                    }
                    else{
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.stern40));
                        id = getStationIdFromStationName(s1);
                        Log.i("Remove Favorite: ",m+" "+ id);
                        // Wrapping in Integer removes the value; remove(int) would remove by
                        // index. With favourites [1, 12], removing 12 as an int would throw, while
                        // the Integer form leaves [1].
                        favoriteIDs.remove(new Integer(id));
                        save_favorites();
                        changeFavId=id;
                        changeFavAdd=0;
                        changeFavRemove=1;
                        new favoriteLogTask().execute();
                    }
                }
            });
            // Cells are added in the order star, name, button, which fixes the column order.
            tableRow1.addView(imageView2);
            tableRow1.addView(textLayout);
            tableRow1.addView(textView2);
            maintable1.addView(tableRow1);
        }
        backmainLayout.addView(maintable1);

    }

    /**
     * Fills the name-to-URL and name-to-id maps, then the sorted name list. Names are the keys, so
     * a name entered twice keeps only its last URL and id and is listed once. Each id matches the
     * number in the comment before its entry.
     */
    public void createallStationsList(){
        // The guard stops a second call from adding every name to allStationsListName again.
        if(!allStationsList.isEmpty()){
            return;
        }
        /*01*/allStationsList.put("80er Kulthits", "http://mp3channels.webradio.antenne.de/80er-kulthits");
              allStationsIDs.put("80er Kulthits",1);
        /*07*/allStationsList.put("181.FM Lite 80's", "https://listen.181fm.com/181-lite80s_128k.mp3");
              allStationsIDs.put("181.FM Lite 80's",7);
        /*09*/allStationsList.put("The Mix Radio 80s", "http://51.255.127.128:8016/stream");
              allStationsIDs.put("The Mix Radio 80s",9);
        /*11*/allStationsList.put("Classic Rock Florida", "https://vip2.fastcast4u.com/proxy/classicrockdoug?mp=/1");
              allStationsIDs.put("Classic Rock Florida",11);
        /*12*/allStationsList.put("RFM 80's live", "https://stream.rfm.fr/rfm-wr4.aac?aw_0_1st.playerid=lgrdrnwsradio-en-lignefr");
              allStationsIDs.put("RFM 80's live",12);
        /*17*/allStationsList.put("M2 80 - ONLY 80's HITS", "http://live.m2stream.fr/m280-128.mp3");
              allStationsIDs.put("M2 80 - ONLY 80's HITS",17);
        /*22*/allStationsList.put("BIG HAIR RADIO", "http://192.111.140.11/proxy/bhr?mp=/stream");
              allStationsIDs.put("BIG HAIR RADIO",22);
        /*23*/allStationsList.put("80s  Super Dance floor", "http://5.135.154.66:33604/;");
              allStationsIDs.put("80s  Super Dance floor",23);
        /*26*/allStationsList.put("80s Forever - We Keep The 80s Alive", "http://premium.shoutcastsolutions.com:8050/256.mp3");
              allStationsIDs.put("80s Forever - We Keep The 80s Alive",26);
        /*28*/allStationsList.put("The Big 80s Station", "http://149.56.155.73:8052/stream");
              allStationsIDs.put("The Big 80s Station",28);
        /*30*/allStationsList.put("Joy Radio", "http://uk5.internet-radio.com:8174/stream");
              allStationsIDs.put("Joy Radio",30);
        /*31*/allStationsList.put("80s Soundtracks Radio", "http://139.162.245.57:8256/stream");
              allStationsIDs.put("80s Soundtracks Radio",31);
        /*35*/allStationsList.put("Hit Music Network 80s - 1", "http://178.159.3.22:18004/stream");
              allStationsIDs.put("Hit Music Network 80s - 1",35);
        /*36*/allStationsList.put("Hit Music Network 80s - 2", "http://178.159.3.22:18010/stream");
              allStationsIDs.put("Hit Music Network 80s - 2",36);
        /*37*/allStationsList.put("Hit Music Network 80s - 3", "http://178.159.3.22:18022/stream");
              allStationsIDs.put("Hit Music Network 80s - 3",37);
        /*38*/allStationsList.put("M-80'S RADIO", "http://192.111.140.11:8524/stream");
              allStationsIDs.put("M-80'S RADIO",38);
        /*43*/allStationsList.put("80s80s Depeche Mode", "https://regiocast.streamabc.net/regc-80s80sdm4383853-mp3-192-4947593");
              allStationsIDs.put("80s80s Depeche Mode",43);
        /*44*/allStationsList.put("80s80s Radio", "https://regiocast.streamabc.net/regc-80s80smweb2517500-mp3-192-1672667");
              allStationsIDs.put("80s80s Radio",44);
        /*45*/allStationsList.put("Fantasy Radio", "https://italo.live-streams.nl/live");
              allStationsIDs.put("Fantasy Radio",45);
        /*61*/allStationsList.put("radio SAW-80er", "http://saw-de-hz-fal-stream03-cluster01.radiohost.de/saw-80er_128");
              allStationsIDs.put("radio SAW-80er",61);
        /*62*/allStationsList.put("GotRadio Rockin' 80's", "https://pureplay.cdnstream1.com/6008_128.mp3");
              allStationsIDs.put("GotRadio Rockin' 80's",62);
        /*63*/allStationsList.put("rs2 80er", "http://stream.rs2.de/rs2-80er/mp3-128/internetradio/");
              allStationsIDs.put("rs2 80er",63);
        /*47*/allStationsList.put("181 FM 80's Hairband", "http://relay.181.fm:8014/");
              allStationsIDs.put("181 FM 80's Hairband",47);
        /*51*/allStationsList.put("80's Thrill", "http://sl-2396.cdnstream.com/1467_128");
              allStationsIDs.put("80's Thrill",51);
        /*52*/allStationsList.put("1000 HITS 80s", "http://c2.auracast.net:8048/stream");
              allStationsIDs.put("1000 HITS 80s",52);
        /*54*/allStationsList.put("80s ALIVE", "https://media2.hostin.cc/80s-alive.mp3");
              allStationsIDs.put("80s ALIVE",54);
        /*56*/allStationsList.put("1A 80er Hits", "https://saw-stream19.radiohost.de/saw-80er_128");
              allStationsIDs.put("1A 80er Hits",56);
        /*58*/allStationsList.put("Radio City Osmdesátka", "http://ice.abradio.cz:8000/city80128.mp3");
              allStationsIDs.put("Radio City Osmdesátka",58);
        /*59*/allStationsList.put("GotRadio The 80s", "https://pureplay.cdnstream1.com/6009_128.mp3");
              allStationsIDs.put("GotRadio The 80s",59);
        /*60*/allStationsList.put("FFH Die 80er", "http://mp3.ffh.de/ffhchannels/hq80er.mp3");
              allStationsIDs.put("FFH Die 80er",60);
        /*64*/allStationsList.put("RTL 102.5 Best", "https://streamingv2.shoutcast.com/rtl-1025-best");
              allStationsIDs.put("RTL 102.5 Best",64);
        /*67*/allStationsList.put("80s80s Michael Jackson", "https://regiocast.streamabc.net/regc-80s80smicjac6506662-mp3-192-3954067");
              allStationsIDs.put("80s80s Michael Jackson",67);
        /*68*/allStationsList.put("Guldkanalen 80-tal", "http://stream.dbmedia.se/gk80talMP3");
              allStationsIDs.put("Guldkanalen 80-tal",68);
        /*71*/allStationsList.put("Ritmo 80", "https://ice07.fluidstream.net/ritmo80.mp3");
              allStationsIDs.put("Ritmo 80",71);
        /*72*/allStationsList.put("Hard Rock Heaven", "https://ais-sa2.cdnstream1.com/1521_128");
              allStationsIDs.put("Hard Rock Heaven",72);
        /*73*/allStationsList.put("The Wicked MIXX", "https://ais-sa2.cdnstream1.com/1991_128.mp3");
              allStationsIDs.put("The Wicked MIXX",73);
        /*74*/allStationsList.put("Antenne Bayern - 80er Kulthits", "http://mp3channels.webradio.antenne.de/80er-kulthits");
              allStationsIDs.put("Antenne Bayern - 80er Kulthits",74);
        /*75*/allStationsList.put("Antenne Niedersachsen 80er", "http://stream.antenne.com/antenne-nds-80er/mp3-128");
              allStationsIDs.put("Antenne Niedersachsen 80er",75);
        /*76*/allStationsList.put("VIRGIN ROCK 80", "http://icy.unitedradio.it/VirginRock80.mp3");
              allStationsIDs.put("VIRGIN ROCK 80",76);
        /*81*/allStationsList.put("Open.FM - 80s Hits", "https://stream.open.fm/3");
              allStationsIDs.put("Open.FM - 80s Hits",81);
        /*83*/allStationsList.put("Rock FM - 80s",   "https://jfm1.hostingradio.ru:14536/rock80.mp3");
             allStationsIDs.put("Rock FM - 80s",83);
        /*84*/allStationsList.put("Soma FM Underground 80's",   "https://ice3.somafm.com/u80s-128-mp3");
             allStationsIDs.put("Soma FM Underground 80's",84);
        /*85*/allStationsList.put("1.FM - ALL EURO 80'S RADIO",   "https://strm112.1.fm/80s_90s_mobile_mp3");
             allStationsIDs.put("1.FM - ALL EURO 80'S RADIO",85);
        /*87*/allStationsList.put("Retrowave Radio",   "http://79.120.39.202:8002/retrowave");
              allStationsIDs.put("Retrowave Radio",87);
        /*88*/allStationsList.put("100%RADIO – 80",   "http://100radio-80.ice.infomaniak.ch/100radio-80-128.mp3");
              allStationsIDs.put("100%RADIO – 80",88);
        /*89*/allStationsList.put("Midnight Cafe",   "http://vh11367x.out.airtime.pro:8000/vh11367x_b");
              allStationsIDs.put("Midnight Cafe",89);
        /*93*/allStationsList.put("Box Radio UK",   "https://boxstream.danceradiouk.com/;");
              allStationsIDs.put("Box Radio UK",93);
        /*95*/allStationsList.put("Big R Radio - 70s and 80s Pop Mix",   "https://bigrradio.cdnstream1.com/5181_128");
              allStationsIDs.put("Big R Radio - 70s and 80s Pop Mix",95);
        /*96*/allStationsList.put("Club 85",   "http://stream.laut.fm/club85");
              allStationsIDs.put("Club 85",96);
        /*97*/allStationsList.put("Laserbeat FM",   "http://stream.laut.fm/laserbeat-fm");
              allStationsIDs.put("Laserbeat FM",97);
        /*98*/allStationsList.put("80s Planet",   "http://80s.streamthenet.com:8888/stream");
              allStationsIDs.put("80s Planet",98);
        /*99*/allStationsList.put("Retro Hit Mix",   "http://hestia.cdnstream.com:80/1340_128");
              allStationsIDs.put("Retro Hit Mix",99);
        /*102*/allStationsList.put("BeGoodRadio - 80s Office",   "https://bigrradio.cdnstream1.com/5215_128");
              allStationsIDs.put("BeGoodRadio - 80s Office",102);
        /*103*/allStationsList.put("Chante France 80s",   "https://chantefrance80s.ice.infomaniak.ch/chantefrance80s-128.mp3");
              allStationsIDs.put("Chante France 80s",103);
        /*106*/allStationsList.put("Bates FM - 80s",   "https://bigrradio.cdnstream1.com/5131_128");
              allStationsIDs.put("Bates FM - 80s",106);
        /*108*/allStationsList.put("Laut.fm Italo Disco",   "http://stream.laut.fm/italo-disco");
              allStationsIDs.put("Laut.fm Italo Disco",108);
        /*109*/allStationsList.put("AceRadio.Net - The 80s Soft Channel",   "https://bigrradio.cdnstream1.com/5115_128");
              allStationsIDs.put("AceRadio.Net - The 80s Soft Channel",109);
        /*110*/allStationsList.put("wunschradio.fm 80er",   "http://radiostreamserver.de:80/wunschradio-80er.mp3");
              allStationsIDs.put("wunschradio.fm 80er",110);
        /*112*/allStationsList.put("Awesome 80's",   "https://listen.181fm.com/181-awesome80s_128k.mp3");
              allStationsIDs.put("Awesome 80's",112);
        /*113*/allStationsList.put("AceRadio.Net - The Awesome 80s Channel",   "https://bigrradio.cdnstream1.com/5117_128");
               allStationsIDs.put("AceRadio.Net - The Awesome 80s Channel",113);
        /*114*/allStationsList.put("Naxi 80-e Radio",   "https://naxidigital-80s128ssl.streaming.rs:8042/;");
               allStationsIDs.put("Naxi 80-e Radio",114);
        /*115*/allStationsList.put("Sunshine 80s",   "http://sunsl.streamabc.net/sunsl-sunsl6eifqasv1fngh-mp3-192-9467550");
               allStationsIDs.put("Sunshine 80s",115);
        /*119*/allStationsList.put("4EverRadio 4Ever Yours",   "https://ex52.voordeligstreamen.nl/8036/stream");
               allStationsIDs.put("4EverRadio 4Ever Yours",119);
        /*121*/allStationsList.put("Radio ZET - Gold 80's",   "https://zt04.cdn.eurozet.pl/ZET080.mp3");
               allStationsIDs.put("Radio ZET - Gold 80's",121);
        /*123*/allStationsList.put("Magic 80s Florida",   "https://vip2.fastcast4u.com/proxy/magic80shd?mp=/1");
               allStationsIDs.put("Magic 80s Florida",123);
        /*127*/allStationsList.put("Laut.fm 80s",   "https://bestof80s.stream.laut.fm/best_of_80s");
               allStationsIDs.put("Laut.fm 80s",127);
        /*128*/allStationsList.put("80street",   "https://80street.stream.laut.fm/80street");
               allStationsIDs.put("80street",128);
        /*130*/allStationsList.put("80ies",   "https://n0d.radiojar.com/6cbvkaa1mrruv?rj-ttl=5&rj-tok=AAABe029kAcAzX-VSZPB1HJZaQ");
               allStationsIDs.put("80ies",130);
        /*131*/allStationsList.put("SAW-80er",   "http://saw-de-hz-fal-stream06-cluster01.radiohost.de/saw-80er_128");
               allStationsIDs.put("SAW-80er",131);
        /*132*/allStationsList.put("RPR1.80er",   "https://streams.rpr1.de/rpr-80er-128-mp3?usid=0-0-H-M-V-40");
               allStationsIDs.put("RPR1.80er",132);
        /*133*/allStationsList.put("Radio Fresh 80s",   "https://s37.derstream.net/live.mp3");
               allStationsIDs.put("Radio Fresh 80s",133);
        /*136*/allStationsList.put("FFN 80er",   "https://ffn-stream26.radiohost.de/ffn-80er_mp3-192");
               allStationsIDs.put("FFN 80er",136);
        /*137*/allStationsList.put("Hitradio 80tka",   "http://ice.abradio.cz/hit8064.mp3");
               allStationsIDs.put("Hitradio 80tka",137);
        /*138*/allStationsList.put("1.FM - A List 80s",   "https://strm112.1.fm/back280s_mobile_mp3");
               allStationsIDs.put("1.FM - A List 80s",138);
        /*139*/allStationsList.put("1.FM - Magic 80",   "https://strm112.1.fm/magic80_mobile_mp3");
               allStationsIDs.put("1.FM - Magic 80",139);
        /*140*/allStationsList.put("1.FM - Love Classics",   "https://strm112.1.fm/loveclassics_mobile_mp3");
               allStationsIDs.put("1.FM - Love Classics",140);
        /*143*/allStationsList.put("80s80s Rock",   "https://regiocast.streamabc.net/regc-80s80srock2191507-mp3-192-4255750");
               allStationsIDs.put("80s80s Rock",143);
        /*144*/allStationsList.put("80s80s Party",   "https://regiocast.streamabc.net/regc-80s80sparty9936054-mp3-192-1227605");
               allStationsIDs.put("80s80s Party",144);
        /*145*/allStationsList.put("80s80s Italo Disco",   "https://regiocast.streamabc.net/regc-80s80sitalohits4327678-mp3-192-4934150");
               allStationsIDs.put("80s80s Italo Disco",145);
        /*146*/allStationsList.put("80s80s New Wave",   "https://regiocast.streamabc.net/regc-80s80swave1065742-mp3-192-3582815");
               allStationsIDs.put("80s80s New Wave",146);
        /*147*/allStationsList.put("80s80s Queen",   "https://regiocast.streamabc.net/regc-80s80squeen8655545-mp3-192-1954187");
               allStationsIDs.put("80s80s Queen",147);
        /*149*/allStationsList.put("80s80s Summer", "https://regiocast.streamabc.net/regc-80s80smweb2517500-mp3-192-1672667");
               allStationsIDs.put("80s80s Summer",149);
        /*150*/allStationsList.put("80s80s Live", "https://regiocast.streamabc.net/regc-80s80slivemusic6529239-mp3-192-4931649");
            allStationsIDs.put("80s80s Live",150);
        /*151*/allStationsList.put("80s80s Funk & Soul", "https://regiocast.streamabc.net/regc-80s80ssoul8277002-mp3-192-1187403");
            allStationsIDs.put("80s80s Funk & Soul",151);
        /*152*/allStationsList.put("Forever 80 Pop", "https://forever80-pop.stream.laut.fm/forever80-pop");
            allStationsIDs.put("Forever 80 Pop",152);
        /*153*/allStationsList.put("80s80s Dance", "https://regiocast.streamabc.net/regc-80s80sdance2523717-mp3-192-6754296");
            allStationsIDs.put("80s80s Dance",153);
        /*154*/allStationsList.put("80s80s Bowie", "https://regiocast.streamabc.net/regc-80s80sevent026349418-mp3-192-6884259");
            allStationsIDs.put("80s80s Bowie",154);
        /*155*/allStationsList.put("80s80s Love", "https://regiocast.streamabc.net/regc-80s80slove9615256-mp3-192-7318866");
            allStationsIDs.put("80s80s Love",155);
        /*156*/allStationsList.put("Soviet Music: Synth-Pop, Eurodisco and more", "https://a8.asurahosting.com:7130/radio.mp3");
            allStationsIDs.put("Soviet Music: Synth-Pop, Eurodisco and more",156);
        /*157*/allStationsList.put("Radio Regenbogen 80er", "https://stream.regenbogen.de/80er/mp3-128/stream.regenbogen.de/");
            allStationsIDs.put("Radio Regenbogen 80er",157);
        /*158*/allStationsList.put("RADIO PSR 80er", "https://streams.radiopsr.de/psr-80er/mp3-128/streams.radiopsr.de/");
            allStationsIDs.put("RADIO PSR 80er",158);
        /*159*/allStationsList.put("NORA 80er Stream", "https://streams.norawebstreams.de/nora-80er/mp3-128/streams.norawebstreams.de/");
             allStationsIDs.put("NORA 80er Stream",159);
        /*160*/allStationsList.put("R.SH 80er", "https://streams.rsh.de/rsh-80er/mp3-128/streams.rsh.de/");
             allStationsIDs.put("R.SH 80er",160);
        /*161*/allStationsList.put("R.SA Achtziger", "https://streams.rsa-sachsen.de/80er1000/mp3-128/streams.rsa-sachsen.de/");
             allStationsIDs.put("R.SA Achtziger",161);
        /*162*/allStationsList.put("Radio 7 - 80er Dinner", "https://streams.radio7.de/80erdinner/mp3-128/streams.radio7.de/");
             allStationsIDs.put("Radio 7 - 80er Dinner",162);
        /*163*/allStationsList.put("Radio 7 - 80er Party", "https://streams.radio7.de/80erparty/mp3-128/streams.radio7.de/");
             allStationsIDs.put("Radio 7 - 80er Party",163);
        /*164*/allStationsList.put("Radio 7 - 80er Rock", "https://streams.radio7.de/80errock/mp3-128/streams.radio7.de/");
             allStationsIDs.put("Radio 7 - 80er Rock",164);
        /*165*/allStationsList.put("Radio 7 - 80er Hits", "https://streams.radio7.de/80erhits/mp3-128/streams.radio7.de/");
             allStationsIDs.put("Radio 7 - 80er Hits",165);
        /*166*/allStationsList.put("Radio 7 - 80er Hits", "https://streams.radio7.de/80erhits/mp3-128/streams.radio7.de/");
             allStationsIDs.put("Radio 7 - 80er Hits",166);
        /*167*/allStationsList.put("181.FM - 80's Country", "https://listen.181fm.com/181-80scountry_128k.mp3");
              allStationsIDs.put("181.FM - 80's Country",167);
        /*168*/allStationsList.put("181.FM - 80's RnB", "https://listen.181fm.com/181-80srnb_128k.mp3");
            allStationsIDs.put("181.FM - 80's RnB",168);
        /*169*/allStationsList.put("Chante France 80's", "https://chantefrance80s.ice.infomaniak.ch/chantefrance80s-128.mp3");
            allStationsIDs.put("Chante France 80's",169);
        /*170*/allStationsList.put("OLDIE ANTENNE 80er Hits", "https://stream.oldie-antenne.de/oldie-antenne-80er-hits/stream/mp3");
            allStationsIDs.put("OLDIE ANTENNE 80er Hits",170);
        /*171*/allStationsList.put("FluxFM 80er Channel", "http://streams.fluxfm.de/80er/mp3-128/streams.fluxfm.de/");
            allStationsIDs.put("FluxFM 80er Channel",171);
        /*172*/allStationsList.put("Heart 80s", "https://media-ssl.musicradio.com/Heart80s");
            allStationsIDs.put("Heart 80s",172);
        /*173*/allStationsList.put("Smooth 80s", "https://media-ice.musicradio.com/Smooth80sMP3");
            allStationsIDs.put("Smooth 80s",173);
        /*174*/allStationsList.put("Big Hair Radio", "http://192.111.140.11:8508/stream");
            allStationsIDs.put("Big Hair Radio",174);

        // Names are sorted with String's natural order, so case and leading digits decide row
        // order.
        allStationsListName.addAll(allStationsList.keySet());
        Collections.sort(allStationsListName);
        radioSize = allStationsListName.size();
    }
    /**
     * Rebuilds idVerteiler so that position i of currentListName maps to that station's id; a name
     * missing from allStationsIDs maps to null.
     */
    public void calculateVerteiler(){
        idVerteiler.clear();
    // Maps each list position to its station id
        for(int i =0;i<currentList.size();i++){
            String key = currentListName.get(i);
            Integer list_id = allStationsIDs.get(key);
            if(!idVerteiler.containsKey(i)) idVerteiler.put(i,list_id);
        }
    }

    /**
     * Returns -1 when the row position has no entry.
     */
    public Integer getStationIdFromVerteiler(Integer id1){
        Integer id=-1;
        if(idVerteiler.containsKey(id1)){
            id = idVerteiler.get(id1);
        }
        return id;
    }

    public Integer getIdFromVerteiler(Integer id1){
    // Reverse lookup: list position of a station id
        Integer id=-1;
        for(int i =0;i<idVerteiler.size();i++){
            // Scans every position and keeps the last match; -1 if the id is not in the shown
            // list.
            if(Objects.equals(idVerteiler.get(i), id1)){
                id =i;
            }
        }
        return id;
    }

    /**
     * Does not call super, so back never finishes the Activity here: it counts a start and moves
     * the task to the background, which keeps playback running. From the pro screen it returns to
     * the station list instead.
     */
    public void onBackPressed(){
        if(startRadio != 0) {
            endRadio = System.currentTimeMillis();
        }
        // A run of over 300000 ms (five minutes) is one condition for the rating prompt.
        long dauer = (int) (endRadio  - startRadio);
        Log.i("DAUER", String.valueOf(dauer));
        if(!proview_active) {
            // The prompt needs an unrated app, a long enough run and a start count divisible by
            // 20; for example counts 0, 20 and 40 qualify, 21 does not.
            if ( rated == 0 && dauer > 1000*60*5 && starts_count %20 == 0) {
                if (!rate) this.showRateAlert();
                else {
                    this.setStartCount();
                    // moveTaskToBack(true) sends the whole task to the background without
                    // destroying this Activity.
                    this.moveTaskToBack(true);
                }
            } else {
                this.setStartCount();
                this.moveTaskToBack(true);
            }
        }
        else startRadio();
        // Set on every back press.
        backClick = true;
    }

    /**
     * Re-reads the stored counter before adding one, so the increment builds on the saved value
     * rather than on the copy in starts_count; apply writes asynchronously.
     */
    public void setStartCount() {
        SharedPreferences settings = this.getPreferences(Context.MODE_PRIVATE);
        starts_count = settings.getInt("starts", 0);
        starts_count += 1;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("starts", starts_count);
        editor.apply();
    }

    /**
     * Sets the flag that stops the rating prompt; the rated field itself is only refreshed from
     * storage by zugriff_zaehler.
     */
    public void setRated() {
        SharedPreferences settings = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("rated", 1);
        editor.apply();
    }

    /**
     * Sets rate first so a second back press in this instance does not show the dialog again. YES
     * records the rating and opens the store page through a market: URI; NO counts a start and
     * finishes the Activity.
     */
    public void showRateAlert() {
        if (!isAmazonVersion) {
            rate = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Please rate this App!");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    setRated();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=an.Radio80"));
                        startActivity(intent);
                    } catch (Exception e) {
                    } // ein Fehler wird ignoriert, wenn der Nutzer nicht zu Google Play kommt
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    setStartCount();
                    finish();
                }
            });
            builder.setIcon(R.drawable.ic_launcher_radio80_512);
            builder.show();
        }
    }


    /**
     * Clones both collections so that the in-place clear in createCurrentListFav empties only the
     * copy and never the master map or list.
     */
    public void createCurrentListAll(){
        currentList = (HashMap)this.allStationsList.clone();
        currentListName = (ArrayList<String>) this.allStationsListName.clone();
        currentSize = currentListName.size();
        calculateVerteiler();
    }

    /**
     * Linear search over all names; returns "" when no station has that id.
     */
    public  String getStationNameFromStationId(int id){
        String name="";
        for(int i=0;i<allStationsListName.size();i++){
            String name1 =allStationsListName.get(i);
            int id1=0;
            if(allStationsIDs.containsKey(name1)) id1 = allStationsIDs.get(name1);
            if(id1==id ) return name1;
        }
        return name;
    }

    /**
     * Returns 0 for an unknown name; real station ids start at 1 and playId uses -1, so 0 matches
     * neither.
     */
    public  int getStationIdFromStationName(String name){
        int id=0;
        if(allStationsIDs.containsKey(name)) id =allStationsIDs.get(name);
        return id;
    }

    /**
     * Rebuilds the shown list from favoriteIDs in place. Because the map is keyed by name, a
     * repeated favourite id gives only one row; rows are sorted by name, not by the order of
     * adding.
     */
    public void createCurrentListFav(){
        currentList.clear();
        for (int i=0;i<favoriteIDs.size();i++){
            int id = favoriteIDs.get(i);
            String name = getStationNameFromStationId(id);
            Log.i("MENUCLICK ADD CURRENT", id+" "+name);
            currentList.put(name,allStationsList.get(name));
        }
        currentListName.clear();
        currentListName.addAll(currentList.keySet());
        Collections.sort(currentListName);
        currentSize = currentListName.size();
        calculateVerteiler();
    }

    /**
     * An unknown name resolves to id 0 and so counts as a favourite only if 0 was stored.
     */
    public boolean isStationFavorite(String name){
        int id_new=getStationIdFromStationName(name);
        if(favoriteIDs.contains(id_new))return true;
        else return false;
    }

    /**
     * Joins the ids with commas, for example [1, 12, 44] becomes "1,12,44", and overwrites the
     * private file; an empty list writes an empty file.
     */
    public void save_favorites() {
        String favorit_read = "";
        for (int i = 0; i < favoriteIDs.size(); i++) {
            if (favorit_read.length() > 0) {
                favorit_read = favorit_read + ",";
            }
            favorit_read = favorit_read + String.valueOf(favoriteIDs.get(i));
        }
        Log.i("FAVORITE SAVE", favorit_read);
        try {
            FileOutputStream fOut = openFileOutput("favorites_radio80",
                    MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);

            // Write the string to the file
            osw.write(favorit_read);

            osw.flush();
            osw.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the single line of the favourites file. When it cannot be opened, as on first launch,
     * an empty file is created and the list is left as it is. An empty file makes readLine return
     * null, which the check before parsing covers.
     */
    public void load_favorites() {
        String favorit_read = "";
        Log.i("FAVORITE LOAD ","START");
    try {
        FileInputStream fIn = openFileInput("favorites_radio80");
        BufferedReader myReader = new BufferedReader(new InputStreamReader(
                fIn));
        favorit_read = myReader.readLine();
        myReader.close();
    }
    catch (Exception e) {

        try {
            FileOutputStream fOut = openFileOutput("favorites_radio80",
                    MODE_WORLD_READABLE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);

            // Write the string to the file
            osw.write(favorit_read);

            osw.flush();
            osw.close();
        }catch (Exception ez) {
            e.printStackTrace();
        }
    }
        Log.i("FAVORITE LOAD ","START 2");
    if (favorit_read != null && favorit_read.length() > 0) {
        Log.i("FAVORITE LOAD ",favorit_read+" "+favorit_read.length());
        String[] dish_temp = favorit_read.split(",");
        // Clears first so that loading again does not add the ids twice.
        favoriteIDs.clear();
        for (int i = 0; i < dish_temp.length; i++) {
                favoriteIDs.add(Integer.parseInt(dish_temp[i]));
        }
    }
}

    /**
     * Math.random() is below 1, so the number runs from 1000000 to 1999999 and the id is always
     * "S" plus seven digits; for example 0.5 gives "S1500000".
     */
    public void createSessionID() {
        sessionID = "S"+String.valueOf((int)(Math.random()*1000000)+1000000);
    }

    /**
     * Opens the pro app's store page; if no app handles the market: URI, the exception is ignored.
     */
    public void showProVersion() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.gkapps.radio.eighties.pro"));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the preloaded AppBrain interstitial and at once preloads the next, so a later call has
     * one ready.
     */
    private void loadAppBrainFullscreen() {
        try {
            // Display an InterstitialAd
            interstitialBuilder.show(this);
            // And preload the next one
            interstitialBuilder =  InterstitialBuilder.create().setAdId(AdId.LEVEL_COMPLETE)
                    .preload(StartRadioApp.this);
        } catch (Exception e) {
        }
    }

    /**
     * Masks the size bits of screenLayout; sizes large and xlarge count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Sets proview_active so that onBackPressed returns to the station list instead of sending the
     * app to the background.
     */
    public void showProScreen() {
        this.setContentView(R.layout.pro);
        proview_active = true;
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startRadio();
            }
        });
        this.findViewById(R.id.probutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProVersion();
            }
        });
    }

    /**
     * Runs on the Timer's own thread, then moves to the UI thread because AsyncTask.execute must
     * be called from the main thread. Each tick starts a new metaDataTask.
     */
    class StationTimer extends TimerTask{
        @Override
        public void run(){
            StartRadioApp.this.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    new metaDataTask().execute();
                }
            });
        }
    }

    /**
     * Fetches ICY metadata for the playing URL in the background and updates the track label on
     * the UI thread.
     */
    private class metaDataTask extends AsyncTask<Void, Void, Void> {
        IcyStreamMeta icyStreamMeta;

        @Override
        protected void onPreExecute() {
            // erstes ausgeführt
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("RADIOLOG","Meta do");
            icyStreamMeta = null;
            try {
                // With no station playing, aktuelle_url is "", new URL("") throws
                // MalformedURLException, and icyStreamMeta stays null. onPostExecute then leaves the
                // label alone.
                icyStreamMeta = new IcyStreamMeta(new URL(aktuelle_url));
                Log.d("RADIOLOG","Meta state: "+String.valueOf(icyStreamMeta==null));
                Map<String, String> metadata = icyStreamMeta.getMetadata();
                Log.d("RADIOLOG","Meta state: "+String.valueOf(metadata==null));

                if(metadata!=null){
                    Log.d("RADIOLOG","Meta: "+metadata.toString());
                }
            } catch (Exception e) {
                Log.d("RADIOLOG","Meta: "+e.toString());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("RADIOLOG","TrackInfo Beginn "+trackInfo);
            // Resets trackInfo to the station name before each comparison.
            trackInfo = aktueller_sender;
            newTrackInfo="";
            try {
                // Stays null when the fetch failed, so newTrackInfo keeps its empty value.
                if (icyStreamMeta != null) {
                    // Chooses "artist - title" when both are non-blank and differ, else whichever
                    // is non-blank. For artist "A" and title "B" the text is "A - B"; for artist
                    // and title both "X" it is just "X".
                    if (!icyStreamMeta.getArtist().trim().isEmpty() && !icyStreamMeta.getTitle().trim().isEmpty() && !icyStreamMeta.getArtist().trim().equals(icyStreamMeta.getTitle().trim())) {
                        newTrackInfo = icyStreamMeta.getArtist() + " - " + icyStreamMeta.getTitle();
                    } else if (!icyStreamMeta.getArtist().trim().isEmpty())
                        newTrackInfo = icyStreamMeta.getArtist();
                    else if (!icyStreamMeta.getTitle().trim().isEmpty())
                        newTrackInfo = icyStreamMeta.getTitle();
                }
                // updateStation is only called when a track string was built in one of the
                // branches above.
                if(newTrackInfo!= "") radioManager.updateStation();
                Log.d("RADIOLOG", "TrackInfo New " + newTrackInfo);
            }
            catch (Exception e){
                Log.d("RADIOLOG", "TrackInfo Error "+ e.toString());
            }
            try {
                // Writes the label only when the new text is non-blank and differs from what is
                // shown, so a failed poll keeps the station name or the last track on screen.
                if (!newTrackInfo.trim().equals(((TextView) findViewById(R.id.text_trackinfo)).getText().toString().trim()) && !newTrackInfo.trim().isEmpty()) {
                    Log.d("RADIOLOG", "MetaChange 1 " + newTrackInfo);
                    trackInfo = newTrackInfo.trim();
                    ((TextView) findViewById(R.id.text_trackinfo)).setText(trackInfo);
                    // A TextView with marquee ellipsizing scrolls only while selected.
                    findViewById(R.id.text_trackinfo).setSelected(true);
                } else if (!((TextView) findViewById(R.id.text_trackinfo)).getText().toString().trim().equals(trackInfo)) {
                    if (newTrackInfo.trim().isEmpty()) {
                    }
                }
            }
            catch (Exception e){

            }
            Log.d("RADIOLOG","MetaEnde ");
        }

    }

    /**
     * Posts one favourite change to a web endpoint in the background and ignores both the response
     * and any error.
     */
    private class favoriteLogTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // erstes ausgeführt
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    Log.i("FAVORITE LOG",changeFavId+" "+changeFavAdd+" "+changeFavRemove);
                    // The form sent for adding station 12 is radio_id=12, add=1, remove=0; a
                    // removal sends add=0, remove=1.
                    HttpPost httppost = new HttpPost("http://favorites.example/android/radio80favorite.php");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("radio_id", ""+changeFavId));
                    nameValuePairs.add(new BasicNameValuePair("add", ""+changeFavAdd));
                    nameValuePairs.add(new BasicNameValuePair("remove", ""+changeFavRemove));

                    // Fields are sent URL-encoded as UTF-8.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                    httpclient.execute(httppost);
                    httpclient.getConnectionManager().shutdown();
                } catch (IOException e) {
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }

    /**********************************************************
     ****************** Banner & NO BANNER
     *********************************************************/

    public void showBannerAd() {
    }

    /**
     * Works out an adaptive banner size for the current orientation. It takes the width of the
     * ad_view container, or the screen width if the container has no width yet (0 before layout),
     * and turns pixels into dp by dividing by density; for example 1080 px at density 2.625 gives
     * 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = findViewById(R.id.ad_view).getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a new AdView on each list draw and empties the ad_view container first, so only one
     * banner is in it at a time.
     */
    private void loadBanner() {

        // Create the adView.
        AdView adView = new AdView(this);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Retrieve the LinearLayout in your Activity and add the AdView.
        LinearLayout layout = findViewById(R.id.ad_view);
        layout.removeAllViews();
        layout.addView(adView);

        // Start loading the ad.
        adView.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Stores the string under "Rad80Consent" in the app's default shared preferences.
     */
    public void write_consent(String consent_string) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Rad80Consent", consent_string);
        editor.commit();
        editor.apply();

    }

    /**
     * Returns "" if nothing has been stored under "Rad80Consent".
     */
    public String read_consent() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String consent = preferences.getString("Rad80Consent", "");
        return consent;
    }

    private void startLock(){
        // The first call creates both locks. The wake lock times out after 10 minutes (600000 ms).
        // Later calls re-acquire the same static locks, and the wake lock then has no timeout.
        // They are not reference counted, so the one release in releaseRadio frees them however
        // often play was pressed.
        if(wifiLock==null) {
            Log.i("RADIOLOG", "create");
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(this.WIFI_SERVICE);
            // WIFI_MODE_FULL keeps the Wi-Fi radio active while the lock is held.
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
            PowerManager powerManager = (PowerManager) this.getSystemService(this.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "an.Radio80:PARTIAL_WAKE_LOCK_TAG");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(10*60*1000L /*10 minutes*/);
        }
        else{
            Log.i("RADIOLOG", "aquire");
            wifiLock.acquire();
            wakeLock.acquire();
        }
    }

    /**
     * Static timing for listening time. If a run is open (start set and not before the last stop),
     * it reports whole minutes so far and restarts the clock; otherwise it just starts the clock.
     * For example, 150000 ms after the start it reports 150000/1000/60 = 2 minutes.
     */
    public static void calculateDurationStart(){
        try {
            Log.i("RADIOLOG START", lastRadioStart+" - "+lastRadioStop);
            if (lastRadioStart != 0 && lastRadioStart >= lastRadioStop) {
                long endRadio = System.currentTimeMillis();
                long mdauer = (endRadio - lastRadioStart);
                int duration = (int) (mdauer / 1000 / 60);
                lastRadioStart = endRadio;
                AppBrain.getAdvertiserService().sendConversionEvent("duration2", duration);
                Log.i("RADIOLOG DAUER", "" + (int) (mdauer / 1000));
            } else lastRadioStart = System.currentTimeMillis();
        }
        catch (Exception e){}
    }

    /**
     * Reports whole minutes only when the start is later than the last stop, then records the stop
     * time, so a second stop in a row reports nothing. For example, 59000 ms after the start it
     * reports 0 minutes.
     */
    public static void calculateDurationStop(){
        try {
            if (lastRadioStart != 0 && lastRadioStart > lastRadioStop) {
                long endRadio = System.currentTimeMillis();
                long mdauer = (endRadio - lastRadioStart);
                int duration = (int) (mdauer / 1000 / 60);
                AppBrain.getAdvertiserService().sendConversionEvent("duration2", duration);
                lastRadioStop = endRadio;
                Log.i("RADIOLOG DAUER", "" + (int) (mdauer / 1000));
            }
        }
        catch (Exception e){}
    }


    /**
     * Decides whether the region counts as EU for ad gating, from the SIM country and else from
     * the default locale.
     */
    private static boolean isEuUser(Context context) {
        try {
            String countryCode = null;

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // The SIM country code can be lower case, hence toUpperCase in the check below.
                countryCode = telephonyManager.getSimCountryIso();
            }

            // Only null falls back to the locale; an empty code is not in the list and counts as
            // non-EU.
            if (countryCode == null) countryCode = Locale.getDefault().getCountry();
            // The list has the 27 EU members plus GB, CH, NO, IS and LI.
            return Arrays.asList("BE", "GR", "LT", "PT", "BG", "ES", "LU", "RO", "CZ", "FR",
                    "HU", "SI", "DK", "HR", "MT", "SK", "DE", "IT", "NL", "FI", "EE", "CY",
                    "AT", "SE", "IE", "LV", "PL", "GB", "CH", "NO", "IS", "LI")
                    .contains(countryCode.toUpperCase());
        }
        catch (Exception e){
            // If the telephony lookup throws, only the locale country is used.
            String countryCode = Locale.getDefault().getCountry();
            return Arrays.asList("BE", "GR", "LT", "PT", "BG", "ES", "LU", "RO", "CZ", "FR",
                    "HU", "SI", "DK", "HR", "MT", "SK", "DE", "IT", "NL", "FI", "EE", "CY",
                    "AT", "SE", "IE", "LV", "PL", "GB", "CH", "NO", "IS", "LI")
                    .contains(countryCode.toUpperCase());
        }
    }
}

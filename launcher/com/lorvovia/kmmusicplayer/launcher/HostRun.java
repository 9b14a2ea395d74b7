package com.lorvovia.kmmusicplayer.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.app.Service;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.pservices.MusicService;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The host's part of a start, and no more: the device's media store and player know the music
 * folder, the user grants storage access, Android binds the music service, starts the launcher
 * activity of the manifest and runs its main thread past the splash (and on, for
 * -Dlauncher.seconds, 4 by default), running the services that the app starts as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    static final String MUSIC_DIR = "launcher.music.dir";

    /** The services that the app started, one instance each, as Android keeps them. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File music = new File(System.getProperty(MUSIC_DIR, ""));
        if (music.isDirectory()) {
            // The device's storage holds the music folder: the storage observer watches it.
            ShadowEnvironment.setExternalStorageDirectory(music.toPath());
            Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(music);
            registerLengths(music);
        } else {
            System.out.println("(no music folder: " + music + ")");
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent bind = new Intent(app, MusicService.class);
        ServiceController<MusicService> musicService = Robolectric.buildService(MusicService.class, bind).create();
        services.put(MusicService.class.getName(), musicService);
        MusicService service = musicService.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(bind));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        ComponentName component = new ComponentName(app.getPackageName(), launchers.get(0).activityInfo.name);
        main.setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), main)
                .setup().get();

        // The main thread runs on, in steps that let the background threads (scan, loads) finish.
        int steps = Integer.parseInt(System.getProperty("launcher.seconds", "4")) * 10;
        for (int i = 0; i < steps; i++) {
            runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + component.getShortClassName() + " shows:");
        printTexts(root);
        File out = new File(System.getProperty("launcher.out", "target"), "screenshot.png");
        screenshot(root, out);
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    /** Hands each intent that the app passed to startService to its service, as Android does. */
    @SuppressWarnings("unchecked")
    private void runStartedServices(Application app) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The player's length of each audio file, as the device's decoder would report it. */
    private static void registerLengths(File dir) {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                registerLengths(file);
                continue;
            }
            try {
                int millis = (int) Math.round(AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength() * 1000);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo(millis, 0));
            } catch (Exception notAudio) {
                // not an audio file: the media store skips it too
            }
        }
    }

    /** The texts of the text views that are on screen, in the order of the view tree. */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(View root, File out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}

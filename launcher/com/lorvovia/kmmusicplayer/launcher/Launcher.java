package com.lorvovia.kmmusicplayer.launcher;

import java.io.File;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: {@code Launcher <music dir>} starts the app in its host, Robolectric.
 * Robolectric builds its Android environment around a JUnit runner, so the start is one JUnit
 * run of {@link HostRun}, made from here; it prints the screen's texts and writes
 * target/screenshot.png (the folder comes from -Dlauncher.out).
 */
public class Launcher {

    public static void main(String[] args) {
        System.setProperty(HostRun.MUSIC_DIR, args.length > 0 ? args[0] : "");
        // The country service that the language setting asks is pointed at this machine.
        if (System.getProperty("kmmusicplayer.country_url") == null) {
            System.setProperty("kmmusicplayer.country_url", "http://127.0.0.1:1/");
        }
        // Robolectric's sandbox loads classes from java.class.path; the classes of the test AARs
        // (androidx.test) are unpacked beside it, as surefire's additionalClasspathElements has them.
        String extra = System.getProperty("launcher.classpath");
        if (extra != null) {
            System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator + extra);
        }
        Result result = new JUnitCore().run(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

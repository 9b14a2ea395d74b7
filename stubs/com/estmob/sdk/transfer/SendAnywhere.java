// Stand-in for the Send Anywhere transfer SDK's entry point (not served): holds the download folder and keeps transfers on this machine instead of a transfer server.
package com.estmob.sdk.transfer;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class SendAnywhere {

    private static SendAnywhere instance;

    private final Context context;
    private File downloadDir;

    private SendAnywhere(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The key is the service's; with no server here it is not used. */
    public static synchronized void init(Context context, String apiKey) {
        instance = new SendAnywhere(context);
    }

    /** The instance made by init (BaseApplication runs it). */
    public static synchronized SendAnywhere getInstance(Context context) {
        return instance;
    }

    public void setDownloadDir(File dir) {
        downloadDir = dir;
    }

    public static synchronized void shutdown() {
        instance = null;
    }

    /** Keeps a copy of the file under a new six-digit key and returns the key. */
    public String send(File file) throws IOException {
        File transfers = new File(context.getFilesDir(), "transfers");
        String key;
        do {
            key = String.valueOf(100000 + new Random().nextInt(900000));
        } while (new File(transfers, key).exists());
        File dir = new File(transfers, key);
        dir.mkdirs();
        copy(file, new File(dir, file.getName()));
        return key;
    }

    /** Delivers a copy of what was sent under the key into the download folder. */
    public File receive(String key) throws IOException {
        File[] sent = key.matches("[0-9]+") ? new File(new File(context.getFilesDir(), "transfers"), key).listFiles() : null;
        if (sent == null || sent.length == 0) {
            throw new FileNotFoundException("No transfer was found for the key " + key);
        }
        downloadDir.mkdirs();
        File received = new File(downloadDir, sent[0].getName());
        copy(sent[0], received);
        return received;
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}

/*
 * Builds a tiny silent WAV file byte by byte in memory, writes it to disk, then reopens it with
 * jaudiotagger to set the title, artist and album tags and commit them to the same file. The
 * tagger's logger is switched off once, when the class loads. Any failure in writing or tagging is
 * rethrown as an IllegalStateException.
 */
package com.lorvovia.kmmusicplayer.testutil;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes short audio files for tests: a silent 8 kHz, 8-bit mono WAV of the given length, tagged
 * with jaudiotagger. Serve them with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(folder).
 */
public class AudioFiles {

    private static final int RATE = 8000;
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        TAGGER_LOG.setLevel(Level.OFF);
    }

    public static File wav(File dir, String name, String title, String artist, String album, int millis) {
        dir.mkdirs();
        File file = new File(dir, name);
        // One byte per sample at 8000 samples a second, so 2500 ms gives 20000 bytes. The product
        // is taken in int before the division.
        int samples = RATE * millis / 1000;
        // A 44-byte RIFF header comes before the samples, and WAV fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            // In unsigned 8-bit PCM, 128 is the midpoint of the wave, so every sample is silence.
            b.put((byte) 128);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, title);
            tag.setField(FieldKey.ARTIST, artist);
            tag.setField(FieldKey.ALBUM, album);
            audio.commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}

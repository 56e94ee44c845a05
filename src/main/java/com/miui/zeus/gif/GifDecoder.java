/*
 * forPath hands out one decoder per path from a synchronized map, decode reads the whole gif with
 * Glide's StandardGifDecoder and writes every frame as a PNG, and the getters then serve the frame
 * files and delays. The durations array is stored before the volatile ready flag is set, so a
 * thread that sees isReady true also sees the durations. getFrameCount throws NullPointerException
 * before that.
 */
package com.miui.zeus.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.miui.zeus.utils.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes a gif once into one image file per frame, in a folder of its own under CACHE_DIR, and
 * keeps each frame's duration in ms. There is one decoder per gif path.
 */
class GifDecoder {
    /**
     * Computed when the class loads, so ContextHolder.init must have run first; a null context
     * makes this initializer fail.
     */
    static final String CACHE_DIR = new File(ContextHolder.getApplicationContext().getCacheDir(), "gif").getPath();
    private static final Map<String, GifDecoder> decoders = new HashMap<>();

    private final File folder;
    private int[] frameDurations;
    private volatile boolean ready;

    private GifDecoder(String path) {
        // The folder name is the hex hash of the path, for example path a gives 61; a null path is
        // hashed as the text null.
        folder = new File(CACHE_DIR, Integer.toHexString(String.valueOf(path).hashCode()));
    }

    static synchronized GifDecoder forPath(String path) {
        GifDecoder decoder = decoders.get(path);
        if (decoder == null) {
            decoder = new GifDecoder(path);
            decoders.put(path, decoder);
        }
        return decoder;
    }

    void decode(InputStream in) throws IOException {
        StandardGifDecoder gif = new StandardGifDecoder(new BitmapProvider());
        if (gif.read(in, 0) != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK) {
            throw new IOException("Not a readable gif");
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can't create " + folder);
        }
        // Touched so that the cache cleaning counts the folder's age from this decoding.
        folder.setLastModified(System.currentTimeMillis());
        int[] durations = new int[gif.getFrameCount()];
        for (int i = 0; i < durations.length; i++) {
            // The decoder starts before the first frame, so advance must come before each
            // getNextFrame.
            gif.advance();
            Bitmap frame = gif.getNextFrame();
            try (FileOutputStream out = new FileOutputStream(getFrameFile(i))) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // getDelay gives each frame's delay in milliseconds.
            durations[i] = gif.getDelay(i);
        }
        frameDurations = durations;
        ready = true;
    }

    boolean isReady() {
        return ready;
    }

    int getFrameCount() {
        return frameDurations.length;
    }

    int[] getFrameDurations() {
        return frameDurations;
    }

    File getFrameFile(int index) {
        return new File(folder, index + ".png");
    }

    /**
     * Plain allocation for the Glide decoder: bitmaps are recycled on release, while released
     * arrays are left to the garbage collector.
     */
    private static class BitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}

/*
 * A Drawable that plays an animated GIF stored in a file. The constructor builds a FrameState, and
 * FrameState's constructor posts a ParseTask to the worker handler. That task prunes old cache
 * directories, decodes the file with GifDecoder if the decoder is not yet ready, stores the frame
 * count and durations, and loads frame 0 only when they agree. loadFrame turns the decoder's frame
 * file into a bitmap, shifts the current frame to previous, invalidates on the UI thread and
 * schedules a NextFrameTask. The Drawable overrides all read currentFrame and do nothing until the
 * first frame exists. waitForReady blocks a caller until that first frame arrives or a timeout
 * ends.
 */
package com.miui.zeus.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.logger.LogHelper;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.ContextHolder;
import com.miui.zeus.utils.TimeUtils;
import com.miui.zeus.utils.UiThreadUtils;
import com.miui.zeus.utils.io.FileHelper;
import com.miui.zeus.utils.io.StreamUtils;
import com.miui.zeus.utils.system.BitmapUtils;
import com.miui.zeus.utils.system.ThreadChecker;
import com.miui.zeus.utils.task.SafeRunnable;

import java.io.File;
import java.io.FileInputStream;

public class GifDrawable extends Drawable {
    private static final String TAG = "GifDrawable";
    /**
     * This is the default wait used by waitForReady when its timeout is zero or negative; for
     * example, waitForReady(0) waits at most two seconds.
     */
    private static final long waitTimeout = (TimeUtils.SECOND * 2);
    private String filePath;
    FrameState frameState;
    boolean loop;
    /**
     * waitForReady waits on this monitor, and loadFrame notifies it when the first frame is set.
     */
    private Object lock = new Object();

    protected class FrameState extends ConstantState {
        int frameCount;
        private int[] frameDurations;
        private Drawable currentFrame;
        /**
         * This reads filePath when FrameState is built, so the GifDrawable constructor must assign
         * filePath before it creates FrameState; otherwise the decoder would receive null.
         */
        private GifDecoder decoder = GifDecoder.forPath(GifDrawable.this.filePath);
        private Drawable previousFrame;

        private class ParseTask extends SafeRunnable {
            public ParseTask() {
                super(GifDrawable.TAG, "Parse the gif file[" + GifDrawable.this.filePath + "] failed.");
            }

            @Override
            protected void execute() throws Exception {
                // Expired cache directories are removed on the worker thread before each parse
                // begins.
                cleanOldCache();
                FileInputStream inputStream = null;
                try {
                    // When the decoder already reports ready, the file is not read again; only the
                    // frame count and durations are taken from it.
                    if (!FrameState.this.decoder.isReady()) {
                        // With an empty path or a missing file the task returns quietly, so
                        // currentFrame stays null: draw paints nothing and waitForReady runs until
                        // its timeout.
                        if (TextUtils.isEmpty(GifDrawable.this.filePath)) {
                            return;
                        }
                        File file = new File(GifDrawable.this.filePath);
                        if (!file.exists()) {
                            return;
                        }
                        inputStream = new FileInputStream(file);
                        synchronized (FrameState.this.decoder) {
                            FrameState.this.decoder.decode(inputStream);
                        }
                    }
                    FrameState.this.frameCount = FrameState.this.decoder.getFrameCount();
                    FrameState.this.frameDurations = FrameState.this.decoder.getFrameDurations();
                    // If the counts disagree, no frame is ever loaded and the animation never
                    // starts.
                    if (FrameState.this.canPlay()) {
                        FrameState.this.loadFrame(0);
                    }
                } catch (Exception e) {
                    // Failures are only logged, which leaves the drawable empty, just like a
                    // missing file.
                    LogHelper.error(GifDrawable.TAG, "Parse the gif file[" + GifDrawable.this.filePath + "] by GifDecoder failed.", e);
                } finally {
                    StreamUtils.closeQuietly(inputStream);
                }
            }

            // Removes cached frame directories that have expired.
            private void cleanOldCache() {
                File[] listFiles = new File(GifDecoder.CACHE_DIR).listFiles();
                // Cache directories not modified within the last seven days are deleted.
                long maxAge = TimeUtils.DAY * 7;
                if (!CollectionUtils.isEmpty(listFiles)) {
                    for (int i = 0; i < listFiles.length; i++) {
                        long lastModified = listFiles[i].lastModified();
                        LogHelper.debug(GifDrawable.TAG, "modifyTime = " + lastModified);
                        // Only directories are deleted; plain files in the cache directory are
                        // kept.
                        if (listFiles[i] != null && listFiles[i].isDirectory() && TimeUtils.isExpired(lastModified, maxAge)) {
                            FileHelper.delete(listFiles[i]);
                        }
                    }
                }
            }
        }

        private FrameState() {
            ContextHolder.getWorkerHandler().post(new ParseTask());
        }

        @Override
        public Drawable newDrawable() {
            // This returns the same instance rather than a copy, so every "new" drawable shares
            // one frame state and one animation.
            return GifDrawable.this;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        /**
         * A null rect counts as an empty Rect; the method returns true whenever the frame's bounds
         * differ from this drawable's bounds.
         */
        private boolean boundsChanged(Rect rect) {
            if (rect == null) {
                rect = new Rect();
            }
            return !rect.equals(GifDrawable.this.getBounds());
        }

        final void loadFrame(int i) {
            // This decodes a bitmap from disk, so it must run off the main thread; the worker
            // handler calls it through ParseTask and the scheduled next-frame tasks.
            ThreadChecker.checkNotMainThread();
            Bitmap bitmap = BitmapUtils.getBitmap(this.decoder.getFrameFile(i).getAbsolutePath());
            // If the bitmap is null or recycled, nothing changes and no next frame is scheduled,
            // so playback stops on the frame already shown.
            if (bitmap != null && !bitmap.isRecycled()) {
                // The bitmap from two loads ago is recycled before previousFrame is overwritten,
                // so at most the current and previous frame bitmaps stay alive.
                if (!(this.previousFrame == null || !(this.previousFrame instanceof BitmapDrawable) || ((BitmapDrawable) this.previousFrame).getBitmap() == null || ((BitmapDrawable) this.previousFrame).getBitmap().isRecycled())) {
                    ((BitmapDrawable) this.previousFrame).getBitmap().recycle();
                }
                this.previousFrame = this.currentFrame;
                this.currentFrame = new BitmapDrawable(ContextHolder.getApplicationContext().getResources(), bitmap);
                // Wakes waitForReady only on the first frame, once currentFrame is set.
                if (this.previousFrame == null) {
                    synchronized (GifDrawable.this.lock) {
                        GifDrawable.this.lock.notifyAll();
                    }
                }
                // The frame starts at its intrinsic size; draw later resizes it to this drawable's
                // bounds.
                this.currentFrame.setBounds(0, 0, this.currentFrame.getIntrinsicWidth(), this.currentFrame.getIntrinsicHeight());
                GifDrawable.this.invalidateSelf();
                // The delay is frameDurations[i] milliseconds; with durations {100, 80}, loading
                // frame 0 posts the task for index 0 to run 100 ms later.
                ContextHolder.getWorkerHandler().postDelayed(new NextFrameTask(this, GifDrawable.TAG, "Calculate the next level", i), this.frameDurations[i]);
            }
        }

        private boolean canPlay() {
            // Example: if frameCount is 3 and frameDurations has length 3, this returns true; with
            // length 2 it returns false.
            return this.decoder.isReady() && this.frameDurations != null && this.frameDurations.length > 0 && this.frameCount == this.frameDurations.length;
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public GifDrawable(String filePath) {
        // Looping is on by default.
        this(filePath, true);
    }

    public GifDrawable(String filePath, boolean loop) {
        this.filePath = filePath;
        // filePath must already be set here because FrameState reads it. Parsing starts on the
        // worker thread as soon as this line runs.
        this.frameState = new FrameState();
        this.loop = loop;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = this.frameState.currentFrame;
        if (drawable != null) {
            Rect bounds = drawable.getBounds();
            LogHelper.debug(TAG, "the currentDrawable bound is " + bounds);
            // The frame is resized only when its bounds differ from this drawable's bounds, so an
            // unchanged layout costs no setBounds call per draw.
            if (this.frameState.boundsChanged(bounds)) {
                LogHelper.debug(TAG, "the gifdrawable bound is " + getBounds());
                drawable.setBounds(getBounds());
            }
            drawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (this.frameState.currentFrame == null) {
            // -1 tells layout that there is no intrinsic size while no frame has loaded yet.
            return -1;
        }
        return this.frameState.currentFrame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (this.frameState.currentFrame == null) {
            return -1;
        }
        return this.frameState.currentFrame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // The call is ignored while no frame exists.
        if (this.frameState.currentFrame != null) {
            this.frameState.currentFrame.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.frameState.currentFrame != null) {
            this.frameState.currentFrame.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (this.frameState.currentFrame == null) {
            // Nothing is drawn before the first frame.
            return PixelFormat.TRANSPARENT;
        }
        return this.frameState.currentFrame.getOpacity();
    }

    @Override
    public void invalidateSelf() {
        // loadFrame calls this from the worker thread, so the real invalidation is posted to the
        // UI thread through InvalidateTask.
        UiThreadUtils.runOnUiThread(new InvalidateTask(this));
    }

    /**
     * This calls the base implementation directly; calling the override would only post another
     * InvalidateTask.
     */
    void superInvalidateSelf() {
        super.invalidateSelf();
    }

    public void waitForReady(long timeout) {
        // A main-thread caller is refused by the checker. On the worker looper the method returns
        // at once, because waiting there would block the same handler that must load the first
        // frame.
        ThreadChecker.checkNotMainThread();
        if (Looper.myLooper() != ContextHolder.getWorkerHandler().getLooper()) {
            synchronized (this.lock) {
                try {
                    // The check happens under the lock, so a notify from loadFrame cannot be
                    // missed between this check and the wait.
                    if (this.frameState.currentFrame != null) {
                        return;
                    }
                    if (timeout <= 0) {
                        timeout = waitTimeout;
                    }
                    // The wait ends when loadFrame notifies after the first frame or when the
                    // timeout expires; either way the method then returns without reporting which
                    // one happened.
                    this.lock.wait(timeout);
                } catch (Exception e) {
                    // An interrupt or any other failure during the wait is logged and the method
                    // returns.
                    LogHelper.error(TAG, "Checking the gif is ready failed.", e);
                }
            }
        }
    }
}

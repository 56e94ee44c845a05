/*
 * Runs as a SafeRunnable, so a failing loadFrame is logged under the given tag and message rather
 * than thrown.
 */
package com.miui.zeus.gif;

import com.miui.zeus.utils.task.SafeRunnable;

/**
 * Loads the frame after index. After the last frame it starts again at the first when the drawable
 * loops, and stops when it does not.
 */
class NextFrameTask extends SafeRunnable {
    private final GifDrawable.FrameState frameState;
    private final int index;

    NextFrameTask(GifDrawable.FrameState frameState, String tag, String message, int index) {
        super(tag, message);
        this.frameState = frameState;
        this.index = index;
    }

    @Override
    protected void execute() {
        int next = index + 1;
        // Example: with frameCount 3, index 2 gives next 3, which wraps to 0 when looping and ends
        // the sequence otherwise.
        if (next >= frameState.frameCount) {
            if (!((GifDrawable) frameState.newDrawable()).loop) {
                return;
            }
            next = 0;
        }
        frameState.loadFrame(next);
    }
}

/*
 * A runnable that GifDrawable.invalidateSelf posts to the UI thread; it runs the base Drawable
 * invalidation for its drawable.
 */
package com.miui.zeus.gif;

class InvalidateTask implements Runnable {
    final GifDrawable drawable;

    InvalidateTask(GifDrawable gifDrawable) {
        this.drawable = gifDrawable;
    }

    @Override
    public void run() {
        this.drawable.superInvalidateSelf();
    }
}

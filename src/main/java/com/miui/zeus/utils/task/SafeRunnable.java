/*
 * Subclasses put their work in execute; run is final, so every execution goes through the catch.
 */
package com.miui.zeus.utils.task;

import com.miui.zeus.logger.LogHelper;

/**
 * A task whose failure is logged with its tag and message instead of ending its thread.
 */
public abstract class SafeRunnable implements Runnable {
    private final String tag;
    private final String message;

    public SafeRunnable(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            LogHelper.error(tag, message, t);
        }
    }

    protected abstract void execute() throws Exception;
}

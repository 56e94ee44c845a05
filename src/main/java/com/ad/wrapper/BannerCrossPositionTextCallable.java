/*
 * Defers Banner.toJsonObject on the stored text until call(), so the conversion runs on whichever
 * thread calls it and any exception it throws reaches that caller.
 */
package com.ad.wrapper;

import java.util.concurrent.Callable;

/**
 * Captures the text at creation; each create() returns a fresh instance carrying it.
 */
final class BannerCrossPositionTextCallable implements Callable {
    private final String text;

    private BannerCrossPositionTextCallable(String text) {
        this.text = text;
    }

    public static Callable create(String text) {
        return new BannerCrossPositionTextCallable(text);
    }

    @Override
    public Object call() throws Exception {
        return Banner.toJsonObject(this.text);
    }
}

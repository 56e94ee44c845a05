package com.ad.wrapper;

import java.util.concurrent.Callable;

/**
 * Captures the name at creation; each create() returns a fresh instance carrying it.
 */
final class BannerCrossPositionNameCallable implements Callable {
    private final String name;

    private BannerCrossPositionNameCallable(String name) {
        this.name = name;
    }

    public static Callable create(String name) {
        return new BannerCrossPositionNameCallable(name);
    }

    @Override
    public Object call() throws Exception {
        return Banner.toJsonObject(this.name);
    }
}

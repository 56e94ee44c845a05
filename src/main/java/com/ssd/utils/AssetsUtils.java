/*
 * Reads an asset completely in 4 KB chunks and decodes it as UTF-8. An empty asset gives an empty
 * string, and an IOException from a missing asset is left to the caller, as AdInstance.readJson
 * catches it.
 */
package com.ssd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetsUtils {
    private AssetsUtils() {
    }

    /**
     * The whole asset as UTF-8 text; a missing asset throws.
     */
    public static String getAllFileData(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

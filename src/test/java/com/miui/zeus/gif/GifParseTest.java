/*
 * Makes two directories under GifDecoder.CACHE_DIR, backdated 8 and 6 days, then builds a
 * GifDrawable for a file that does not exist and advances by 0. It expects the 8-day directory to
 * be gone, the 6-day one kept, and the drawable's intrinsic width to be -1.
 */
package com.miui.zeus.gif;

import com.miui.zeus.utils.ContextHolder;
import com.miui.zeus.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GifParseTest {
    @Test
    public void aParseRemovesFrameCachesOlderThanAWeekAndAMissingFileStaysBlank() {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        File old = new File(GifDecoder.CACHE_DIR, "old");
        File recent = new File(GifDecoder.CACHE_DIR, "recent");
        // mkdirs returns false for a directory that already exists, so this also fails if an
        // earlier run left them behind.
        assertTrue(old.mkdirs() && recent.mkdirs());
        old.setLastModified(System.currentTimeMillis() - 8 * TimeUtils.DAY);
        recent.setLastModified(System.currentTimeMillis() - 6 * TimeUtils.DAY);
        GifDrawable gif = new GifDrawable("missing.gif");
        // The checks below rely on the cleanup having run by the time this call returns.
        GifFrames.advance(0);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertEquals(-1, gif.getIntrinsicWidth());
    }
}

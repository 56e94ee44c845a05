/*
 * Checks under Robolectric that a GifDrawable made from the sample asset, with false as its second
 * argument, shows blue after advances of 100 and 200, and still shows blue after a further advance
 * of 1000.
 */
package com.miui.zeus.gif;

import android.graphics.Color;

import com.miui.zeus.utils.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.miui.zeus.gif.GifFrames.advance;
import static com.miui.zeus.gif.GifFrames.colour;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifLoopRuleTest {
    @Test
    public void aGifThatDoesNotLoopStopsOnItsLastFrame() throws Exception {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        GifDrawable gif = new GifDrawable("example/assets/sample.gif", false);
        GifFrames.waitForReady(gif);
        advance(100);
        advance(200);
        assertEquals(Color.BLUE, colour(gif));
        // Repeating the check after a much longer advance shows the drawable stays on that colour
        // rather than moving on.
        advance(1000);
        assertEquals(Color.BLUE, colour(gif));
    }
}

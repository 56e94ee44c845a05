/*
 * Plays the example GIF with real graphics and checks the colour drawn after each frame's duration
 * on Robolectric's clock, including the loop back to the first frame.
 */
package com.miui.zeus.gif;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.miui.zeus.gif.GifFrames.advance;
import static com.miui.zeus.gif.GifFrames.colour;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDrawableTest {
    /**
     * The example's GIF: red for 100 ms, green for 200 ms, blue for 300 ms.
     */
    @Test
    public void theExampleGifPlaysFrameByFrameAndLoops() throws Exception {
        ExampleActivity activity = ExampleHost.example().start();
        // The example activity's first content child is the ImageView holding the GIF.
        ImageView image = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        GifDrawable gif = (GifDrawable) image.getDrawable();
        GifFrames.waitForReady(gif);
        assertEquals(Color.RED, colour(gif));
        advance(100);
        assertEquals(Color.GREEN, colour(gif));
        // Each frame stays for its duration from the moment it is shown.
        advance(199);
        assertEquals(Color.GREEN, colour(gif));
        advance(1);
        assertEquals(Color.BLUE, colour(gif));
        // The 300 ms blue frame ends and playback starts over at red.
        advance(300);
        assertEquals(Color.RED, colour(gif));
    }
}

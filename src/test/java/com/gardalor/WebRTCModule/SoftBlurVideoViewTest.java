/*
 * Robolectric tests that drive SoftBlurVideoView through its manager the way a React Native host
 * would, then read back the bitmap it shows. setUp registers the package's WebRTCModule, fills its
 * stream map with stub tracks, lays the view out at 1080x1920 and binds it to stream "a". Each
 * test then feeds I420 frames into a track and checks the image. Binding runs on the ThreadUtils
 * executor, so the helpers wait for that executor and idle the main looper before anything is
 * read. Every frame carries a latch that counts down once all holders have released it, so a test
 * fails if the view keeps a frame past five seconds.
 */
package com.gardalor.WebRTCModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.webrtc.JavaI420Buffer;
import org.webrtc.MediaStream;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoftBlurVideoViewTest {
    /** Y, U, V of pure red and pure blue. */
    static final int[] RED = {81, 90, 240};
    static final int[] BLUE = {41, 240, 110};
    /** Red and blue under the view's dim layer. */
    private static final int DIMMED_RED = Color.rgb(211, 2, 3);
    /**
     * Compared through assertColor, which allows up to 3 per channel either way and ignores alpha.
     */
    private static final int DIMMED_BLUE = Color.rgb(2, 2, 212);

    private SoftBlurVideoViewManager manager;
    /**
     * JUnit makes a new instance per test, so each test starts with fresh tracks that have no
     * sinks.
     */
    private final VideoTrack trackA = new VideoTrack();
    private final VideoTrack trackB = new VideoTrack();
    private Activity activity;
    private SoftBlurVideoView view;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebRTCModulePackage reactPackage = new WebRTCModulePackage();
        ReactApplicationContext appContext = new ReactApplicationContext(activity);
        appContext.registerNativeModules(reactPackage.createNativeModules(appContext));
        WebRTCModule module = appContext.getNativeModule(WebRTCModule.class);
        module.mediaStreams.put("a", stream(trackA));
        module.mediaStreams.put("b", stream(trackB));
        // A stream with an empty videoTracks list, for the case where a known tag holds no video.
        module.mediaStreams.put("no video", new MediaStream());
        manager = viewManager(reactPackage.createViewManagers(appContext));
        view = manager.createViewInstance(new ThemedReactContext(appContext, activity));
        activity.setContentView(view, new ViewGroup.LayoutParams(1080, 1920));
        // Runs the attach work queued on the main looper before the props are set.
        shadowOf(Looper.getMainLooper()).idle();
        manager.setStreamURL(view, "a");
        manager.setActive(view, true);
        awaitBinding();
    }

    @Test
    public void showsFrameCappedToViewAndDimmed() throws Exception {
        // A 16x8 frame in a 1080x1920 view is expected to come out 480x853; (240, 426) is about
        // its centre.
        show(trackA, 16, 8, 0, RED, RED);
        Bitmap shown = shown(view);
        assertEquals(480, shown.getWidth());
        assertEquals(853, shown.getHeight());
        assertColor(DIMMED_RED, shown.getPixel(240, 426));
    }

    @Test
    public void rotatesFrame() throws Exception {
        // Left half red, right half blue: turned 90 degrees clockwise, the left half is on top.
        show(trackA, 16, 8, 90, RED, BLUE);
        // After a 90-degree turn the stub reports the frame as 8x16, so in the 853-row image row
        // 200 lies in the upper (red) half and row 650 in the lower (blue) half.
        assertColor(DIMMED_RED, shown(view).getPixel(240, 200));
        assertColor(DIMMED_BLUE, shown(view).getPixel(240, 650));
    }

    @Test
    public void dropsFrameWithinIntervalAndReleasesEveryFrame() throws Exception {
        // A frame without a buffer is accepted, then given up at once, leaving no frame in flight.
        trackA.deliverFrame(new VideoFrame(null, 0));
        // Delivered right after the bufferless frame, so it falls within the frame interval and is
        // expected to be dropped, yet still released, since show waits for that.
        show(trackA, 16, 8, 0, BLUE, BLUE);
        assertNull(shown(view));
        // Sleeping past the interval lets the next frame be shown.
        Thread.sleep(90);
        show(trackA, 16, 8, 0, RED, RED);
        assertColor(DIMMED_RED, shown(view).getPixel(240, 426));
    }

    @Test
    public void newStreamURLMovesSink() throws Exception {
        assertTrue(takes(trackA));
        manager.setStreamURL(view, "b");
        awaitBinding();
        assertFalse(takes(trackA));
        assertTrue(takes(trackB));
    }

    @Test
    public void emptyURLUnknownTagStreamWithoutVideoAndInactiveRemoveSink() throws Exception {
        // After each URL that should unbind, the view is bound back to "a" so the next case starts
        // from a working sink.
        for (String url : new String[] {"", "unknown", "no video"}) {
            manager.setStreamURL(view, url);
            awaitBinding();
            assertFalse(url, takes(trackA));
            manager.setStreamURL(view, "a");
            awaitBinding();
            assertTrue(url, takes(trackA));
        }
        manager.setActive(view, false);
        awaitBinding();
        // Idles the main looper after the binding so that work posted there runs before the image
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(view));
        assertFalse(takes(trackA));
    }

    @Test
    public void leavingWindowRemovesSinkAndComingBackShowsFramesAgain() throws Exception {
        // Replacing the content view takes the view out of the window.
        activity.setContentView(new FrameLayout(activity));
        awaitBinding();
        assertFalse(takes(trackA));
        activity.setContentView(view);
        // Re-attaching queues work on the main looper; idling runs it, and only then is the
        // binding it queued awaited.
        shadowOf(Looper.getMainLooper()).idle();
        awaitBinding();
        assertTrue(takes(trackA));
    }

    /**
     * The manager named "SoftBlurVideoView" among a package's view managers.
     */
    static SoftBlurVideoViewManager viewManager(List<ViewManager> viewManagers) {
        for (ViewManager viewManager : viewManagers) {
            if (viewManager.getName().equals("SoftBlurVideoView")) {
                return (SoftBlurVideoViewManager) viewManager;
            }
        }
        // Fails the test rather than returning null when the package offers no such manager.
        throw new AssertionError("no SoftBlurVideoView manager");
    }

    static MediaStream stream(VideoTrack track) {
        MediaStream stream = new MediaStream();
        stream.videoTracks.add(track);
        return stream;
    }

    /**
     * A width x height I420 frame whose left half has one Y, U, V colour and right half another;
     * the latch counts down when its last holder releases it.
     */
    static VideoFrame frame(int width, int height, int rotation, int[] left, int[] right,
                            CountDownLatch released) {
        // Assumes even width and height: the U and V planes are each a quarter of the Y plane. For
        // 16x8, Y is 128 bytes, U and V 32 bytes each, with a chroma stride of 8.
        int chromaW = width / 2;
        ByteBuffer y = ByteBuffer.allocate(width * height);
        ByteBuffer u = ByteBuffer.allocate(chromaW * (height / 2));
        ByteBuffer v = ByteBuffer.allocate(chromaW * (height / 2));
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                int[] yuv = x < chromaW ? left : right;
                y.put(row * width + x, (byte) yuv[0]);
                // Each chroma sample is written once from the top-left pixel of its 2x2 block; x <
                // chromaW picks the colour, so chroma column x/2 < 4 matches pixel column x < 8
                // for width 16.
                if (row % 2 == 0 && x % 2 == 0) {
                    u.put(row / 2 * chromaW + x / 2, (byte) yuv[1]);
                    v.put(row / 2 * chromaW + x / 2, (byte) yuv[2]);
                }
            }
        }
        // The buffer's release callback counts the latch down when its holder count reaches zero.
        return new VideoFrame(new JavaI420Buffer(width, height, y, width, u, chromaW, v, chromaW,
            released::countDown), rotation);
    }

    /**
     * Hands the frame to the track's sinks and gives up the caller's hold, as the engine does.
     */
    static void deliver(VideoTrack track, VideoFrame frame) {
        track.deliverFrame(frame);
        // The buffer starts with one holder; releasing it here leaves only the holds the sinks
        // took, so the latch fires once they release too.
        frame.release();
    }

    /**
     * Delivers a frame, waits until every hold on it is released and runs what the view posted.
     */
    static void show(VideoTrack track, int width, int height, int rotation, int[] left, int[] right)
        throws InterruptedException {
        CountDownLatch released = new CountDownLatch(1);
        deliver(track, frame(width, height, rotation, left, right, released));
        // Fails if any hold on the frame is kept longer than five seconds.
        assertTrue("frame released", released.await(5, TimeUnit.SECONDS));
        // Runs what the view posted to the main thread, so the image is set before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether a frame delivered past the frame interval is shown.
     */
    private boolean takes(VideoTrack track) throws InterruptedException {
        Thread.sleep(90);
        Bitmap before = shown(view);
        show(track, 16, 8, 0, RED, RED);
        // Compares by identity, so it is true only when the view now shows a different Bitmap
        // object than before.
        return shown(view) != before;
    }

    /**
     * Waits for the binding work queued so far on the module's thread.
     */
    static void awaitBinding() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The executor has one thread and runs tasks in order, so this latch counts down only
        // after every task queued earlier has run.
        ThreadUtils.runOnExecutor(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * The image shown, or null.
     */
    static Bitmap shown(SoftBlurVideoView view) {
        // Expects child 0 to be an ImageView holding a BitmapDrawable; anything else throws
        // ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 3
            && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
            && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
    }
}

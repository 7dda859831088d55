/*
 * Builds the same host setup as SoftBlurVideoViewTest, shows one frame that is red on the left and
 * blue on the right, prints the image size and two pixel colours, and saves the image as a PNG for
 * a person to look at.
 */
package com.gardalor.WebRTCModule;

import static com.gardalor.WebRTCModule.SoftBlurVideoViewTest.BLUE;
import static com.gardalor.WebRTCModule.SoftBlurVideoViewTest.RED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.webrtc.VideoTrack;

/**
 * The host's part, as a React Native app does it, then one frame shown. Run with
 * mvn -q test -Dtest=SoftBlurVideoViewExample; the image goes to target/soft-blur-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoftBlurVideoViewExample {
    @Test
    public void showsFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebRTCModulePackage reactPackage = new WebRTCModulePackage();
        ReactApplicationContext appContext = new ReactApplicationContext(activity);
        // The stub context looks modules up by their exact class, so the
        // getNativeModule(WebRTCModule.class) call below finds the instance registered here.
        appContext.registerNativeModules(reactPackage.createNativeModules(appContext));
        SoftBlurVideoViewManager manager =
            SoftBlurVideoViewTest.viewManager(reactPackage.createViewManagers(appContext));
        SoftBlurVideoView view = manager.createViewInstance(new ThemedReactContext(appContext, activity));
        // The view is sized 1080x1920, the same size the test's expected image sizes are measured
        // against.
        activity.setContentView(view, new ViewGroup.LayoutParams(1080, 1920));
        // Runs the main-thread work queued by setContentView, including attaching the view, before
        // any props are set.
        shadowOf(Looper.getMainLooper()).idle();

        // The WebRTC side holds a stream under a react tag; JS renders the view with that tag.
        VideoTrack track = new VideoTrack();
        // Puts the stream in the map that getStreamForReactTag reads, under the tag that
        // setStreamURL names below.
        appContext.getNativeModule(WebRTCModule.class).mediaStreams
            .put("stream-1", SoftBlurVideoViewTest.stream(track));
        manager.setStreamURL(view, "stream-1");
        manager.setActive(view, true);
        // The props only queue work on the module's thread, so this waits for it to finish before
        // a frame is delivered.
        SoftBlurVideoViewTest.awaitBinding();

        // A 640x360 frame, left half red and right half blue.
        SoftBlurVideoViewTest.show(track, 640, 360, 0, RED, BLUE);
        Bitmap shown = SoftBlurVideoViewTest.shown(view);
        System.out.println("Shown image: " + shown.getWidth() + "x" + shown.getHeight());
        // The y value 426 is the middle row of the 853-pixel-high image the test expects; x values
        // 10 and 470 sample the left and right edges of its 480-pixel width.
        System.out.printf("Colour at (10, 426): #%08x%n", shown.getPixel(10, 426));
        System.out.printf("Colour at (470, 426): #%08x%n", shown.getPixel(470, 426));
        // The path is relative to the working directory, which is the project root under Maven, so
        // target already exists; try-with-resources closes the file even if compress throws.
        try (OutputStream out = new FileOutputStream("target/soft-blur-example.png")) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Written to target/soft-blur-example.png");
    }
}

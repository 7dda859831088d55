/*
 * Shows a blurred, dimmed, low-frame-rate preview of a WebRTC video stream that React Native names
 * by a stream URL. The URL and active props decide, through rebindIfNeeded, whether the view looks
 * up the stream's first video track on the ThreadUtils executor and registers itself as its sink,
 * or detaches. Accepted frames, throttled to about 12 per second with at most one in flight, are
 * converted on one background thread into a 48-pixel-wide RGB thumbnail. That thumbnail is scaled
 * up into a bitmap no wider than 480 pixels and posted to the UI thread for the ImageView.
 * trackLock guards videoTrack and sinkAttached across the executor and the UI thread.
 */
package com.gardalor.WebRTCModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.MediaStream;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class SoftBlurVideoView extends FrameLayout implements VideoSink {
    private static final String TAG = "SoftBlurVideoView";
    /**
     * 83,333,333 ns must pass between accepted frames, so at most about 12 frames per second reach
     * conversion; frames arriving sooner are dropped, not queued.
     */
    private static final long MIN_FRAME_INTERVAL_NS = 1000000000L / 12;
    /**
     * Width of the thumbnail that frames are sampled down to; its height follows the rotated
     * aspect ratio, and scaling it back up with bitmap filtering smears it into a soft image.
     */
    private static final int TINY_WIDTH = 48;
    /**
     * Translucent overlay drawn over each output bitmap to darken it.
     */
    private static final int DIM_COLOR = Color.argb(46, 10, 12, 18);
    private static final int SLATE = Color.parseColor("#1c2230");
    private static final int SLATE_DARK = Color.parseColor("#12161e");

    private final ImageView imageView;
    /**
     * FILTER_BITMAP_FLAG makes the upscale of the thumbnail interpolate between pixels instead of
     * showing blocks.
     */
    private final Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    /**
     * Conversion threads are daemon threads one step below normal priority, so they do not keep
     * the JVM from exiting and yield to UI work.
     */
    private final ThreadFactory convertThreads = r -> {
        Thread t = new Thread(r, "SoftBlurConvert");
        t.setPriority(Thread.NORM_PRIORITY - 1);
        t.setDaemon(true);
        return t;
    };
    /**
     * Replaced on the UI thread in onAttachedToWindow and read on the frame thread, hence volatile.
     */
    private volatile ExecutorService convertExecutor =
        Executors.newSingleThreadExecutor(convertThreads);
    /**
     * True from the moment onFrame accepts a frame until its bitmap is shown or dropped;
     * compareAndSet on it drops new frames while one is still converting or waiting for the UI
     * thread.
     */
    private final AtomicBoolean frameInFlight = new AtomicBoolean(false);
    /**
     * Guards videoTrack and sinkAttached, which the ThreadUtils executor changes while the UI
     * thread sets props.
     */
    private final Object trackLock = new Object();

    /**
     * Output bitmap size, written by onSizeChanged on the UI thread and read by onFrame on the
     * frame thread; 360x640 is used until the view is first measured.
     */
    private volatile int targetOutW = 360;
    private volatile int targetOutH = 640;

    @Nullable
    private String streamURL;
    @Nullable
    private VideoTrack videoTrack;
    /**
     * Read without the lock in onFrame so frames are dropped quickly once detached.
     */
    private volatile boolean sinkAttached;
    private volatile boolean active;
    private long lastAcceptedFrameNs;

    public SoftBlurVideoView(Context context) {
        super(context);
        setBackgroundColor(SLATE);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(SLATE);
        addView(imageView);

        dimPaint.setColor(DIM_COLOR);

        // RenderEffect needs API 31; on older devices only the thumbnail upscaling softens the
        // picture, and a failure to create the effect is ignored the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                imageView.setRenderEffect(RenderEffect.createBlurEffect(4f, 4f, Shader.TileMode.CLAMP));
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size, such as before layout, keeps the previous target.
        if (w <= 0 || h <= 0) return;
        // Caps output width at 480 and keeps the view's aspect ratio: a 1080x1920 view gives 480
        // by round(1920 * 480 / 1080) = 853; a 320-pixel-wide view keeps its own size.
        int maxSide = 480;
        int outW = Math.min(w, maxSide);
        int outH = Math.max(1, Math.round(h * (outW / (float) w)));
        targetOutW = outW;
        targetOutH = outH;
    }

    public void setStreamURL(@Nullable final String url) {
        // An empty URL counts as no URL, and setting the same URL again is a no-op, so re-renders
        // with unchanged props trigger no new lookup.
        String newURL = (url != null && url.isEmpty()) ? null : url;

        if (streamURL == null && newURL == null) {
            return;
        }
        if (streamURL != null && streamURL.equals(newURL)) {
            return;
        }
        streamURL = newURL;
        rebindIfNeeded();
    }

    public void setActive(boolean newActive) {
        // Turning off also blanks the image on the UI thread so a stale frame is not left on
        // screen.
        if (active == newActive) return;
        active = newActive;
        rebindIfNeeded();
        if (!newActive) {
            clearImage();
        }
    }

    /**
     * Detaches when inactive or without a URL; otherwise attaching waits until the view is in a
     * window, because onAttachedToWindow calls this again.
     */
    private void rebindIfNeeded() {
        if (!active || streamURL == null) {
            detachSink();
            return;
        }
        if (!isAttachedToWindow()) {
            return;
        }
        resolveAndAttach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow shuts the executor down, so a re-attached view needs a fresh one
        // before frames can be converted again.
        if (convertExecutor.isShutdown()) {
            convertExecutor = Executors.newSingleThreadExecutor(convertThreads);
        }
        rebindIfNeeded();
    }

    private void resolveAndAttach() {
        // Captured so the background lookup can tell later whether the prop changed while it ran.
        final String urlAtStart = streamURL;
        if (urlAtStart == null || !active) return;

        ReactContext reactContext;
        try {
            reactContext = (ReactContext) getContext();
        } catch (ClassCastException e) {
            Log.w(TAG, "Context is not ReactContext");
            return;
        }

        WebRTCModule webRTCModule = reactContext.getNativeModule(WebRTCModule.class);
        if (webRTCModule == null) {
            Log.w(TAG, "WebRTCModule not found");
            return;
        }

        // Stream lookup and addSink run on the ThreadUtils executor, not the UI thread; only the
        // first video track of the stream is used.
        ThreadUtils.runOnExecutor(() -> {
            try {
                MediaStream mediaStream = webRTCModule.getStreamForReactTag(urlAtStart);
                if (mediaStream == null) {
                    Log.w(TAG, "Stream not found for URL: " + urlAtStart);
                    // A missing stream or track detaches the old sink only if the URL is still the
                    // one looked up, so a newer lookup's sink is not removed.
                    detachSinkIfURLUnchanged(urlAtStart);
                    return;
                }

                VideoTrack track = null;
                List<VideoTrack> tracks = mediaStream.videoTracks;
                if (tracks != null && !tracks.isEmpty()) {
                    track = tracks.get(0);
                }
                if (track == null) {
                    Log.w(TAG, "No video track for react tag: " + urlAtStart);
                    detachSinkIfURLUnchanged(urlAtStart);
                    return;
                }

                synchronized (trackLock) {
                    // Rechecks under the lock: if the view was deactivated or pointed at another
                    // URL during the lookup, this result is stale and is dropped.
                    if (!active || streamURL == null || !urlAtStart.equals(streamURL)) {
                        return;
                    }
                    // Already sinking from this same track, so repeated rebinds do not add the
                    // sink twice.
                    if (sinkAttached && videoTrack == track) {
                        return;
                    }
                    // Removes the sink from any previous track before adding it to the new one, so
                    // the view never takes frames from two tracks.
                    detachSinkLocked();
                    try {
                        track.addSink(SoftBlurVideoView.this);
                        videoTrack = track;
                        sinkAttached = true;
                        Log.d(TAG, "Sink attached for " + urlAtStart);
                    } catch (Throwable t) {
                        Log.e(TAG, "addSink failed", t);
                        videoTrack = null;
                        sinkAttached = false;
                    }
                }
            } catch (Throwable t) {
                Log.e(TAG, "Error resolving stream URL: " + urlAtStart, t);
            }
        });
    }

    private void detachSinkIfURLUnchanged(String urlLookedUp) {
        synchronized (trackLock) {
            if (urlLookedUp.equals(streamURL)) {
                detachSinkLocked();
            }
        }
    }

    /**
     * Queued on the same executor as resolveAndAttach, so a detach runs after any lookup already
     * queued; if queuing throws, the detach runs inline on the calling thread.
     */
    private void detachSink() {
        try {
            ThreadUtils.runOnExecutor(() -> {
                synchronized (trackLock) {
                    detachSinkLocked();
                }
            });
        } catch (Throwable t) {
            synchronized (trackLock) {
                detachSinkLocked();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        detachSink();
        try {
            if (!convertExecutor.isShutdown()) {
                // onFrame ignores frames until onAttachedToWindow starts a new executor; a queued
                // conversion still runs, so its frame is released.
                convertExecutor.shutdown();
            }
        } catch (Throwable ignored) {
        }
        super.onDetachedFromWindow();
    }

    /**
     * Callers hold trackLock. Also clears frameInFlight so the first frame after a re-attach is
     * not dropped behind a conversion from the old track.
     */
    private void detachSinkLocked() {
        if (sinkAttached && videoTrack != null) {
            try {
                videoTrack.removeSink(this);
            } catch (Throwable ignored) {
            }
        }
        videoTrack = null;
        sinkAttached = false;
        frameInFlight.set(false);
    }

    private void clearImage() {
        // Posted so it runs on the UI thread, after any frame callbacks already queued; those see
        // active false and recycle their bitmaps.
        post(() -> {
            imageView.setImageBitmap(null);
            imageView.setBackgroundColor(SLATE);
        });
    }

    @Override
    public void onFrame(@Nullable final VideoFrame frame) {
        // Cheap checks first: a detached, inactive or unattached view drops the frame before it is
        // retained.
        if (frame == null || convertExecutor.isShutdown()) return;
        if (!active || !sinkAttached) return;

        final long now = System.nanoTime();
        // A frame is taken only if 83 ms have passed since the last accepted one and no other
        // frame is converting; lastAcceptedFrameNs moves only after both checks pass.
        if (now - lastAcceptedFrameNs < MIN_FRAME_INTERVAL_NS) return;
        if (!frameInFlight.compareAndSet(false, true)) return;
        lastAcceptedFrameNs = now;

        try {
            // Retained because conversion runs after onFrame returns; each later path releases it
            // once, in the task's finally or in the scheduling catch.
            frame.retain();
        } catch (Throwable t) {
            frameInFlight.set(false);
            return;
        }

        // Read once here so a concurrent resize cannot change the size partway through one
        // conversion.
        final int outW = Math.max(1, targetOutW);
        final int outH = Math.max(1, targetOutH);

        try {
            convertExecutor.execute(() -> {
                VideoFrame.I420Buffer i420 = null;
                boolean bitmapHandedToUi = false;
                Bitmap finalBitmap = null;
                try {
                    VideoFrame.Buffer buffer = frame.getBuffer();
                    // Early returns still reach finally, which releases buffers and clears
                    // frameInFlight.
                    if (buffer == null) return;
                    i420 = buffer.toI420();
                    if (i420 == null) return;

                    final int srcW = i420.getWidth();
                    final int srcH = i420.getHeight();
                    if (srcW <= 0 || srcH <= 0) return;

                    int rotation = frame.getRotation();
                    int rotatedW = frame.getRotatedWidth();
                    int rotatedH = frame.getRotatedHeight();
                    // Falls back to the buffer size when the frame reports no rotated size.
                    if (rotatedW <= 0 || rotatedH <= 0) {
                        rotatedW = srcW;
                        rotatedH = srcH;
                    }

                    final int tinyW = TINY_WIDTH;
                    // Thumbnail height keeps the displayed aspect ratio: a 720x1280 rotated frame
                    // gives round(1280 * 48 / 720) = 85.
                    final int tinyH = Math.max(1, Math.round(rotatedH * (tinyW / (float) rotatedW)));

                    Bitmap tiny = i420ToTinyBitmap(i420, srcW, srcH, tinyW, tinyH, rotation);
                    if (tiny == null) return;

                    finalBitmap = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(finalBitmap);
                    canvas.drawColor(SLATE_DARK);

                    // Scale the tiny frame up to cover the whole output (center crop).
                    Matrix matrix = new Matrix();
                    float sx = outW / (float) tinyW;
                    float sy = outH / (float) tinyH;
                    // Taking the larger factor makes the thumbnail cover the output, with the
                    // overflow split evenly as negative offsets: 48x85 into 480x853 gives scale
                    // 10.035, dx about -0.85 and dy 0.
                    float scale = Math.max(sx, sy);
                    float dx = (outW - tinyW * scale) * 0.5f;
                    float dy = (outH - tinyH * scale) * 0.5f;
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(dx, dy);
                    canvas.drawBitmap(tiny, matrix, filterPaint);
                    // Freed at once since only the output bitmap is needed from here.
                    tiny.recycle();
                    canvas.drawRect(0, 0, outW, outH, dimPaint);

                    final Bitmap toShow = finalBitmap;
                    // From here on the UI callback owns the bitmap and clears frameInFlight.
                    finalBitmap = null;
                    // Set before post so finally neither recycles the bitmap nor clears
                    // frameInFlight; the posted runnable does both.
                    bitmapHandedToUi = true;
                    post(() -> {
                        try {
                            // If the view was deactivated while converting, the bitmap is recycled
                            // instead of shown.
                            if (active) {
                                imageView.setBackgroundColor(Color.TRANSPARENT);
                                imageView.setImageBitmap(toShow);
                            } else {
                                toShow.recycle();
                            }
                        } catch (Throwable t) {
                            try {
                                toShow.recycle();
                            } catch (Throwable ignored) {
                            }
                        }
                        // Clearing the flag only after the UI thread has applied the bitmap keeps
                        // at most one output bitmap pending.
                        frameInFlight.set(false);
                    });
                } catch (Throwable t) {
                    Log.e(TAG, "onFrame convert failed", t);
                } finally {
                    if (i420 != null) {
                        try { i420.release(); } catch (Throwable ignored) {}
                    }
                    try {
                        frame.release();
                    } catch (Throwable ignored) {
                    }
                    // Covers failures after the output bitmap was created but before it was handed
                    // to the UI.
                    if (finalBitmap != null && !bitmapHandedToUi) {
                        try { finalBitmap.recycle(); } catch (Throwable ignored) {}
                    }
                    if (!bitmapHandedToUi) {
                        frameInFlight.set(false);
                    }
                }
            });
        } catch (Throwable t) {
            // execute can throw, for example if the executor was shut down after the check above;
            // the retained frame is released and the flag cleared so later frames are accepted.
            frameInFlight.set(false);
            try {
                frame.release();
            } catch (Throwable ignored) {
            }
            Log.w(TAG, "onFrame schedule failed", t);
        }
    }

    /**
     * Nearest-neighbor samples the I420 planes straight into a tinyW x tinyH ARGB bitmap, applying
     * the rotation while sampling so no full-size bitmap is made.
     */
    private static Bitmap i420ToTinyBitmap(
        VideoFrame.I420Buffer i420,
        int srcW,
        int srcH,
        int tinyW,
        int tinyH,
        int rotationDeg
    ) {
        ByteBuffer yBuf = i420.getDataY();
        ByteBuffer uBuf = i420.getDataU();
        ByteBuffer vBuf = i420.getDataV();
        int yStride = i420.getStrideY();
        int uStride = i420.getStrideU();
        int vStride = i420.getStrideV();

        // Normalizes the rotation into 0..359, so -90 becomes 270; any value other than 90, 180 or
        // 270 is treated as unrotated.
        int rot = ((rotationDeg % 360) + 360) % 360;
        int rotW = (rot == 90 || rot == 270) ? srcH : srcW;
        int rotH = (rot == 90 || rot == 270) ? srcW : srcH;

        int[] pixels = new int[tinyW * tinyH];

        for (int ty = 0; ty < tinyH; ty++) {
            // Integer scaling picks the rotated pixel for each thumbnail pixel: with 85 rows over
            // a 1280-high image, row 1 reads row 15.
            int ry = (ty * rotH) / tinyH;
            for (int tx = 0; tx < tinyW; tx++) {
                int rx = (tx * rotW) / tinyW;

                // Map a point of the rotated image back to the unrotated source.
                int srcX, srcY;
                switch (rot) {
                    case 90:
                        // For a 640x480 source rotated 90 degrees (rotW 480, rotH 640), rotated
                        // point rx 0, ry 0 reads source x 0, y 479.
                        srcX = ry;
                        srcY = rotW - 1 - rx;
                        break;
                    case 180:
                        srcX = rotW - 1 - rx;
                        srcY = rotH - 1 - ry;
                        break;
                    case 270:
                        srcX = rotH - 1 - ry;
                        srcY = rx;
                        break;
                    case 0:
                    default:
                        srcX = rx;
                        srcY = ry;
                        break;
                }

                // Clamps to the source so the mapping can never index outside a plane.
                if (srcX < 0) srcX = 0;
                if (srcY < 0) srcY = 0;
                if (srcX >= srcW) srcX = srcW - 1;
                if (srcY >= srcH) srcY = srcH - 1;

                // Strides, not widths, step between rows since planes may be padded; & 0xff turns
                // the signed byte into 0..255.
                int y = yBuf.get(srcY * yStride + srcX) & 0xff;
                // I420 chroma planes have half the resolution in both directions, so one U/V
                // sample covers a 2x2 block of luma.
                int ux = srcX >> 1;
                int uy = srcY >> 1;
                int u = uBuf.get(uy * uStride + ux) & 0xff;
                int v = vBuf.get(uy * vStride + ux) & 0xff;

                // Limited-range YUV to RGB in fixed point.
                int c = y - 16;
                if (c < 0) c = 0;
                int d = u - 128;
                int e = v - 128;

                // BT.601 coefficients scaled by 256 with +128 for rounding: y 16 with neutral
                // chroma gives 0, and y 235 gives (298 * 219 + 128) >> 8 = 255.
                int r = (298 * c + 409 * e + 128) >> 8;
                int g = (298 * c - 100 * d - 208 * e + 128) >> 8;
                int b = (298 * c + 516 * d + 128) >> 8;

                r = clamp255(r);
                g = clamp255(g);
                b = clamp255(b);

                // Packed as opaque ARGB in row-major order, the layout Bitmap.createBitmap(int[],
                // ...) reads.
                pixels[ty * tinyW + tx] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }

        return Bitmap.createBitmap(pixels, tinyW, tinyH, Bitmap.Config.ARGB_8888);
    }

    private static int clamp255(int v) {
        if (v < 0) return 0;
        if (v > 255) return 255;
        return v;
    }
}

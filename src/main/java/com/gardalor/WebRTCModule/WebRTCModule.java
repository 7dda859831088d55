package com.gardalor.WebRTCModule;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.MediaStream;

/**
 * The native module "WebRTCModule": holds the module's media streams by react tag, so views can
 * find the stream a JS streamURL names.
 */
public class WebRTCModule extends ReactContextBaseJavaModule {
    /**
     * Filled by the WebRTC side on the host's thread and read on the ThreadUtils executor.
     */
    final Map<String, MediaStream> mediaStreams = new ConcurrentHashMap<>();

    public WebRTCModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // React Native exposes the module to JS under this name.
        return "WebRTCModule";
    }

    @Nullable
    public MediaStream getStreamForReactTag(String streamReactTag) {
        // Null for an unknown or empty tag; a null tag throws NullPointerException, as
        // ConcurrentHashMap takes no null keys.
        return mediaStreams.get(streamReactTag);
    }
}

/*
 * Registers SoftBlurVideoView with React Native under the name "SoftBlurVideoView" and passes its
 * two props straight to the view, where streamURL and active together decide when it binds to a
 * video track.
 */
package com.gardalor.WebRTCModule;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class SoftBlurVideoViewManager extends SimpleViewManager<SoftBlurVideoView> {
    public static final String REACT_CLASS = "SoftBlurVideoView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public SoftBlurVideoView createViewInstance(ThemedReactContext context) {
        return new SoftBlurVideoView(context);
    }

    @ReactProp(name = "streamURL")
    public void setStreamURL(SoftBlurVideoView view, String streamURL) {
        view.setStreamURL(streamURL);
    }

    /**
     * A missing active prop counts as false, so the view stays blank until it is turned on.
     */
    @ReactProp(name = "active", defaultBoolean = false)
    public void setActive(SoftBlurVideoView view, boolean active) {
        view.setActive(active);
    }
}

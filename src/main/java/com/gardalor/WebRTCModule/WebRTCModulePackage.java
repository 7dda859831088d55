/*
 * Hands React Native a single-element list of native modules holding a WebRTCModule, and a
 * single-element list of view managers holding a SoftBlurVideoViewManager.
 */
package com.gardalor.WebRTCModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The package an app registers: hands React Native the WebRTCModule and the SoftBlurVideoView
 * manager.
 */
public class WebRTCModulePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new WebRTCModule with its own empty stream map, so streams put into
        // one are not seen by another.
        return Collections.singletonList(new WebRTCModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new SoftBlurVideoViewManager());
    }
}

// Stand-in for React Native, the host that loads this module: only what this project calls.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Context that answers with the native modules its host registered, by class.
 */
public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> nativeModules = new ConcurrentHashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * The host's side: registers the modules a package created.
     */
    public void registerNativeModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            nativeModules.put(module.getClass(), module);
        }
    }

    @Nullable
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return nativeModuleInterface.cast(nativeModules.get(nativeModuleInterface));
    }
}

package com.talrovex.social;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

// A listener of the plug-in's interfaces that records each call, as the game's C# proxies receive them.
public class Callbacks {

    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
    }
}

package com.talrovex.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vk.sdk.api.VKResponse;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

// A listener of the plug-in's interfaces that records each call, as the game's C# proxies receive them;
// a response is recorded as the text the server sent.
public class Callbacks {

    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // A call without arguments records the bare method name. Other calls add their
                    // arguments in brackets, e.g. onUserState[true].
                    calls.add(method.getName() + (args == null ? "" : Arrays.stream(args)
                            .map(arg -> arg instanceof VKResponse ? ((VKResponse) arg).responseString : String.valueOf(arg))
                            .collect(Collectors.joining(", ", "[", "]"))));
                    // A method with a primitive return type would throw here, since null cannot be
                    // unboxed.
                    return null;
                });
    }

    // Callbacks from VK's requests arrive on the main looper once the request's thread is done.
    public static void await(List<String> calls) throws InterruptedException {
        // Waits at most 100 × 50 ms = 5 s and stops at the first call. A timeout leaves calls
        // empty and does not throw.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

// The example host: does Unity's part inside Robolectric. It starts the stand-in game server (unless the
// system property gp.server already points somewhere), creates an activity, hands it to the SDK as Unity
// does, then runs the calls file (system property "calls", default example/calls.txt): one call a line,
// class<TAB>method<TAB>arg..., "@activity" for the activity, "@callback" for a proxy that prints its calls.
import android.app.Activity;

import com.games.gp.sdks.GameInitHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Robolectric runs the test in a simulated Android environment, so the SDK's Android calls work
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // An existing gp.server value is kept; otherwise the local game server is started, and the
        // value its start returns becomes the port.
        if (System.getProperty("gp.server") == null) {
            System.setProperty("gp.server", "http://127.0.0.1:" + server.GameServer.start(0));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before doInit, so SDK code that reads UnityPlayer.currentActivity already finds this
        // activity.
        UnityPlayer.currentActivity = activity;
        GameInitHelper.doInit(activity);
        // Lets init's asynchronous work and messages finish before the first call is printed.
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            // The -1 limit keeps trailing empty fields: "C<TAB>m<TAB>" gives one argument "",
            // which an empty String[] needs; without it the line would match only zero-argument
            // methods.
            String[] parts = line.split("\t", -1);
            System.out.println("call\t" + line);
            try {
                // A line with fewer than two fields throws here and is printed as an error, like
                // any failed call.
                invoke(activity, parts[0], parts[1], Arrays.copyOfRange(parts, 2, parts.length));
            } catch (Throwable e) {
                // Method.invoke wraps the called method's exception, so its cause is printed;
                // errors without a cause, such as an unknown class, print themselves.
                System.out.println("error\t" + (e.getCause() != null ? e.getCause() : e));
            }
            // Settling after each call keeps that call's asynchronous output ahead of the next
            // call line.
            settle();
        }
    }

    private static void invoke(Activity activity, String cls, String name, String[] args) throws Exception {
        // Only the class's own methods are searched, by name and argument count; among overloads
        // with the same count, the first in getDeclaredMethods order is used.
        for (Method m : Class.forName(cls).getDeclaredMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) values[i] = convert(activity, types[i], args[i]);
            m.setAccessible(true);
            // The null receiver means only static methods can be called.
            Object result = m.invoke(null, values);
            if (m.getReturnType() != void.class) System.out.println("return\t" + result);
            return;
        }
        throw new NoSuchMethodException(cls + "." + name + " with " + args.length + " arguments");
    }

    /**
     * The @ markers are checked before the parameter type, so they always replace the literal
     * text.
     */
    private static Object convert(Activity activity, Class<?> type, String arg) {
        if (arg.equals("@activity")) return activity;
        if (arg.equals("@callback")) {
            // The proxy implements only the parameter type, so that type must be an interface.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
                // toString, equals and hashCode go to a one-element list, so the proxy prints as
                // [callback] instead of reaching the printing branch.
                if (method.getDeclaringClass() == Object.class) return method.invoke(Arrays.asList("callback"), a);
                System.out.println("callback\t" + (a == null ? "" : Arrays.toString(a)));
                return null;
            });
        }
        // parseBoolean gives false for anything but "true", in any letter case.
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
        if (type == long.class || type == Long.class) return Long.parseLong(arg);
        // A comma list becomes an array: "a,b" gives {"a","b"}, and an empty field gives an empty
        // array.
        if (type == String[].class) return arg.isEmpty() ? new String[0] : arg.split(",");
        // Any other parameter type receives the raw string, which invoke accepts only for String
        // or Object parameters.
        return arg;
    }

    /** Idles the main looper until the SDK's output stops for a moment (work on pool threads included). */
    private static void settle() throws InterruptedException {
        // -1 matches no list size, so the first reading counts as new output and starts the quiet
        // period.
        int seen = -1;
        long quietSince = System.currentTimeMillis(), start = quietSince;
        // Returns after 800 ms without new messages or 15 s in all: messages at 0 and 300 ms end
        // the wait near 1100 ms.
        while (System.currentTimeMillis() - quietSince < 800 && System.currentTimeMillis() - start < 15000) {
            ShadowLooper.idleMainLooper();
            int now;
            // The size is read under the list's lock, since pool threads may add to it meanwhile.
            synchronized (UnityPlayer.messages) {
                now = UnityPlayer.messages.size();
            }
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            }
            // The pause lets pool threads make progress between looper runs.
            Thread.sleep(50);
        }
    }
}

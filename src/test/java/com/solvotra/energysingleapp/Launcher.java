package com.solvotra.energysingleapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. It does the host's part and no more: starts the stub server, builds the app under Robolectric as its
 * manifest declares it, starts the launcher activity, runs its loopers (and the services the app starts) for the
 * seconds given and writes a PNG of the screen. Arguments: seconds (default 10), PNG path (default screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = PhoneContextImpl.class)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("launcher.seconds", args.length > 0 ? args[0] : "10");
        System.setProperty("launcher.png", args.length > 1 ? args[1] : "screen.png");
        StubServer server = StubEnvironment.start(8089);
        System.out.println("stub server on " + server.url());
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        run(Long.getLong("launcher.seconds", 10) * 1000, true);
        String png = System.getProperty("launcher.png", "screen.png");
        screenshot(activity, png);
        System.out.println("screen written to " + png);
    }

    /** Runs the main looper in real time, so that background threads and the main thread both go on. */
    static void run(long millis) throws InterruptedException {
        run(millis, false);
    }

    /** As run(millis); with services, also does the system's part for the app's services (see startServices). */
    public static void run(long millis, boolean services) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (services) {
                startServices();
            }
        }
    }

    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static Application servicesOf;

    /**
     * The system's part for services, which Robolectric leaves to the host: each service the app asked to start is
     * created once and given each start command; it is listed as running from its creation until it stops itself,
     * then destroyed, and a later start creates it anew.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesOf) {
            services.clear();
            servicesOf = app;
        }
        destroyStopped();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService((Class) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, c);
                listRunning();
            } else {
                c.withIntent(intent);
            }
            c.startCommand(0, 1);
        }
        destroyStopped();
        listRunning();
    }

    private static void destroyStopped() {
        services.values().removeIf(c -> {
            boolean stopped = shadowOf(c.get()).isStoppedBySelf();
            if (stopped) {
                c.destroy();
            }
            return stopped;
        });
    }

    /** Destroys the running services, as the system does when the app's process ends. */
    public static void stopServices() {
        services.values().forEach(ServiceController::destroy);
        services.clear();
        listRunning();
    }

    private static void listRunning() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ServiceController<? extends Service> c : services.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(c.get(), c.get().getClass());
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running);
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

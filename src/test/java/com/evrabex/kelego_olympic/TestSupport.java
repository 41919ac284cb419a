package com.evrabex.kelego_olympic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.evrabex.ysy_android.lib.network.retrofit.ExceptionEngine;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import apistub.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: one API server stand-in per test JVM, reseeded before each test. */
public abstract class TestSupport {
    protected static ApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        if (server == null) {
            server = new ApiServer(0);
            server.start();
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at start; Robolectric leaves that to the host
        Robolectric.setupContentProvider(PicassoProvider.class);
        app.getSharedPreferences("debugsp", 0).edit().putString("debugprotocol", server.baseUrl()).commit();
        // each test gets a new Application and main looper queue, while statics would keep an earlier test's
        // context, relogin dialog and ButterKnife's click lock
        ReflectionHelpers.setStaticField(RetrfitUtil.class, "retrofit", null);
        ReflectionHelpers.setStaticField(ExceptionEngine.class, "reloginDialog", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Saves the profile a login leaves and gives the user a token the server knows. */
    protected Store.User loginAs(String userId) {
        Store.User user = server.getStore().user(userId);
        server.getStore().tokens.put(userId, "token-" + userId);
        PreferenceSettings.setSettingString(app, PreferenceSettings.SettingsField.USER_ID, userId);
        PreferenceSettings.setSettingString(app, PreferenceSettings.SettingsField.USER_ROLE, user.role);
        PreferenceSettings.setSettingString(app, PreferenceSettings.SettingsField.USER_NAME, user.name);
        PreferenceSettings.setSettingString(app, PreferenceSettings.SettingsField.TOKEN, "token-" + userId);
        return user;
    }

    /** Runs the main looper until the condition holds (network answers arrive on OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected Intent waitForStarted(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Closes what launch opened, so no screen stays registered on EventBus for the next test. */
    @After
    public void closeLaunched() {
        for (ActivityController<?> c : launched) {
            c.close();
        }
        launched.clear();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        launched.add(c);
        return c;
    }

    /** Runs the steps while the server refuses connections, then starts a new one on its port with the logins kept. */
    protected static void serverDown(Runnable steps) {
        int port = server.getPort();
        Map<String, String> tokens = server.getStore().tokens;
        server.stop();
        try {
            steps.run();
        } finally {
            server = new ApiServer(port);
            server.start();
            server.getStore().tokens.putAll(tokens);
        }
    }
}

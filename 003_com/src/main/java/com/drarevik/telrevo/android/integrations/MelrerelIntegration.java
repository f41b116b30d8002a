/*
 * Connects the Melrerel push-messaging SDK to the activity lifecycle and, once both SDK
 * registration and the game client are ready, tags the device and sets user fields. Static setup
 * must run first: it may disable the integration when GCM is unavailable and computes the activity
 * class name given to the SDK. onCreate starts the asynchronous SDK initialization once per
 * instance, and onStart, onStop and onNewIntent forward lifecycle events and intent extras. Two
 * AtomicBoolean flags let the two readiness callbacks arrive in either order.
 */
package com.drarevik.telrevo.android.integrations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.asyncs.initAsync;
import com.google.android.gcm.GCMRegistrar;
import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.utils.Logs;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MelrerelIntegration extends Integration<RankingClient> {

    /**
     * Placeholder credentials are passed straight to the Melrerel init.
     */
    public static String appSdkKey = "MELREREL_SDK_KEY";
    public static String appSecretKey = "MELREREL_SECRET_KEY";
    /**
     * Set by setup; it stays null if setup was not called before onCreate.
     */
    private static String defaultActivityClass;

    private static final boolean enableInbox = true;

    //Disables the class if true. Must be edited before the setup method is called.
    public static boolean staticDisabled = false;
    private boolean initialized = false;
    /**
     * Each flag is switched only once, by getAndSet, so a repeated callback of the same kind
     * cannot trigger the initialization again.
     */
    private final AtomicBoolean clientReady = new AtomicBoolean(false);
    private final AtomicBoolean melrerelReady = new AtomicBoolean(false);


    public MelrerelIntegration(PSActivity<? extends RankingClient> activity) {
        super(activity);
        // Copies the static flag at construction, so setup has to run before the integration is
        // created.
        setDisabled(staticDisabled);
    }

    //Sets either this class should be initialized and what is the main activity class name.
    public static void setup(Context context, String game) {
        // Once disabled, later calls cannot re-enable it, because of the OR with the current
        // value.
        staticDisabled = staticDisabled || !hasGCM(context);
        defaultActivityClass = getDefaultActivityClass(game);
    }

    public static boolean hasGCM(Context context) {
        try {
            // Checks that the GCM library is on the classpath before using it; the device check
            // then reports an unsupported device through UnsupportedOperationException, which maps
            // to false.
            Class.forName("com.google.android.gcm.GCMRegistrar");
            GCMRegistrar.checkDevice(context);

            return true;
        } catch (UnsupportedOperationException ex) {
            return false;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }
    //Returns default Activity class main activity.
    public static String getDefaultActivityClass(String game) {
        // For example, game "chess" gives "com.drarevik.telrevo.android.chess.MainActivity".
        return "com.drarevik.telrevo.android." + game + ".MainActivity";
    }

    public String getVersion() {
        return Melrerel.getDeviceSdkVersion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the static flag, not the instance one, and initialized keeps a second onCreate on
        // the same instance from starting another init task.
        if (!staticDisabled && !initialized) {
            // Hands the launch intent's extras to the SDK, which matters when the activity was
            // opened from a message.
            Melrerel.parseExtraFields(getActivity().getIntent().getExtras());
            MelrerelManager.setDebug(false);

            new initAsync(getActivity(), appSdkKey, appSecretKey, defaultActivityClass,
                    enableInbox, new MelrerelObserver() {
                @Override
                public void onRegistrationCompleted() {
                    log(Logs.Level.MSG, "onRegistrationCompleted()");
                    // Marks the SDK ready, and initializes only if the client was already ready;
                    // otherwise onClientReady does it.
                    if (!melrerelReady.getAndSet(true) && clientReady.get()) {
                        initMelrerel();
                    }
                }

                @Override
                public void onMessagesUpdateCompleted() {
                    log(Logs.Level.MSG, "onMessageUpdateCompleted()");
                }
            }).execute();
            initialized = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Melrerel.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Melrerel.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Activities that are reused receive later intents here rather than in onCreate, so these
        // extras need parsing too.
        Melrerel.parseExtraFields(intent.getExtras());
    }

    @Override
    public void onClientReady(boolean first) {
        // whichever of client and Melrerel becomes ready last triggers the initialization
        if (!clientReady.getAndSet(true)) {
            if (melrerelReady.get()) {
                initMelrerel();
            }
        }
        log(Logs.Level.MSG, "MelrerelIntegration onClientReady finished");
    }


    private void initMelrerel() {
        log(Logs.Level.MSG, "Initializing Melrerel");

        // Requires the client to exist, which holds because this runs only after onClientReady has
        // been called.
        Client client = getActivity().getPSApplication().getClient();
        PSUserVariables user = client.getUserVariables();

        String username = client.getNickname();

        // With no user variables, realName is null and is later sent as the string "null" by
        // String.valueOf.
        String realName = user == null ? null : user.realName;


        ArrayList<String> tags = new ArrayList<>();
        tags.add("haslog");

        Melrerel.addTagsToDevice(tags);

        // A NullPointerException while setting fields or logging the tag list is logged and
        // swallowed, so the device alias step still runs.
        try {
            Melrerel.setCustomField("username", username);
            Melrerel.setCustomField("nickname", username);
            Melrerel.setCustomField("realname", String.valueOf(realName));
            log(Logs.Level.MSG, "TagList: %s", Melrerel.getTagList().toString());
            log(Logs.Level.MSG, "DeviceAlias: %s", Melrerel.getDeviceAlias());

        } catch (NullPointerException ex) {
            log(Logs.Level.CRIT, "Error setting custom fields");
            ex.printStackTrace();
        }

        // In non-release builds, where Config.RELEASE is false, the device gets the alias
        // "tester"; a false result from the SDK is only logged.
        if (!Config.RELEASE) {
            if (!Melrerel.setDeviceAlias("tester")) {
                log(Logs.Level.ERR, "Failed to set Melrerel deviceAlias to 'tester'");
            }
        }

        log(Logs.Level.MSG, "DeviceAlias: %s", Melrerel.getDeviceAlias());

    }

    /**
     * Both calls go directly to the SDK and do not check whether the integration is disabled or
     * initialized.
     */
    public void openInbox() {
        Melrerel.ShowInbox();
    }
    public int getNumberOfUnreadMessages() {
        return Melrerel.getUnreadMessages();
    }
}

/*
 * Starts MainActivity the way a launcher tap, a notification tap or a push would, driven by system
 * properties. The default intent is the launcher one. A set title first runs the push through the
 * messaging service and then opens the activity with the content intent of a posted notification.
 * A set category or myurl builds a bare tap intent instead. Whatever the intent, it is pointed at
 * MainActivity, and the URL the web view loaded last is printed.
 */
package com.brirovo.coolgurukul;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, as the launcher icon, a tap on a notification or a push
 * message does, and prints what it shows. Surefire's default patterns skip it; run it as
 * mvn -q test -Dtest=AppLauncher [-Dcategory=.. -Dchild_nid=.. -Dchild_name=.. -Dmyurl=..]
 * [-Dtitle=.. -Dmessage=.. -Did=..]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        // No AppFolder rule runs here, so the folder is made directly and is left in place after
        // the run.
        AppFolder.DIR.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The title property alone selects the push path, even when category or myurl are also
        // set.
        if (System.getProperty("title") != null) {
            Intent push = new Intent(app, MyFirebaseMessagingService.class);
            putProperties(push, "title", "message", "category", "child_nid", "child_name", "id");
            // startCommand(0, 1) means flags 0 and start id 1; the service turns the intent's
            // string extras into the message data. Every property is passed as a String, id
            // included.
            Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
            for (StatusBarNotification posted : shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
                Notification notification = posted.getNotification();
                System.out.println("notification " + posted.getId() + " \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + "\" / \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
                // Each posted notification replaces the intent, so if several are active, the last
                // one listed is the one opened.
                intent = shadowOf(notification.contentIntent).getSavedIntent();
            }
        } else if (System.getProperty("category") != null || System.getProperty("myurl") != null) {
            intent = new Intent();
            putProperties(intent, "category", "child_nid", "child_name", "myurl");
        }
        // Setting the class here also redirects a notification's saved intent to MainActivity,
        // whatever component it named.
        intent.setClass(app, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println(shadowOf(activity.wv).getLastLoadedUrl());
    }

    /**
     * Copies only the properties that are set. Each value goes in as a String extra under the
     * property's own name, and absent ones add no extra at all.
     */
    private static void putProperties(Intent intent, String... names) {
        for (String name : names) {
            if (System.getProperty(name) != null) {
                intent.putExtra(name, System.getProperty(name));
            }
        }
    }
}

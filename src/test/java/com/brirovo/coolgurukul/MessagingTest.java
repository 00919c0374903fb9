/*
 * Robolectric tests of push handling and the notification store. A push is delivered by starting
 * the messaging service with string extras. A known category posts one auto-cancelling
 * notification whose tap intent opens MainActivity with the category and child, and the push is
 * stored as a row. An unknown category posts nothing. Other tests drive DatabaseUtils (add,
 * lookup, update, delete) and DatabaseHelper directly, and check the mapping from category names
 * to ids.
 */
package com.brirovo.coolgurukul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.service.notification.StatusBarNotification;

import com.brirovo.coolgurukul.util.Constants;
import com.brirovo.coolgurukul.util.DatabaseUtils;
import com.brirovo.coolgurukul.util.EnumFactory;
import com.brirovo.coolgurukul.util.Information;
import com.brirovo.coolgurukul.util.Utilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Clears the app folder after each test, so stored rows do not carry from test to test.
     */
    @Rule
    public AppFolder appFolder = new AppFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Title and message are sent percent-encoded; the id travels as the string "9".
     */
    private void push(String category) {
        Intent message = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("title", "Sports%20day").putExtra("message", "Bring%20shoes").putExtra("category", category)
                .putExtra("child_nid", "42").putExtra("child_name", "Asha").putExtra("id", "9");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushPostsANotificationThatOpensTheChildsSectionAndStoresTheMessage() {
        // The activity is set up before the push, so anything its creation prepares is in place
        // when the service runs.
        Robolectric.buildActivity(MainActivity.class).setup();
        push("Notice");

        StatusBarNotification[] posted = shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications();
        assertEquals(1, posted.length);
        // The test expects id 422 for Notice with child 42, and 421 for Diary with the same child,
        // so two categories for one child post separate notifications.
        assertEquals(422, posted[0].getId());
        Notification notification = posted[0].getNotification();
        // The notification shows decoded text, "Sports%20day" as "Sports day", while the stored
        // row keeps the encoded form.
        assertEquals("Sports day", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bring shoes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Auto-cancel means a tap removes the notification.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Notice", tap.getStringExtra("category"));
        assertEquals("42", tap.getStringExtra("child_nid"));
        assertEquals("Asha", tap.getStringExtra("child_name"));
        // After a second push, each notification's tap intent must still carry its own category,
        // so posting the Diary one does not change the Notice one's extras.
        push("Diary");
        for (StatusBarNotification each : shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
            assertEquals(each.getId() == 421 ? "Diary" : "Notice", shadowOf(each.getNotification().contentIntent).getSavedIntent().getStringExtra("category"));
        }

        // The row is found by category and child nid; not_id comes from the push's id extra, and a
        // first push counts 1.
        Information row = new DatabaseUtils(app).getInformationObjectForCategoryAndChildnid("Notice", "42");
        assertEquals("9", row.getNot_id());
        assertEquals("Sports%20day", row.getTitle());
        assertEquals("Bring%20shoes", row.getMessage());
        assertEquals("Asha", row.getChild_name());
        assertEquals(1, row.getMessageCount());
    }

    @Test
    public void pushOfAnUnknownCategoryPostsNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // "Sports" is not a mapped category, so nothing is posted.
        push("Sports");
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(0, notifications.size());
    }

    @Test
    public void notificationStoreRoundTrip() {
        DatabaseUtils store = new DatabaseUtils(app);
        // Argument order: not_id, category, title, child_nid, child_name, a sixth text not read
        // back here, then message count.
        store.addnotification("5", "Diary", "Homework", "42", "Asha", "Page 3", "1");
        store.addnotification("6", "Notice", "Holiday", "42", "Asha", "Monday", "2");
        assertEquals(2, store.getAllNotificationsFromDB().size());

        // The update sets the count to 4 and not_id to 8, which reads back as "8". The title is
        // untouched.
        store.updateInformationObjectForCategoryAndChildnid("Diary", "42", 4, 8);
        Information diary = store.getInformationObjectForCategoryAndChildnid("Diary", "42");
        assertEquals(4, diary.getMessageCount());
        assertEquals("8", diary.getNot_id());
        assertEquals("Homework", diary.getTitle());

        // Only the Diary row of child 42 goes; the lookup then returns null rather than throwing.
        store.deleteInformationObjectForCategoryAndChildnid("Diary", "42");
        List<Information> left = store.getAllNotificationsFromDB();
        assertEquals(1, left.size());
        assertEquals("Notice", left.get(0).getCategory());
        assertNull(store.getInformationObjectForCategoryAndChildnid("Diary", "42"));
    }

    @Test
    public void databaseHelperSavesARecord() {
        // Same argument order as addnotification, but saved in DatabaseHelper's own database,
        // Notification_db, table notificationtable.
        new DatabaseHelper(app).saveRecord("5", "Diary", "Homework", "42", "Asha", "Page 3", "1");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Notification_db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("SELECT not_id, category, child_name, messagecount FROM notificationtable", null);
        assertTrue(row.moveToFirst());
        // Joining the four columns checks them in one assertion; messagecount is read as an int.
        assertEquals("5 Diary Asha 1", row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " " + row.getInt(3));
        db.close();
    }

    @Test
    public void categoryNamesMapToTheirIdsAndOthersToSix() {
        String[] names = {Constants.CATEGORY.DIARY, Constants.CATEGORY.NOTICE, Constants.CATEGORY.CALENDER,
                Constants.CATEGORY.CLASSWORK, Constants.CATEGORY.LEARNINGPLAN, Constants.CATEGORY.MAGICALMOMENTS};
        // The loop indexes names by ordinal, so it relies on the enum's order matching this array
        // and on the enum having at most six values.
        for (EnumFactory.Category category : EnumFactory.Category.values()) {
            assertEquals(category.ordinal(), Utilities.returnNotificationID(names[category.ordinal()]));
        }
        // The string "Diary" is not one of the constants, so it gets 6 like any other unknown
        // name.
        assertEquals(6, Utilities.returnNotificationID("Diary"));
    }
}

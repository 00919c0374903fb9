/*
 * Robolectric tests of which page MainActivity's web view loads. A launcher start loads the asset
 * index page, registers the JavaScript interface "activity", and creates an empty notification
 * table. An intent carrying category and child extras loads that category's section page with the
 * child in the query, and a myurl extra loads the album page. A tap that arrives while the
 * activity is open takes effect on the next resume, and only once. The back key walks the web view
 * history.
 */
package com.brirovo.coolgurukul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test starts with the app folder made and ends with it deleted, so the database does not
     * carry over from one test to the next.
     */
    @Rule
    public AppFolder appFolder = new AppFolder();

    @Test
    public void launcherStartsCordovaOnTheLaunchPageWithTableAndInterface() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        // A launcher intent carries no extras, so the index page is expected.
        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.wv).getLastLoadedUrl());
        assertNotNull(shadowOf(activity.wv).getJavascriptInterface("activity"));
        // Opened read-only straight from the app folder; the table must already exist with no
        // rows, so activity setup creates it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppFolder.DIR + "/app_database/NotificationDB.db", null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, db.rawQuery("SELECT * FROM notification", null).getCount());
        db.close();
    }

    /**
     * The extras a notification's content intent carries, as MessagingTest checks, built here
     * without a component.
     */
    private static Intent tap(String category, String childNid, String childName) {
        return new Intent().putExtra("category", category).putExtra("child_nid", childNid).putExtra("child_name", childName);
    }

    @Test
    public void notificationTapOpensTheSectionPageForTheChild() throws IOException {
        // The category names are matched as written, spelling included; each maps to a page under
        // the www assets.
        String[][] table = {
                {"Diary", "diary.html"}, {"Notice", "notice.html"}, {"Daily Report", "drs.html"},
                {"Magical Moment", "mmalbums.html"}, {"Calender Event", "calendar.html"},
                {"Learning Plan", "learningplan.html"}, {"Class Work", "classwork.html"}};
        for (String[] row : table) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap(row[0], "42", "Asha")).setup().get();
            // For example, Diary with 42 and Asha gives diary.html?child_nid=42&child_name=Asha.
            assertEquals("file:///android_asset/www/" + row[1] + "?child_nid=42&child_name=Asha", shadowOf(activity.wv).getLastLoadedUrl());
            // Opening the asset fails with an IOException if the page is not packaged, so each
            // mapped page must exist.
            activity.getAssets().open("www/" + row[1]).close();
        }
        // A myurl extra without any category is appended unchanged to the album page.
        Intent album = new Intent().putExtra("myurl", "?child_nid=7&child_name=Ravi");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, album).setup().get();
        assertEquals("file:///android_asset/www/mmalbums.html?child_nid=7&child_name=Ravi", shadowOf(activity.wv).getLastLoadedUrl());
    }

    @Test
    public void tapWhileOpenLoadsTheSectionOnceOnResumeAndUnknownCategoryKeepsThePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The section page loads during the resume that follows the new intent.
        controller.pause().newIntent(tap("Notice", "42", "Asha")).resume();
        String notice = "file:///android_asset/www/notice.html?child_nid=42&child_name=Asha";
        assertEquals(notice, shadowOf(controller.get().wv).getLastLoadedUrl());
        String index = "file:///android_asset/www/index.html";
        // After the page moves to index, a plain pause and resume must not reload the section, so
        // the tap is used only once.
        controller.get().loadUrl(index);
        controller.pause().resume();
        assertEquals(index, shadowOf(controller.get().wv).getLastLoadedUrl());

        // An unknown category leaves the current page as it is.
        controller.pause().newIntent(tap("Sports", "42", "Asha")).resume();
        assertEquals(index, shadowOf(controller.get().wv).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackThroughTheWebViewHistory() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowWebView webView = shadowOf(controller.get().wv);
        webView.pushEntryToHistory(webView.getLastLoadedUrl()); // the WebView's own part: it keeps each page loaded
        // History is now index then the diary page, pushed by hand just like the first entry.
        controller.pause().newIntent(tap("Diary", "42", "Asha")).resume();
        webView.pushEntryToHistory(webView.getLastLoadedUrl());

        // A key other than back leaves the page unchanged.
        controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("file:///android_asset/www/diary.html?child_nid=42&child_name=Asha", controller.get().wv.getUrl());
        // Back steps one entry back through the web view history, to index.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("file:///android_asset/www/index.html", controller.get().wv.getUrl());
    }
}

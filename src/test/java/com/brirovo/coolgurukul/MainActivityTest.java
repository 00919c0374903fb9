package com.brirovo.coolgurukul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AppFolder appFolder = new AppFolder();

    @Test
    public void launcherStartsCordovaOnTheLaunchPageWithTableAndInterface() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.wv).getLastLoadedUrl());
        assertNotNull(shadowOf(activity.wv).getJavascriptInterface("activity"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppFolder.DIR + "/app_database/NotificationDB.db", null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, db.rawQuery("SELECT * FROM notification", null).getCount());
        db.close();
    }
}

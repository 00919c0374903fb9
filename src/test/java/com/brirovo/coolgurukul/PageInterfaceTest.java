/*
 * Drives the JavaScript interface methods Register, UnRegister and TestMethod directly, against a
 * local SchoolServer reached through the JVM's HTTP proxy properties. The background tasks go to a
 * paused executor and run only when runBackgroundWork is called. That method runs them and then
 * idles the main looper, so their results reach the UI. The tests check registrations on the
 * server, logging of a refused call, and a PDF download that is saved under the app folder once
 * and then shown from there. A file name that would leave the app folder is refused.
 */
package com.brirovo.coolgurukul;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import school.SchoolServer;

/** The launch page's calls on the interface "activity", with the school's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PageInterfaceTest {
    /**
     * One folder is deleted after each test; the temporary folder is the root the server serves
     * files from.
     */
    @Rule
    public AppFolder appFolder = new AppFolder();
    @Rule
    public TemporaryFolder schoolFiles = new TemporaryFolder();

    private SchoolServer school;
    /**
     * Tasks queue here until runAll, so each test decides when network work happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private MainActivity activity;
    private MainActivity.MyJavaScriptInterface page;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port().
        school = new SchoolServer(0, schoolFiles.getRoot().toPath());
        // The app's address names the school's host: the JVM's proxy settings point it here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(school.port()));
        // The executor is set before the activity is built, so any task the page starts lands on
        // it.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (MainActivity.MyJavaScriptInterface) shadowOf(activity.wv).getJavascriptInterface("activity");
    }

    @After
    public void stop() {
        school.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * The order matters: the background work runs first, then the main looper idles so the results
     * posted back to the UI are handled.
     */
    private void runBackgroundWork() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerSendsTheKeptTokenAndUnregisterRemovesIt() {
        page.Register("Asha Rao");
        runBackgroundWork();
        // The token the app kept, under "fcmid", must be exactly the token the server holds,
        // paired with the user id.
        String token = activity.getSharedPreferences("CoolgSharedPreferences", Context.MODE_PRIVATE).getString("fcmid", "");
        assertEquals(Collections.singletonMap(token, "Asha Rao"), school.registrations());

        page.UnRegister();
        runBackgroundWork();
        assertTrue(school.registrations().isEmpty());
    }

    @Test
    public void unregisterBeforeRegisterIsRefusedAndTheAppCarriesOn() {
        // The server answers 404 for a token it does not hold; the test expects a
        // FileNotFoundException logged under "ERROR", and a later Register still succeeds.
        page.UnRegister();
        runBackgroundWork();
        assertTrue(ShadowLog.getLogsForTag("ERROR").get(0).throwable instanceof FileNotFoundException);

        page.Register("7");
        runBackgroundWork();
        assertEquals(1, school.registrations().size());
    }

    @Test
    public void pdfIsDownloadedOnceThenShownFromTheFolder() throws Exception {
        byte[] pdf = "%PDF-1.4 attachment".getBytes(StandardCharsets.US_ASCII);
        // The file is served at /files/report.pdf, the path of the URL below.
        Files.write(new File(schoolFiles.newFolder("files"), "report.pdf").toPath(), pdf);
        String url = "http://app.school.example/files/report.pdf";
        // The saved name is expected to be "report" followed by the second argument,
        // report1700000000; the shown page carries it as the query.
        String shown = "file:///android_asset/www/showPdf.html?report1700000000";

        page.TestMethod(url, "1700000000");
        runBackgroundWork();
        assertArrayEquals(pdf, Files.readAllBytes(new File(AppFolder.DIR, "report1700000000").toPath()));
        assertEquals(shown, shadowOf(activity.wv).getLastLoadedUrl());

        activity.loadUrl("file:///android_asset/www/index.html");
        // The file is already in the folder, so the PDF page loads at once and no download is
        // queued.
        page.TestMethod(url, "1700000000");
        assertEquals(shown, shadowOf(activity.wv).getLastLoadedUrl());
        // Even without a download, a "Loading.." progress dialog is showing.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading..", shadowOf(loading).getMessage());
        assertTrue(loading.isShowing());
        assertEquals(0, background.runAll());
    }

    @Test
    public void aNameThatWouldLeaveTheAppFolderIsRefused() {
        // "/../../x" would leave the app folder, so nothing is queued and the page stays on index.
        page.TestMethod("http://app.school.example/files/report.pdf", "/../../x");
        assertEquals(0, background.runAll());
        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.wv).getLastLoadedUrl());
    }
}

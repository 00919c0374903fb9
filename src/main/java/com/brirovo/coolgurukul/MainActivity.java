/*
 * Hosts the app's Cordova web view, chooses which bundled page to show from the launching intent,
 * and exposes a JavaScript bridge named activity to those pages. The category, child and myurl
 * extras are read in both onCreate and onResume and then removed, and onNewIntent replaces the
 * stored intent so that a notification tapped while the activity is running reaches onResume.
 * Through the bridge, pages register or unregister the device's Firebase token with a server using
 * background tasks, and open documents that are downloaded once into app storage and then shown by
 * a viewer page.
 */
package com.brirovo.coolgurukul;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;

public class MainActivity extends CordovaActivity
{
    /**
     * Set by Register and read by SendFcmToken when it builds the registration request.
     */
    String userid = "";
    /**
     * Token fetched in Register and sent by SendFcmToken.
     */
    String fcmid = "";
    /**
     * Stored token read back by UnRegister and sent by RemoveFcmToken; it is empty when none was
     * saved.
     */
    String getfcmid = "";
    WebView wv;
    ProgressDialog progress;
    /**
     * Directory and file name of the database whose notification table onCreate creates.
     */
    private static final String DATABASE_PATH = "//data//data//com.brirovo.coolgurukul//app_database//";
    private static final String DATABASE_NAME = "NotificationDB";
    /**
     * Shared preferences store the last registered token under the key fcmid; the editor is
     * created once in onCreate and reused by the bridge.
     */
    SharedPreferences sharedPreferences; 
    SharedPreferences.Editor editor;
 
    /**
     * super.init must run before loadUrl so the Cordova web view exists; the table is created with
     * IF NOT EXISTS, so running this on every launch leaves an existing table and its rows
     * unchanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();
        sharedPreferences =   getSharedPreferences("CoolgSharedPreferences",  MODE_PRIVATE);
        editor = sharedPreferences.edit();  
        SQLiteDatabase db = openOrCreateDatabase(DATABASE_PATH + File.separator + DATABASE_NAME + ".db", Context.MODE_PRIVATE, null);
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY , not_id TEXT , category TEXT, title TEXT, message TEXT, child_nid TEXT, child_name TEXT, messagecount INTEGER )";
        db.execSQL(CREATE_NOTIFICATION_TABLE);
        db.close();

        Bundle extras = getIntent().getExtras();
        // A launch flagged to start in the background sends the task behind other apps while the
        // page still loads.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false))
            {
                moveTaskToBack(true);
            }
	    String cat = getIntent().getStringExtra("category");
        String myurl =getIntent().getStringExtra("myurl");
        // myurl is appended directly to the albums page path, so it must carry its own query
        // string; for example ?a=1 gives mmalbums.html?a=1.
        if(myurl!=null) {
            loadUrl("file:///android_asset/www/mmalbums.html"+ myurl);
        }
        // Each known category opens its own page with the child's id and name as query parameters;
        // an unknown category loads nothing, and the launch page is used only when neither extra
        // is present.
        if(cat!=null) {
            if (cat.equals("Diary")) {
                loadUrl("file:///android_asset/www/diary.html?child_nid=" + getIntent().getStringExtra("child_nid") + "&child_name=" + getIntent().getStringExtra("child_name"));
            } else if (cat.equals("Notice")) {
                loadUrl("file:///android_asset/www/notice.html?child_nid=" + getIntent().getStringExtra("child_nid") + "&child_name=" + getIntent().getStringExtra("child_name"));
            } else if (cat.equals("Daily Report")) {
                loadUrl("file:///android_asset/www/drs.html?child_nid=" + getIntent().getStringExtra("child_nid") + "&child_name=" + getIntent().getStringExtra("child_name"));
            } else if (cat.equals("Magical Moment")) {
                loadUrl("file:///android_asset/www/mmalbums.html?child_nid=" + getIntent().getStringExtra("child_nid") + "&child_name=" + getIntent().getStringExtra("child_name"));
            } else if (cat.equals("Calender Event")) {
                loadUrl("file:///android_asset/www/calendar.html?child_nid=" + getIntent().getStringExtra("child_nid") + "&child_name=" + getIntent().getStringExtra("child_name"));
            } else if (cat.equals("Learning Plan")) {
                loadUrl("file:///android_asset/www/learningplan.html?child_nid=" + getIntent().getStringExtra("child_nid") + "&child_name=" + getIntent().getStringExtra("child_name"));
            } else if (cat.equals("Class Work")) {
                loadUrl("file:///android_asset/www/classwork.html?child_nid=" + getIntent().getStringExtra("child_nid") + "&child_name=" + getIntent().getStringExtra("child_name"));
            }
        }else if(myurl==null){
            loadUrl(launchUrl);
        }
        // Removing the extras keeps onResume, which runs right after onCreate, from loading the
        // same page a second time.
        getIntent().removeExtra("category");
        getIntent().removeExtra("myurl");
        // The Cordova engine's view is cast to WebView so that settings and the bridge can be
        // applied to it.
        wv = (WebView)(appView.getEngine().getView());
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts call the bridge methods as activity.Register, activity.UnRegister and
        // activity.TestMethod.
        MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(this);
        wv.addJavascriptInterface(myJavaScriptInterface, "activity");
    }
    /**
     * Storing the new intent lets onResume, which follows onNewIntent, see the extras from a
     * notification that reopened this activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
    /**
     * Repeats the routing from onCreate for the current intent but has no fallback to the launch
     * page, so resuming without extras keeps the page already shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String cat = getIntent().getStringExtra("category");
        String myurl =getIntent().getStringExtra("myurl");
        if(myurl!=null) {
            loadUrl("file:///android_asset/www/mmalbums.html"+ myurl);
        }
        if(cat!=null){
            if(cat.equals("Diary")){
                loadUrl("file:///android_asset/www/diary.html?child_nid="+ getIntent().getStringExtra("child_nid") +"&child_name="+ getIntent().getStringExtra("child_name"));

            }else if(cat.equals("Notice")){
                loadUrl("file:///android_asset/www/notice.html?child_nid="+ getIntent().getStringExtra("child_nid") +"&child_name="+ getIntent().getStringExtra("child_name"));

            }else if(cat.equals("Daily Report")){
                loadUrl("file:///android_asset/www/drs.html?child_nid="+ getIntent().getStringExtra("child_nid") +"&child_name="+ getIntent().getStringExtra("child_name"));

            }else if(cat.equals("Magical Moment")){
                loadUrl("file:///android_asset/www/mmalbums.html?child_nid="+ getIntent().getStringExtra("child_nid") +"&child_name="+ getIntent().getStringExtra("child_name"));

            }else if(cat.equals("Calender Event")){
                loadUrl("file:///android_asset/www/calendar.html?child_nid="+ getIntent().getStringExtra("child_nid") +"&child_name="+ getIntent().getStringExtra("child_name"));

            }else if(cat.equals("Learning Plan")){
                loadUrl("file:///android_asset/www/learningplan.html?child_nid="+ getIntent().getStringExtra("child_nid") +"&child_name="+ getIntent().getStringExtra("child_name"));

            }else if(cat.equals("Class Work")){
                loadUrl("file:///android_asset/www/classwork.html?child_nid="+ getIntent().getStringExtra("child_nid") +"&child_name="+ getIntent().getStringExtra("child_name"));

            }
        }
        // Clearing the extras makes the next resume, for example after returning from another app,
        // leave the current page alone.
        getIntent().removeExtra("category");
        getIntent().removeExtra("myurl");
    }
    /**
     * Sends the user id and token to the registration endpoint as two encoded path segments; the
     * fields are read when doInBackground runs, not when the task is created.
     */
    public class SendFcmToken extends AsyncTask<Void, Void, Void> {
        String result1;
        JSONArray ds;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void doInBackground(Void ... arg0) {
            try {
                URL url = new URL("http://app.school.example/mapp/device_registration/" + Uri.encode(userid) +"/"+ Uri.encode(fcmid));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // Each line is followed by a newline so the full body can be parsed as a JSON
                    // array; a body that is not a JSON array throws and is only logged.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    bufferedReader.close();
                    result1 = stringBuilder.toString();
                    ds = new JSONArray(result1);
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // The log call sits in its own try so that any failure while logging falls back to
                // printing the stack trace; the task returns null either way.
                try {
                    Log.e("ERROR", e.getMessage(), e);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            return null;
        }
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

        }
    }
    /**
     * Sends the stored token to the unregistration endpoint; an empty stored token still produces
     * a request, with an empty last segment.
     */
    public class RemoveFcmToken extends AsyncTask<Void, Void, Void> {
        String result1;
        JSONArray ds;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void doInBackground(Void ... arg0) {
            try {
                URL url = new URL("http://app.school.example/mapp/device_unregistration/" + Uri.encode(getfcmid) );

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    bufferedReader.close();
                    result1 = stringBuilder.toString();
                    ds = new JSONArray(result1);
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                try {
                    Log.e("ERROR", e.getMessage(), e);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            return null;
        }
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

        }
    }
    /**
     * The back key first walks the web view's history, so it reaches the default handling only
     * when there is no earlier page.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // If the webview can go back through its own history.
        if(keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            //Go back
            wv.goBack();
            ret = true;
        } else ret = super.onKeyDown(keyCode, event);
        return ret;
    }
    /**
     * Bridge object holding the context used for the download progress dialog.
     */
    class MyJavaScriptInterface {
        Context mContext;
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }
        /**
         * Opens a document. The local file name is the last path segment of url1 without its
         * extension, trimmed, followed by timestamp, so a URL ending in report.pdf with timestamp
         * 123 gives report123. An existing file is shown at once; otherwise it is downloaded
         * first.
         */
        @JavascriptInterface
        public void TestMethod(String url1,String timestamp) {
            String filename1 = url1.substring(url1.lastIndexOf('/') + 1);
            // Only the last dot is removed, so a.b.pdf becomes a.b; a name without a dot is kept
            // whole.
            filename1 = filename1.substring(0, filename1.contains(".") ? filename1.lastIndexOf(".") : filename1.length()).trim();
            String PATH = "/data/data/com.brirovo.coolgurukul/";

            // Names that resolve outside the app directory, such as ones containing .., are
            // refused before any file access.
            if (!isInsideDirectory(PATH, filename1 + timestamp)) {
                Log.d("DownloadManager", "Invalid file name: " + filename1 + timestamp);
                return;
            }
            File file = new File(PATH +filename1+timestamp);
            if (file.exists()) {
                String url = "file:///android_asset/www/showPdf.html?";
                url += filename1+timestamp;
                loadUrl(url);
                // The dialog covers the viewer while it loads and cannot be cancelled by the user;
                // the timer dismisses it after four seconds and then cancels itself so that its
                // thread ends.
                final ProgressDialog progress = new ProgressDialog(MainActivity.this);
                progress.setMessage("Loading..");
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();

                final long period = 4000;
                final Timer timer=new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        progress.dismiss();
                        timer.cancel();
                    }
                }, period);
            } else {
                // The download task receives the source URL and the local name, and it opens the
                // viewer itself when done.
                new DownloadFileFromURL().execute(url1, filename1+timestamp);
            }
        }
        /**
         * Records the user id and the current Firebase token; if no token is available yet,
         * nothing is saved or sent.
         */
        @JavascriptInterface
        public void Register(String u) {
            userid=u;
            fcmid=FirebaseInstanceId.getInstance().getToken();
            if (fcmid == null) {
                return;
            }
            // commit writes synchronously, so the token is stored before the registration request
            // starts and UnRegister can read it later.
            editor.putString("fcmid", fcmid);
            editor.commit();
            new SendFcmToken().execute();
        }
        @JavascriptInterface
        public void UnRegister() {
            // Reads the token saved by Register, defaulting to an empty string when the device
            // never registered.
            getfcmid=sharedPreferences.getString("fcmid", "");
            new RemoveFcmToken().execute();
        }
        /**
         * Returns true only when name, resolved against base with links and dot segments removed,
         * lies strictly below base; base itself, or a path that cannot be resolved, returns false.
         * For example, base /b with name ../c resolves to /c, which fails.
         */
        private boolean isInsideDirectory(String base, String name) {
            try {
                File dir = new File(base).getCanonicalFile();
                File target = new File(dir, name).getCanonicalFile();
                // The appended separator stops a sibling such as /b2 from passing the prefix test
                // for /b.
                return target.getPath().startsWith(dir.getPath() + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        /**
         * Shared between the download task's callbacks on the UI thread.
         */
        private ProgressDialog pDialog;
        public static final int  progress_bar_type = 0;
        /**
         * Downloads a URL into the app directory while showing a horizontal progress dialog; the
         * arguments are the source URL and the file name, and the result is that name on success
         * or null on failure.
         */
        class DownloadFileFromURL extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setCancelable(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.show();
            }
            @Override
            protected String doInBackground(String... f_url) {
                int count;
                try {
                    String PATH = "/data/data/com.brirovo.coolgurukul/";
                    // The name is checked again before any network access, so an invalid name ends
                    // the task with null.
                    if (!isInsideDirectory(PATH, f_url[1])) {
                        throw new IOException("Invalid file name: " + f_url[1]);
                    }
                    URL url = new URL(f_url[0]);
                    // Only the name is used from this File; it is later joined to PATH as a string
                    // to form the output path.
                    File file = new File(f_url[1]);
                    /* Open a connection to that URL. */
                    URLConnection ucon = url.openConnection();
                    /*
                     * Define InputStreams to read from the URLConnection.
                     */
                    int lenghtOfFile = ucon.getContentLength();
                    InputStream is = ucon.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    /*
                     * Read bytes to the Buffer until there is nothing more to
                     * read(-1).
                     */
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);
                    // The whole body is read byte by byte into memory before anything is written,
                    // so a failure while reading creates no file.
                    long total = 0;
                    while ((count = bis.read()) != -1) {
                        total++;
                        // Progress is a percentage of the declared length; for example, 512 of
                        // 2048 bytes gives 25. When the length is unknown (-1 or 0), nothing is
                        // published and the bar stays at zero.
                        if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        baf.append((byte) count);
                    }
                    bis.close();

                    /* Write the bytes read to the file. */
                    FileOutputStream fos = new FileOutputStream(PATH + file );
                    // The stream is closed even if the write fails; an IOException anywhere in the
                    // download is logged and yields null.
                    try {
                        fos.write(baf.toByteArray());
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    Log.d("DownloadManager", "Error: " + e);
                    return null;
                }
                // Returning the name lets onPostExecute build the viewer URL.
                return f_url[1];
            }
            /**
             * Receives the percentage strings published during the download and sets them on the
             * bar.
             */
            protected void onProgressUpdate(String... progress) {
                super.onProgressUpdate(progress);
                pDialog.setProgress(Integer.parseInt(progress[0]));
            }
            @Override
            protected void onPostExecute(String  file_url)
            {
                pDialog.dismiss();
                // On failure the dialog is closed and the current page stays.
                if (file_url == null) {
                    return;
                }
                String url = "file:///android_asset/www/showPdf.html?";
                url +=file_url ;
                loadUrl(url);
            }
        }
    }
}

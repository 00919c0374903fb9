/*
 * Turns each incoming Firebase data message into a stored record and a system notification that
 * reopens MainActivity on the matching page. onMessageReceived copies the category, child id and
 * child name into fields that sendNotification then reads, so for each message the two must run in
 * that order. The notification carries those values as intent extras, which MainActivity uses to
 * choose the page. Notifications for the same child and category share one ID, so a newer one
 * replaces the older one in the tray.
 */
package com.brirovo.coolgurukul;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brirovo.coolgurukul.util.DatabaseUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyGcmListenerService";
    /**
     * Set for each message in onMessageReceived and read by sendNotification.
     */
    String category="";
    String child_name = "";
    String child_nid = "";
    String msg_count="";
    DatabaseUtils dbutils;
    Context context = this;
    /**
     * Holds the ID of the last notification posted.
     */
    int ID;

    /**
     * Called when message is received.
     *
     * @param message The FCM message object which contains all data needed to
     *                display notification
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A new DatabaseUtils is created for each message from this service's context.
        dbutils = new DatabaseUtils(context);
        String link = "";
        String title = message.getData().get("title");
        String textMessage = message.getData().get("message");
        String soundUri = "default";
        category = message.getData().get("category");
        child_nid = message.getData().get("child_nid");
        child_name = message.getData().get("child_name");
        // The record is saved before anything else, with the message id, its fields and a count of
        // 1.
        dbutils.addnotification(message.getData().get("id"), category, title, child_nid, child_name, textMessage, "1");
        int id = 0;
        // A missing id leaves the notification data id at 0; a present one must be a decimal
        // integer.
        Object objId = message.getData().get("id");
        if(objId != null)
            id = Integer.valueOf(objId.toString());
        NotificationData notificationData = new NotificationData(link, id, title, textMessage, soundUri);
        sendNotification(notificationData);
    }
    private void sendNotification(NotificationData notificationData){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("TEXT", notificationData.getTextMessage());
        intent.putExtra("New Task", notificationData.getTitle());
        intent.putExtra("category",category);
        intent.putExtra("child_nid",child_nid);
        intent.putExtra("child_name",child_name);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code built from the category and child id gives each pair its own pending
        // intent, and FLAG_UPDATE_CURRENT puts the newest extras into it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (category + child_nid).hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = null;

        try {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
            // Title and text are URL-decoded as UTF-8, so, for example, a plus sign becomes a
            // space.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(URLDecoder.decode(notificationData.getTitle(), "UTF-8"))
                    .setContentText(URLDecoder.decode(notificationData.getTextMessage(), "UTF-8"))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(bm)
                    .setSmallIcon(R.drawable.ic_stat_name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (notificationBuilder != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification ID is child_nid followed by one digit for the category; for
            // example, child 42 with Notice gives 422. child_nid must be all digits and short
            // enough to fit an int, and categories not listed here post nothing.
            if(category.equals("Diary")){
                ID = Integer.parseInt(child_nid+"1");
                notificationManager.notify(ID /* ID of notification */, notificationBuilder.build());
            }else if(category.equals("Notice")){
                ID = Integer.parseInt(child_nid+"2");
                notificationManager.notify(ID /* ID of notification */, notificationBuilder.build());
            }else if(category.equals("Calender Event")){
                ID = Integer.parseInt(child_nid+"3");
                notificationManager.notify(ID /* ID of notification */, notificationBuilder.build());
            }else if(category.equals("Class Work")){
                ID = Integer.parseInt(child_nid+"4");
                notificationManager.notify(ID /* ID of notification */, notificationBuilder.build());
            }else if(category.equals("Learning Plan")){
                ID = Integer.parseInt(child_nid+"5");
                notificationManager.notify(ID /* ID of notification */, notificationBuilder.build());
            }else if(category.equals("Magical Moment")){
                ID = Integer.parseInt(child_nid+"6");
                notificationManager.notify(ID /* ID of notification */, notificationBuilder.build());
            }else if(category.equals("Daily Report")){
                ID = Integer.parseInt(child_nid+"7");
                notificationManager.notify(ID /* ID of notification */, notificationBuilder.build());
            }
        }else {
            Log.d(TAG, "Não foi possível criar objeto notificationBuilder");
        }
    }
}

/*
 * Turns Firebase Cloud Messaging messages that reach onMessageReceived into system notifications.
 * It reads the "data" entry as a JSON string, takes the title from "item2" and the text from
 * "item3", and falls back to fixed text when parsing fails. Tapping the notification opens
 * SplashActivity, and each notification is posted under an id taken from the current time.
 */
package com.obvatra.simba.mahakalapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvatra.simba.mahakalapp.R;
import com.obvatra.simba.mahakalapp.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRecieveService  extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        // Default title, kept whenever "item2" cannot be read.
        String title = "Mahakal HD Wallpaper";
        String message_text;
        // The "data" value is the JSON payload; without one, "null" is no JSON object and the
        // fallbacks below stay.
        String payload = String.valueOf(remoteMessage.getData().get("data"));

        Log.d("FirebaseNotification", "Notification Message Body: " + payload);

        try
        {
            // Parsing is all-or-nothing per key: if "item2" is present but "item3" is missing,
            // title is already set from "item2" while message_text falls back to "get
            // Notification".
            JSONObject jsonObject = new JSONObject(payload);
            title = jsonObject.getString("item2");
            message_text = jsonObject.getString("item3");
        } catch(JSONException ex)
        {
            ex.printStackTrace();
            message_text = "get Notification";
        }

        // The launcher icon is decoded into a Bitmap for use as the large icon.
        Bitmap picture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Log.e("Message", remoteMessage.getData().toString());

        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are finished instead
        // of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(picture);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message_text);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        // ARGB colour with the light on for 3000 ms and off for 3000 ms.
        notificationBuilder.setLights(0xffff00ff,3000,3000);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        Notification notification = notificationBuilder.build();
        // ORing the flags in adds default vibration and sound on top of whatever build() already
        // set, rather than replacing those defaults.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The millisecond clock is truncated to an int, so messages arriving at different
        // milliseconds get different ids and stack up instead of replacing each other.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }
}

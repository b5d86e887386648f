/*
 * Delivers push messages straight to MessageRecieveService and checks the one notification it
 * posts. The title and text come from the JSON carried under the "data" key. Fixed fallbacks apply
 * when those fields or the whole payload are absent. Tapping the notification must open
 * SplashActivity.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.obvatra.simba.mahakalapp.service.MessageRecieveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageRecieveServiceTest {

    /**
     * Builds the message with the JSON under "data", or with no data at all when payload is null.
     * It then requires exactly one posted notification, which holds because each Robolectric test
     * starts with an empty notification manager.
     */
    private Notification receive(String payload) {
        MessageRecieveService service = Robolectric.setupService(MessageRecieveService.class);
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        service.onMessageReceived((payload == null ? message : message.addData("data", payload)).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushMessageShowsPayloadTitleAndTextAndOpensSplash() {
        // The payload's item2 must become the title and item3 the text.
        Notification notification = receive("{\"item1\":\"7\",\"item2\":\"New Wallpapers\",\"item3\":\"Ten new Mahakal wallpapers\"}");
        assertEquals("New Wallpapers", shadowOf(notification).getContentTitle().toString());
        assertEquals("Ten new Mahakal wallpapers", shadowOf(notification).getContentText().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void pushMessageWithoutTitleAndTextUsesFallbacks() {
        // The payload carries only item1, so both title and text fall back.
        Notification notification = receive("{\"item1\":\"7\"}");
        assertEquals("Mahakal HD Wallpaper", shadowOf(notification).getContentTitle().toString());
        assertEquals("get Notification", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void pushMessageWithoutDataUsesFallbacks() {
        Notification notification = receive(null);
        assertEquals("Mahakal HD Wallpaper", shadowOf(notification).getContentTitle().toString());
        assertEquals("get Notification", shadowOf(notification).getContentText().toString());
    }
}

/*
 * Delivers push messages to MyFirebaseMessagingService as MESSAGING_EVENT intents and checks the
 * effect of each comboType. Y stores a notice, N posts a notification, Q and Q1 run SQL on the
 * user and transit databases, and UY and UN set the update flag. A new-token intent is checked
 * through the tokens the rule's server records. Each push builds and starts a fresh service, then
 * waits for its work before the databases, notification manager or preferences are read.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bravitra.agplove53.y2014.miryangbus.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;

/** Job 32: push messages and token registration through the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @Rule
    public final StandIn standIn = StandIn.withTransitDb();

    /**
     * The extras carry the message fields the service reads; startCommand(0, 1) delivers the
     * intent as a single start with id 1.
     */
    private void push(String comboType, String title, String content, String url) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("comboType", comboType).putExtra("title", title).putExtra("content", content).putExtra("url", url);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Waits for the service's work so the assertions see its writes.
        StandIn.settleAll();
    }

    /**
     * Returns the first column of the first row as a string, or null when the query returns no
     * rows; try-with-resources closes the cursor.
     */
    private String one(android.database.sqlite.SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void noticeMessageIsStoredUnreadAndUrlDecoded() throws Exception {
        // The title and url arrive percent-encoded, and the content uses + for a space; they are
        // stored decoded as 'a b&c' and a plain url, with readYn set to N.
        push("Y", "%EC%95%88%EB%82%B4", "a+b%26c", "http%3A%2F%2Fexample.org");
        UserDbHelper db = UserDbHelper.getInstance(standIn.context);
        assertEquals("안내|a b&c|http://example.org|N",
                one(db.database, "select title || '|' || content || '|' || url || '|' || readYn from Notice order by id desc limit 1"));
    }

    @Test
    public void alertMessagePostsANotificationThatOpensTheApp() throws Exception {
        push("N", "제목", "내용", "");
        NotificationManager nm = (NotificationManager) standIn.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the id the service posts it with.
        Notification n = shadowOf(nm).getNotification(999991235);
        assertEquals("제목", shadowOf(n).getContentTitle().toString());
        assertEquals("내용", shadowOf(n).getContentText().toString());
        // Tapping the notification must start InitActivity, as its content intent's saved intent
        // shows.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(InitActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void sqlMessagesRunOnTheUserAndTransitDatabases() throws Exception {
        // Statements are split on ^^^, and the broken middle one does not stop the others, so both
        // inserts land and the table holds 2 rows.
        push("Q", "", "insert into RouteHistory (routeId) values ('A1')^^^bad sql^^^insert into RouteHistory (routeId) values ('A2')", "");
        assertEquals("2", one(UserDbHelper.getInstance(standIn.context).database, "select count(*) from RouteHistory"));
        // Q1 runs on the transit database, and the percent-encoded literal is decoded before the
        // statement runs, storing 테스트.
        push("Q1", "", "update Route set company = '%ED%85%8C%EC%8A%A4%ED%8A%B8' where routeId = '3410011'", "");
        assertEquals("테스트", one(TransitDbHelper.getInstance(standIn.context).db, "select company from Route where routeId = '3410011'"));
    }

    @Test
    public void updateMessagesSetTheAppUpdateFlag() throws Exception {
        push("UY", "", "", "");
        assertTrue(standIn.context.getSharedPreferences("app_pref", 0).getBoolean("APP_UPDATE", false));
        push("UN", "", "", "");
        // UN clears the flag; the default here is true, so a missing key would fail rather than
        // pass.
        assertFalse(standIn.context.getSharedPreferences("app_pref", 0).getBoolean("APP_UPDATE", true));
    }

    @Test
    public void newTokenIsRegisteredWithTheRegionName() throws Exception {
        // A token refresh arrives as ACTION_NEW_TOKEN with the token in a "token" extra.
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok-1");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        StandIn.settleAll();
        assertEquals(1, standIn.server.tokens().size());
        // Exactly one registration is recorded: the region name miryangbus paired with the token.
        assertArrayEquals(new String[]{"miryangbus", "tok-1"}, standIn.server.tokens().get(0));
    }
}

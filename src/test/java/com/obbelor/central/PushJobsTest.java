/*
 * Runs push scenarios against a real mosquitto broker, started once per class on a free loopback
 * port. startBroker writes a temporary config, launches the process, copies its output into
 * brokerLog and sets the port in the central.mqtt.port system property before any test runs. Each
 * test logs in and stores the system parameters so the app learns that port. It then drives
 * ImClientService through minuteTick and waits on brokerLog for broker lines such as SUBACK or
 * DISCONNECT. Messages come from a separate short-lived MQTT client, and effects are checked on
 * the shadowed NotificationManager, the stored class notes and the sent broadcasts.
 */
package com.obbelor.central;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallenex.im.ImClientService;
import com.obbelor.central.action.ClassInfoAction;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.SettingActivity;
import com.obbelor.central.activity.WelcomeActivity;
import com.obbelor.central.entity.ClassNoteBean;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1 and J3: push messages from a real MQTT broker (mosquitto on loopback) through ImClientService. */
public class PushJobsTest extends AppTest {
    /**
     * One broker process serves every test in the class, and stopBroker destroys it.
     */
    private static Process broker;
    private static File config;
    /**
     * A StringBuffer because the reader thread appends while test threads call indexOf and length.
     * It only grows during the class, so a length taken before an action marks where that action's
     * lines begin.
     */
    private static final StringBuffer brokerLog = new StringBuffer();

    /**
     * Set by the first minuteTick of a test and reused by later ticks, so a second start command
     * reaches the same service instance; it stays null if a test never ticks.
     */
    private ServiceController<ImClientService> service;

    @BeforeClass
    public static void startBroker() throws Exception {
        // Binding port 0 lets the system choose a free port; the probe socket is closed before
        // mosquitto is told to listen on that number.
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        config = File.createTempFile("mosquitto", ".conf");
        // The listener binds only 127.0.0.1. Anonymous clients are allowed, so the sender and
        // watcher connect without credentials. log_type all makes the SUBACK and DISCONNECT lines
        // appear that the tests wait for, and log_dest stderr reaches the reader through
        // redirectErrorStream.
        Files.write(config.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\nlog_type all\nlog_dest stderr\n")
                .getBytes(StandardCharsets.UTF_8));
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", config.getPath()).redirectErrorStream(true).start();
        // The output must be drained continuously. The loop ends when the stream closes after
        // destroy, and the exception that can come with that is swallowed.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(broker.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    brokerLog.append(line).append('\n');
                }
            } catch (Exception ended) {
                // the broker was stopped
            }
        });
        // Daemon, so this thread never keeps the JVM alive after the tests finish.
        reader.setDaemon(true);
        reader.start();
        // publish, the watcher and systemParameters all read the port from this property.
        System.setProperty("central.mqtt.port", String.valueOf(port));
        // Waits up to 10 seconds for mosquitto to report its listen socket, checking every 20 ms.
        // It fails early with everything logged so far if the process has died or the deadline
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (brokerLog.indexOf("listen socket on port " + port) < 0) {
            assertTrue("mosquitto did not start: " + brokerLog, broker.isAlive() && System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        // Waiting up to 10 seconds after destroy lets the process release the port before the
        // temporary config is removed.
        broker.destroy();
        broker.waitFor(10, TimeUnit.SECONDS);
        config.delete();
    }

    @After
    public void stopService() {
        // Destroying the service ends its connection, so the next test starts with no client
        // subscribed.
        if (service != null) {
            service.destroy();
        }
    }

    /** J1: a message on the user's topic is stored as a class note, notified (id 124) and shown as red dots; one on "broadcast" is notified only. */
    @Test
    public void pushMessageIsStoredNotifiedAndFlagged() throws Exception {
        loggedIn("13800000000", "pass1234");
        // The push switch must be on, or the service does not connect.
        PrefUtils.putString(Constants.SWITH_MESSAGE, Constants.SWITH_MESSAGE_ON, app());
        systemParameters();
        MainActivity main = start(MainActivity.class, null);
        // Count of notes before the push, so the check below expects exactly one more.
        int stored = notes("10001");
        int mark = brokerLog.length();
        // The message is published non-retained, so it would be lost if it arrived before the
        // subscription. Waiting for the SUBACK to client 10001 after the mark ensures the service
        // has subscribed.
        minuteTick();
        waitForBroker(mark, "Sending SUBACK to 10001");

        publish("user/10001", "{\"msgId\":\"j1-note\",\"msgType\":\"0\",\"userId\":\"10001\",\"content\":{\"courseName\":\"少儿美术\","
                + "\"school_name\":\"黄浦区实验小学\",\"class_date\":\"2024-05-06\"}}");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 124 carries the topic as its content text, which the next assertion checks.
        waitFor("notification", () -> shadowOf(nm).getNotification(124) != null);
        assertEquals("user/10001", shadowOf(shadowOf(nm).getNotification(124)).getContentText().toString());
        assertEquals(stored + 1, notes("10001"));
        // The first note returned is expected to be the one just pushed, still unclicked ("0"),
        // and its arrival sets FLAG to MY_NOTE.
        ClassNoteBean note = ClassInfoAction.getClassLists("10001", new int[] {0, 1}).get(0);
        assertEquals("少儿美术", note.getContent().getCourseName());
        assertEquals("0", note.getContent().getIsClick());
        assertEquals(Constants.MY_NOTE, PrefUtils.getString(Constants.FLAG, "", app()));
        waitFor("red dot on the Mine tab", () -> main.findViewById(R.id.msg_point).getVisibility() == View.VISIBLE);
        assertTrue(broadcastSent(Constants.MSG_NOTE_RECEIVER));

        // A message on "broadcast" replaces notification 124, now showing that topic, but adds no
        // note, so the count stays at stored + 1.
        publish("broadcast", "{\"msgType\":\"9\"}");
        waitFor("broadcast notification", () -> "broadcast".equals(
                String.valueOf(shadowOf(shadowOf(nm).getNotification(124)).getContentText())));
        assertEquals(stored + 1, notes("10001"));
    }

    /** J3: switched off in Settings, the next start of the service drops the connection, and a message sent then never arrives. */
    @Test
    public void pushSwitchedOffInSettingsTearsTheConnectionDown() throws Exception {
        loggedIn("13800000000", "pass1234");
        PrefUtils.putString(Constants.SWITH_MESSAGE, Constants.SWITH_MESSAGE_ON, app());
        systemParameters();
        int mark = brokerLog.length();
        minuteTick();
        waitForBroker(mark, "Sending SUBACK to 10001");

        // Tapping the switch in Settings stores SWITH_MESSAGE_OFF; the next tick must then make
        // the service send DISCONNECT.
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.img_swith);
        assertEquals(Constants.SWITH_MESSAGE_OFF, PrefUtils.getString(Constants.SWITH_MESSAGE, "", app()));
        mark = brokerLog.length();
        minuteTick();
        waitForBroker(mark, "Received DISCONNECT from 10001");

        // A second subscriber shows the broker did route the message. Once it has seen one
        // delivery, the missing notification and note can only mean the service was no longer
        // listening.
        MqttClient watcher = new MqttClient("tcp://127.0.0.1:" + System.getProperty("central.mqtt.port"), "watcher", new MemoryPersistence());
        AtomicInteger seen = new AtomicInteger();
        watcher.connect();
        watcher.subscribe("user/10001", 1, (topic, message) -> seen.incrementAndGet());
        publish("user/10001", "{\"msgId\":\"j3-note\",\"msgType\":\"0\",\"userId\":\"10001\",\"content\":{\"courseName\":\"围棋\"}}");
        waitFor("the broker to route the message", () -> seen.get() == 1);
        watcher.disconnect();
        watcher.close();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(124));
        // A wide range of notes, where null also counts as none; no note may carry the "j3-note"
        // id.
        List<ClassNoteBean> notes = ClassInfoAction.getClassLists("10001", new int[] {0, 1000});
        assertTrue(notes == null || notes.stream().noneMatch(n -> "j3-note".equals(n.getMsgId())));
    }

    /** A1 stores the IM host and port from /sys/getSystemParam. */
    private static void systemParameters() {
        // Runs the welcome screen only until the IM port it stores equals the broker's port, which
        // is the port the service will connect to.
        start(WelcomeActivity.class, null);
        waitFor("IM port stored", () -> PrefUtils.getInt(Constants.SERVER_PORT, 0, app())
                == Integer.getInteger("central.mqtt.port"));
    }

    /** The minute tick: LocalCache's receiver starts the service, which runs its start command. */
    private void minuteTick() {
        // ACTION_TIME_TICK reaches the app's receiver, which starts the service.
        // getNextStartedService removes that intent from the shadow's queue, so each tick reads
        // only its own start.
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Intent[] started = new Intent[1];
        waitFor("service started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(ImClientService.class.getName(), started[0].getComponent().getClassName());
        // Only the first tick creates the service; later ticks deliver another start command
        // (flags 0, startId 1) to the same instance.
        if (service == null) {
            service = Robolectric.buildService(ImClientService.class, started[0]).create();
        }
        service.withIntent(started[0]).startCommand(0, 1);
    }

    private static void waitForBroker(int from, String line) {
        // Searching from the mark skips older lines, for example a SUBACK to 10001 left by an
        // earlier tick or test.
        waitFor("broker: " + line, () -> brokerLog.indexOf(line, from) >= 0);
    }

    private static void publish(String topic, String json) throws Exception {
        // MqttClient is blocking. connect and a QoS 1 publish return only after the broker has
        // answered, so the message is with the broker before disconnect.
        MqttClient sender = new MqttClient("tcp://127.0.0.1:" + System.getProperty("central.mqtt.port"), "sender", new MemoryPersistence());
        sender.connect();
        sender.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
        sender.disconnect();
        sender.close();
    }

    private static int notes(String userId) {
        List<ClassNoteBean> all = ClassInfoAction.getClassLists(userId, new int[] {0, 1000});
        // A null list counts as zero notes.
        return all == null ? 0 : all.size();
    }

    private static boolean broadcastSent(String action) {
        // Looks through every broadcast the application sent so far, not only the latest one.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}

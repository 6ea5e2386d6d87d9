/*
 * Tests framing and MessageReceiver below the back end. The tests build PushMessage bytes and feed
 * them to MessageReceiver.onMessage, or play the server on a local ServerSocket that
 * PushSocketThread connects to through the static serverPort. The service and app fields come from
 * PushTestBase. The tests change the static PushClientService fields and set messageScheduler back
 * to null afterwards.
 */
package com.welvaren.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.protobuf.ByteString;
import com.welvaren.push.proto.PushMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageTest extends PushTestBase {

    /**
     * A message with id "7" and a notice whose ticker reads "Hi:there"; params are set only when
     * given.
     */
    private static byte[] message(PushMessage.Cmd cmd, String params) {
        PushMessage.Builder builder = PushMessage.newBuilder().setCmd(cmd)
                .setFirstPart(ByteString.copyFromUtf8("7"))
                .setSecondPart(ByteString.copyFromUtf8("{\"title\":\"Hi\",\"content\":\"there\"}"));
        if (params != null) {
            builder.setParams(params);
        }
        return builder.build().toByteArray();
    }

    @Test
    public void aFramedMessageIsReadBackAndOneLackingARequiredPartIsRefused() throws Exception {
        service = Robolectric.buildService(PushClientService.class).create();
        MessageReceiver receiver = new MessageReceiver(service.get());
        byte[] payload = message(PushMessage.Cmd.PUSH, null);
        PushSocketThread thread = new PushSocketThread(null, receiver);
        thread.setFirstPacket(payload);
        // setFirstPacket stores a 4-byte big-endian length before the payload, so reading that int
        // gives back payload.length.
        assertEquals(payload.length, ByteBuffer.wrap(thread.firstPacket).getInt());
        byte[] read = Arrays.copyOfRange(thread.firstPacket, 4, thread.firstPacket.length);

        // onMessage takes a buffer, an offset and a length, so the stripped frame is passed whole.
        receiver.onMessage(read, 0, read.length);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Hi:there", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

        // buildPartial skips the required-field check; the missing second part makes the receiver
        // refuse it, so the count stays at 1.
        byte[] incomplete = PushMessage.newBuilder().setFirstPart(ByteString.copyFromUtf8("8"))
                .buildPartial().toByteArray();
        receiver.onMessage(incomplete, 0, incomplete.length);
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void theIntervalOfAMessageIsAtLeastFiveMinutesAndAHeartbeatsIsIgnored() throws Exception {
        service = Robolectric.buildService(PushClientService.class).create();
        MessageReceiver receiver = new MessageReceiver(service.get());
        // The receiver changes the interval of PushClientService.messageScheduler, so the test
        // installs a thread there and reads its private keepAliveInterval by reflection.
        PushClientService.messageScheduler = new PushSocketThread(null, receiver);
        Field interval = PushSocketThread.class.getDeclaredField("keepAliveInterval");
        interval.setAccessible(true);

        byte[] heartbeat = message(PushMessage.Cmd.HEARTBEAT, "get_message_interval=600");
        receiver.onMessage(heartbeat, 0, heartbeat.length);
        // An interval in a heartbeat's params is ignored, and the field keeps its initial 0.
        assertEquals(0, interval.get(PushClientService.messageScheduler));

        byte[] shortInterval = message(PushMessage.Cmd.PUSH, "get_message_interval=60");
        receiver.onMessage(shortInterval, 0, shortInterval.length);
        // 60 s is below the floor, so it is raised to 5 * 60 * 1000 = 300000 ms.
        assertEquals(5 * 60 * 1000, interval.get(PushClientService.messageScheduler));

        byte[] longInterval = message(PushMessage.Cmd.PUSH, "get_message_interval=600");
        receiver.onMessage(longInterval, 0, longInterval.length);
        // 600 s is above the floor and is kept: 600000 ms.
        assertEquals(600 * 1000, interval.get(PushClientService.messageScheduler));
        PushClientService.messageScheduler = null;
    }

    @Test
    public void aFrameLongerThanOneMegabyteDropsTheConnection() throws Exception {
        // Port 0 takes any free port with a backlog of 1; the thread connects here through
        // serverPort and the default "localhost" host.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            PushClientService.serverPort = peer.getLocalPort();
            PushSocketThread thread = new PushSocketThread(null, null);
            thread.setFirstPacket(new byte[] {1, 2, 3});
            thread.activate();
            thread.start();
            try (Socket client = peer.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                // The thread's first write is the framed first packet: length 3, then its three
                // bytes.
                assertEquals(3, in.readInt());
                in.readFully(new byte[3]);
                // A length prefix of 1024 * 1024 + 1 = 1048577 makes the thread close the
                // connection. The 5 s timeout turns a hang into a failure, and -1 is the end of
                // the stream.
                new DataOutputStream(client.getOutputStream()).writeInt(1024 * 1024 + 1);
                client.setSoTimeout(5000);
                assertEquals(-1, in.read());
            } finally {
                thread.shutdown();
            }
        }
    }

    @Test
    public void aFrameThatArrivesInPiecesIsReadWhole() throws Exception {
        service = Robolectric.buildService(PushClientService.class).create();
        byte[] payload = message(PushMessage.Cmd.PUSH, null);
        byte[] frame = ByteBuffer.allocate(4 + payload.length).putInt(payload.length).put(payload).array();
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            PushClientService.serverPort = peer.getLocalPort();
            PushSocketThread thread = new PushSocketThread(null, new MessageReceiver(service.get()));
            thread.setFirstPacket(new byte[] {1});
            thread.activate();
            thread.start();
            try (Socket client = peer.accept()) {
                // The frame is cut into bytes 0-1 (half the length prefix), bytes 2-5 (the rest of
                // the prefix and two payload bytes), then the remainder. The 200 ms sleeps make
                // each piece arrive on its own.
                int[] cuts = {0, 2, 6, frame.length};
                for (int i = 1; i < cuts.length; i++) {
                    client.getOutputStream().write(frame, cuts[i - 1], cuts[i] - cuts[i - 1]);
                    Thread.sleep(200);
                }
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                await("notification", () -> shadowOf(nm).size() == 1);
            } finally {
                // Shut down in finally, so the thread never outlives the test even when an
                // assertion fails.
                thread.shutdown();
            }
        }
    }
}

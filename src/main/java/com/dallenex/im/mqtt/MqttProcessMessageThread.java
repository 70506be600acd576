/*
 * Runs one MQTT client on a thread that the first getInstance call creates and starts. Its loop
 * connects and subscribes whenever no client is connected and the listener reports network. It
 * then waits on a queue for up to the keepalive interval: queued publish messages are sent, and
 * the wake-up marker only ends the wait. onDestroy stops the loop, which then closes the client.
 */
package com.dallenex.im.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the push connection to the IM broker (Paho, clean session, in-memory persistence) on its
 * own thread. It subscribes to the user's topic "user/" + clientId and to the broadcast topic
 * "broadcast", hands each arriving message to the service, publishes what the service puts, and
 * reconnects when woken up or after a keepalive interval without connection.
 */
public class MqttProcessMessageThread extends Thread implements MqttCallback {
	private static final String TAG = "MqttThread";
	public static final String TOPIC_USER = "user/";
	public static final String TOPIC_BROADCAST = "broadcast";
	/**
	 * Only makes the blocked poll return, so the loop re-checks the connection or mRunning.
	 */
	private static final Object WAKE_UP = new Object();

	/**
	 * Cleared by onDestroy, so the next getInstance builds and starts a new thread.
	 */
	private static MqttProcessMessageThread sInstance;

	private final MqttInitInfo mInfo;
	private final OnMqttSeviceIF mListener;
	private final LinkedBlockingQueue<Object> mQueue = new LinkedBlockingQueue<Object>();
	private volatile boolean mRunning = true;
	private MqttClient mClient;

	/**
	 * info and listener matter only when the thread is created; later calls return the existing
	 * thread.
	 */
	public static synchronized MqttProcessMessageThread getInstance(MqttInitInfo info, OnMqttSeviceIF listener) {
		if (sInstance == null) {
			sInstance = new MqttProcessMessageThread(info, listener);
			sInstance.start();
		}
		return sInstance;
	}

	private MqttProcessMessageThread(MqttInitInfo info, OnMqttSeviceIF listener) {
		super(TAG);
		mInfo = info;
		mListener = listener;
	}

	public void put_message(MqttPublishMessage message) {
		mQueue.offer(message);
	}

	public void onWakeUp() {
		mQueue.offer(WAKE_UP);
	}

	public void onDestroy() {
		synchronized (MqttProcessMessageThread.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
		mRunning = false;
		// The flag is cleared before the marker is queued, so the woken loop exits instead of
		// polling again.
		mQueue.offer(WAKE_UP);
	}

	@Override
	public void run() {
		while (mRunning) {
			if ((mClient == null || !mClient.isConnected()) && mListener.isNetConnected()) {
				connect();
			}
			Object item;
			try {
				// Returns null on timeout; for example, a keepalive of 60 retries a lost
				// connection at most every 60 s unless the thread is woken.
				item = mQueue.poll(mInfo.heartBeatInterval, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				break;
			}
			// Skips an item taken after onDestroy; a publish with no client is reported as a
			// failure.
			if (mRunning && item instanceof MqttPublishMessage) {
				publish((MqttPublishMessage) item);
			}
		}
		close();
	}

	private void connect() {
		// Used only when the client is created: the configured id first, then getDeviceId_2, then
		// getDeviceImei, then a generated one.
		String clientId = mInfo.clientId;
		if (isEmpty(clientId)) {
			clientId = mListener.getDeviceId_2();
		}
		if (isEmpty(clientId)) {
			clientId = mListener.getDeviceImei();
		}
		if (isEmpty(clientId)) {
			clientId = MqttClient.generateClientId();
		}
		int mode = OnMqttSeviceIF.MODE_CONNECT;
		try {
			if (mClient == null) {
				mClient = new MqttClient("tcp://" + mInfo.ip + ":" + mInfo.port, clientId, new MemoryPersistence());
				mClient.setCallback(this);
			}
			MqttConnectOptions options = new MqttConnectOptions();
			// A clean session keeps no subscriptions, so every connect subscribes again below.
			options.setCleanSession(true);
			options.setKeepAliveInterval(mInfo.heartBeatInterval);
			if (!isEmpty(mInfo.userName)) {
				options.setUserName(mInfo.userName);
				if (mInfo.password != null) {
					options.setPassword(mInfo.password.toCharArray());
				}
			}
			mClient.connect(options);
			mListener.onSuccess(0, mode);

			mode = OnMqttSeviceIF.MODE_SUBSCRIBE;
			List<String> topics = new ArrayList<String>();
			// Only a configured clientId gets a user topic; a client running on a fallback id
			// subscribes to broadcast alone.
			if (!isEmpty(mInfo.clientId)) {
				topics.add(TOPIC_USER + mInfo.clientId);
			}
			topics.add(TOPIC_BROADCAST);
			int[] qos = new int[topics.size()];
			Arrays.fill(qos, mInfo.qos);
			mClient.subscribe(topics.toArray(new String[topics.size()]), qos);
			mListener.onSuccess(0, mode);
		} catch (MqttException e) {
			MqttUtils.e(TAG, "mode " + mode + " failed[" + e.toString() + "].");
			mListener.onFailure(e.getReasonCode(), mode);
			// The client is connected but unsubscribed here; closing it makes the next pass
			// rebuild, reconnect and resubscribe.
			if (mode == OnMqttSeviceIF.MODE_SUBSCRIBE) {
				close();
			}
		} catch (IllegalArgumentException e) {
			// no usable broker address (system parameters not loaded yet)
			MqttUtils.e(TAG, "connect failed[" + e.toString() + "].");
			mListener.onFailure(MqttException.REASON_CODE_CLIENT_EXCEPTION, mode);
		}
	}

	private void publish(MqttPublishMessage message) {
		try {
			if (mClient == null) {
				throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
			}
			// On success the message id is passed as onSuccess's type.
			mClient.publish(message.get_topic_name().toString(), message.get_payload(), mInfo.qos, false);
			mListener.onSuccess(message.get_msgId(), OnMqttSeviceIF.MODE_PUBLISH);
		} catch (MqttException e) {
			MqttUtils.e(TAG, "publish failed[" + e.toString() + "].");
			mListener.onFailure(e.getReasonCode(), OnMqttSeviceIF.MODE_PUBLISH);
		}
	}

	private void close() {
		if (mClient == null) {
			return;
		}
		try {
			if (mClient.isConnected()) {
				mClient.disconnect();
			}
			mClient.close();
		} catch (MqttException e) {
			MqttUtils.e(TAG, "close failed[" + e.toString() + "].");
		}
		// Nulled even after a failed close, so the next connect starts a new client.
		mClient = null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	@Override
	public void connectionLost(Throwable cause) {
		MqttUtils.e(TAG, "connection lost[" + cause + "].");
		// Reconnection happens on the loop's next pass, after a poll timeout or onWakeUp.
		mListener.onDisconnect();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		MqttPublishMessage arrived = new MqttPublishMessage();
		arrived.set_topic_name(topic);
		// Paho's int id is narrowed to the short this message type stores.
		arrived.set_msgId((short) message.getId());
		arrived.set_payload(message.getPayload());
		mListener.messageArrived(arrived);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}

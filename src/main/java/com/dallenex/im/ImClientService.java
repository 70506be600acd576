/*
 * An Android background service that keeps an MQTT messaging session and turns incoming messages
 * into notifications. When the service is started, it checks a stored message switch and either
 * builds the processing thread from the saved server address, account, QoS and heartbeat, or tears
 * that thread down. Each send method writes a binary header (timestamp, type, route code, sender,
 * then receiver and/or group) before the caller's bytes and queues the message on the shared
 * thread. Incoming payloads come back through messageArrived as UTF-8 JSON. They may update class
 * data, and they then raise a notification and two broadcasts.
 */
package com.dallenex.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dallenex.im.mqtt.MqttInitInfo;
import com.dallenex.im.mqtt.MqttProcessMessageThread;
import com.dallenex.im.mqtt.MqttPublishMessage;
import com.dallenex.im.mqtt.MqttUtils;
import com.dallenex.im.mqtt.OnMqttSeviceIF;
import com.obbelor.central.R;
import com.obbelor.central.action.ClassInfoAction;
import com.obbelor.central.entity.ClassNoteBean;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.ParseJson;
import com.obbelor.central.utils.PrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ImClientService extends Service implements OnMqttSeviceIF {
	private static final int GRAY_SERVICE_ID = 1001;
	private String MQTT_IP = "";
	private int MQTT_PORT = 0;
	/**
	 * Route codes written as the second short of every outgoing header: RT_PO by sendMessage2PO,
	 * RT_PS by sendMessage2PS and RT_GO by sendMessage2GO.
	 */
	public static final short RT_PO = 0;
	public static final short RT_PS = 1;
	public static final short RT_GO = 2;
	private String mClientId;
	private long mSenderId;
	private String mDeviceId;
	private String mUserName;
	private String mPassword;
	private int mQos = 1;
	private int mHeartBeatInterval = 60;
	/**
	 * Post-incremented on every send; being a short, it wraps from 32767 to -32768.
	 */
	private short mMsgId = 0;
	private MqttProcessMessageThread mProcessMessageThread = null;

	/**
	 * Parses clientId as the numeric sender id that every send method writes into its header; a
	 * non-numeric id throws NumberFormatException.
	 */
	public int onInit(String clientId, String name, String pwd) {
		mClientId = clientId;
		mSenderId = Long.parseLong(clientId);
		mUserName = name;
		mPassword = pwd;
		return 0;
	}

	/**
	 * Set once onStart has built a processing thread, so a repeated onStart first tears down the
	 * previous thread through onDestroy.
	 */
	boolean flag = false;

	public void onStart() {
		Log.e("onStart", "onStart===");

		if (flag) {
			onDestroy();
			flag = false;
		}
		// Server and account settings are re-read on each start, so changed preferences apply on
		// the next start.
		MQTT_IP = PrefUtils.getString(Constants.SERVER_IP, "", this);
		MQTT_PORT = PrefUtils.getInt(Constants.SERVER_PORT, 0, this);
		mClientId = PrefUtils.getString(Constants.USER_ID, "", this);
		mPassword = PrefUtils.getString(Constants.PWD_PLAIN, "", this);
		mUserName = PrefUtils.getString(Constants.USER_NAME, "", this);
		mProcessMessageThread = MqttProcessMessageThread.getInstance(new MqttInitInfo(this, mUserName, mPassword, MQTT_IP, MQTT_PORT, mQos, mHeartBeatInterval, mClientId, mDeviceId), this);

		flag = true;
	}

	@Override
	public void onDestroy() {
		if (mProcessMessageThread != null) {
			mProcessMessageThread.onDestroy();
			mProcessMessageThread = null;
		}
	}

	public void onWakeUp() {
		if (mProcessMessageThread != null) {
			mProcessMessageThread.onWakeUp();
		}
	}

	/**
	 * Payload layout: int seconds since the epoch, short type, short RT_PO, long sender, long
	 * receiver, then buff as raw bytes. With an empty buff, the payload is 4+2+2+8+8 = 24 bytes.
	 * If encoding throws, the error is logged and the message is still queued.
	 * mProcessMessageThread must have been set by onStart first.
	 */
	public void sendMessage2PO(long receiver, short type, String topic, byte[] buff) {
		MqttPublishMessage message = new MqttPublishMessage();
		message.set_topic_name(topic);
		message.set_msgId(mMsgId++);
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(outputStream);
			message.encode_int(stream, (int) (System.currentTimeMillis() / 1000));
			message.encode_short(stream, type);
			message.encode_short(stream, ImClientService.RT_PO);
			message.encode_long(stream, this.mSenderId);
			message.encode_long(stream, receiver);
			stream.write(buff);
			stream.flush();
			message.set_payload(outputStream.toByteArray());
		} catch (IOException e) {
			MqttUtils.e("MqttThread", "MqttPublishMessage encode IOException[" + e.toString() + "].");
		}

		mProcessMessageThread.put_message(message);

	}

	/**
	 * Same header as sendMessage2PO, but with route RT_PS and the group string, written by
	 * encode_string_UTF8, in place of the receiver long.
	 */
	public void sendMessage2PS(String groupInfo, short type, String topic, byte[] buff) {
		MqttPublishMessage message = new MqttPublishMessage();
		message.set_topic_name(topic);
		message.set_msgId(mMsgId++);

		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(outputStream);
			message.encode_int(stream, (int) (System.currentTimeMillis() / 1000));
			message.encode_short(stream, type);
			message.encode_short(stream, ImClientService.RT_PS);
			message.encode_long(stream, this.mSenderId);
			message.encode_string_UTF8(stream, groupInfo);
			stream.write(buff);
			stream.flush();
			message.set_payload(outputStream.toByteArray());
		} catch (IOException e) {
			MqttUtils.e("MqttThread", "MqttPublishMessage encode IOException[" + e.toString() + "].");
		}

		mProcessMessageThread.put_message(message);
	}

	/**
	 * Writes both the receiver long and then the group string after the sender, so this payload is
	 * the longest of the three layouts.
	 */
	public void sendMessage2GO(long receiver, String groupInfo, short type, String topic, byte[] buff) {
		MqttPublishMessage message = new MqttPublishMessage();
		message.set_topic_name(topic);
		message.set_msgId(mMsgId++);
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(outputStream);
			message.encode_int(stream, (int) (System.currentTimeMillis() / 1000));
			message.encode_short(stream, type);
			message.encode_short(stream, ImClientService.RT_GO);
			message.encode_long(stream, this.mSenderId);
			message.encode_long(stream, receiver);
			message.encode_string_UTF8(stream, groupInfo);
			stream.write(buff);
			stream.flush();
			message.set_payload(outputStream.toByteArray());
		} catch (IOException e) {
			MqttUtils.e("MqttThread", "MqttPublishMessage encode IOException[" + e.toString() + "].");
		}

		mProcessMessageThread.put_message(message);
	}

	@Override
	public void onStart(Intent intent, int flag) {
		super.onStart(intent, flag);
		String isOpenMessage = PrefUtils.getString(Constants.SWITH_MESSAGE, "", ImClientService.this);
		if (isOpenMessage.equals(Constants.SWITH_MESSAGE_ON)) {
			onStart();
		} else {
			onDestroy();
		}

	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDisconnect() {

	}

	@Override
	public void onSuccess(int type, int mode) {

	}

	@Override
	public void onFailure(int reason, int mode) {
		Log.e("onFailure==", "" + mode);
	}

	/**
	 * Reports a connected network unconditionally.
	 */
	@Override
	public boolean isNetConnected() {
		return true;
	}

	/**
	 * Type code of the most recently parsed message; it is also copied into LocalCache.
	 */
	private String msgType;

	@Override
	public void messageArrived(MqttPublishMessage message) {

		String content = "";
		String topic = "";

		try {
			if (message.get_payload() != null && message.get_topic_name() != null) {
				content = new String(message.get_payload(), "utf-8");
				topic = new String(message.get_topic_name());
				Log.e("content==", content);
				Log.e("get_topic_name==", topic);
				if (content.equals("")) {
					return;
				}
				parsonJson(content, topic);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Type codes "0" to "4" mean the JSON is a ClassNoteBean, which is marked unclicked ("0")
	 * before being handed to ClassInfoAction. A notification follows for every message, whatever
	 * its type.
	 */
	public void parsonJson(String content, String topic) {
		msgType = ParseJson.parseMsgType(content);
		LocalCache.getInstance().setNoteType(msgType);
		if (msgType.equals("0") || msgType.equals("2") || msgType.equals("1") || msgType.equals("3") || msgType.equals("4")) {
			ClassNoteBean classNoteBean = (ClassNoteBean) GsonUtil.convertJson2Object(content, ClassNoteBean.class, 0x00010001);
			classNoteBean.getContent().setIsClick("0");
			ClassInfoAction.getInstance().updateClassItem(classNoteBean);
		}
		noteReceiver(topic);
	}

	private static final String BC_ACTION = "com.obbelor.central.LAUNCHB_ROADCAST";

	/**
	 * Records the MY_NOTE flag, then posts a notification that sends a BC_ACTION broadcast when
	 * tapped. FLAG_UPDATE_CURRENT lets every notification reuse the same PendingIntent.
	 */
	public void noteReceiver(String topic) {

		PrefUtils.putString(Constants.FLAG, Constants.MY_NOTE, ImClientService.this);

		NotificationManager mNManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification note;
		// 创建通知对象
		Notification.Builder mBuilder = new Notification.Builder(ImClientService.this);
		mBuilder.setSmallIcon(R.drawable.app_logo);

		mBuilder.setTicker(topic);
		mBuilder.setContentTitle("通知");
		mBuilder.setContentText(topic);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setAutoCancel(true);

		Intent actionIntent = new Intent();
		actionIntent.setAction(BC_ACTION);
		PendingIntent broadcast = PendingIntent.getBroadcast(ImClientService.this, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(broadcast);

		note = mBuilder.getNotification();

		// Because the id is constant, each new notification replaces the previous one instead of
		// stacking.
		mNManager.notify(124, note);

		// Two broadcasts let in-app receivers refresh once a message has been handled.
		Intent intent = new Intent();
		intent.setAction("MainActivity_MsgReceiver");
		sendBroadcast(intent);
		Intent in = new Intent();
		in.setAction(Constants.MSG_NOTE_RECEIVER);
		sendBroadcast(in);
	}

	@Override
	public String getDeviceId_2() {
		return mDeviceId;
	}

	@Override
	public String getDeviceImei() {
		return null;
	}
}

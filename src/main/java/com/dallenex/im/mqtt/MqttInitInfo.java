/*
 * Immutable settings holder filled once by its constructor; MqttProcessMessageThread reads broker
 * address, credentials, qos and client id from it on each connect and publish.
 */
package com.dallenex.im.mqtt;

import android.content.Context;

/**
 * What the message thread needs to reach the IM broker: account, broker address, qos, keepalive
 * (seconds) and the ids the client is known by.
 */
public class MqttInitInfo {
	public final String userName;
	public final String password;
	public final String ip;
	public final int port;
	public final int qos;
	/**
	 * Also used as the thread's queue poll timeout, so it sets how often a missing connection is
	 * retried.
	 */
	public final int heartBeatInterval;
	public final String clientId;

	public MqttInitInfo(Context context, String userName, String password, String ip, int port, int qos, int heartBeatInterval, String clientId, String deviceId) {
		this.userName = userName;
		this.password = password;
		this.ip = ip;
		this.port = port;
		this.qos = qos;
		this.heartBeatInterval = heartBeatInterval;
		this.clientId = clientId;
	}
}

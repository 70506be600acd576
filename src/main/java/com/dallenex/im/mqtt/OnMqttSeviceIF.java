/*
 * Implemented by the service; the thread calls the reporting methods from its loop and
 * messageArrived and onDisconnect from Paho's callbacks, while the device-id getters supply
 * client-id fallbacks.
 */
package com.dallenex.im.mqtt;

/**
 * What the message thread reports to its service. {@code mode} names the operation (MODE_*);
 * onSuccess's {@code type} is the message id for a publish (0 otherwise), onFailure's
 * {@code reason} the Paho reason code.
 */
public interface OnMqttSeviceIF {
	int MODE_CONNECT = 1;
	int MODE_SUBSCRIBE = 2;
	int MODE_PUBLISH = 3;

	boolean isNetConnected();

	String getDeviceId_2();

	String getDeviceImei();

	void messageArrived(MqttPublishMessage message);

	void onDisconnect();

	void onFailure(int reason, int mode);

	void onSuccess(int type, int mode);
}

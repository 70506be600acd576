/*
 * Plain holder passed both ways between MqttProcessMessageThread and its listener; the encode_*
 * helpers only write to a caller's stream and never touch the stored fields.
 */
package com.dallenex.im.mqtt;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message published or received on a topic: topic name, message id and payload. The encode_*
 * helpers write payload fields big-endian, strings as UTF-8 behind a 2-byte length, as MQTT does.
 */
public class MqttPublishMessage {
	private StringBuffer topic_name;
	private short msgId;
	private byte[] payload;

	public StringBuffer get_topic_name() {
		return topic_name;
	}

	public void set_topic_name(String topicName) {
		// Copied into a new StringBuffer; null stays null.
		topic_name = topicName == null ? null : new StringBuffer(topicName);
	}

	public short get_msgId() {
		return msgId;
	}

	public void set_msgId(short msgId) {
		this.msgId = msgId;
	}

	public byte[] get_payload() {
		return payload;
	}

	public void set_payload(byte[] payload) {
		// Keeps the caller's array itself, not a copy.
		this.payload = payload;
	}

	public void encode_short(DataOutputStream stream, short value) throws IOException {
		stream.writeShort(value);
	}

	public void encode_int(DataOutputStream stream, int value) throws IOException {
		stream.writeInt(value);
	}

	public void encode_long(DataOutputStream stream, long value) throws IOException {
		stream.writeLong(value);
	}

	public void encode_string_UTF8(DataOutputStream stream, String value) throws IOException {
		// For example, hé encodes to 3 bytes, written as 00 03 followed by those bytes.
		byte[] bytes = value.getBytes("UTF-8");
		stream.writeShort(bytes.length);
		stream.write(bytes);
	}
}

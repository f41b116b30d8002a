// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package com.smartfoxserver.v2.entities.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SFSObject implements ISFSObject {

	private final Map<String, SFSDataWrapper> data = new LinkedHashMap<>();

	/** Reads what {@link #toBinary()} wrote; every value keeps its type. */
	public static ISFSObject newFromBinaryData(byte[] bytes) {
		try {
			// Only bytes in this stub's own layout parse here; data in the real SFS2X binary
			// encoding is rejected or misread.
			return (ISFSObject) SFSDataWrapper.read(new DataInputStream(new ByteArrayInputStream(bytes))).getObject();
		} catch (IOException | RuntimeException e) {
			throw new IllegalArgumentException("Not an SFSObject in binary form", e);
		}
	}

	public byte[] toBinary() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			new SFSDataWrapper(SFSDataType.SFS_OBJECT, this).write(new DataOutputStream(bytes));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	public String getDump() {
		StringBuilder sb = new StringBuilder();
		new SFSDataWrapper(SFSDataType.SFS_OBJECT, this).dump(sb, "");
		return sb.substring(1);
	}

	public SFSDataWrapper get(String key) {
		return data.get(key);
	}

	void put(String key, SFSDataWrapper value) {
		data.put(key, value);
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public boolean isNull(String key) {
		SFSDataWrapper value = data.get(key);
		return value == null || value.getObject() == null;
	}

	public Set<String> getKeys() {
		return data.keySet();
	}

	@SuppressWarnings("unchecked")
	private <T> T value(String key) {
		SFSDataWrapper value = data.get(key);
		return value == null ? null : (T) value.getObject();
	}

	public Boolean getBool(String key) { return value(key); }

	public Byte getByte(String key) { return value(key); }

	public Short getShort(String key) { return value(key); }

	public Integer getInt(String key) { return value(key); }

	public Long getLong(String key) { return value(key); }

	public Float getFloat(String key) { return value(key); }

	public Double getDouble(String key) { return value(key); }

	public String getUtfString(String key) { return value(key); }

	public byte[] getByteArray(String key) { return value(key); }

	public Collection<Integer> getIntArray(String key) { return value(key); }

	public Collection<Long> getLongArray(String key) { return value(key); }

	public Collection<String> getUtfStringArray(String key) { return value(key); }

	public ISFSArray getSFSArray(String key) { return value(key); }

	public ISFSObject getSFSObject(String key) { return value(key); }

	public void putNull(String key) { put(key, new SFSDataWrapper(SFSDataType.NULL, null)); }

	public void putBool(String key, boolean value) { put(key, new SFSDataWrapper(SFSDataType.BOOL, value)); }

	public void putByte(String key, byte value) { put(key, new SFSDataWrapper(SFSDataType.BYTE, value)); }

	public void putShort(String key, short value) { put(key, new SFSDataWrapper(SFSDataType.SHORT, value)); }

	public void putInt(String key, int value) { put(key, new SFSDataWrapper(SFSDataType.INT, value)); }

	public void putLong(String key, long value) { put(key, new SFSDataWrapper(SFSDataType.LONG, value)); }

	public void putFloat(String key, float value) { put(key, new SFSDataWrapper(SFSDataType.FLOAT, value)); }

	public void putDouble(String key, double value) { put(key, new SFSDataWrapper(SFSDataType.DOUBLE, value)); }

	public void putUtfString(String key, String value) { put(key, new SFSDataWrapper(SFSDataType.UTF_STRING, value)); }

	public void putByteArray(String key, byte[] value) { put(key, new SFSDataWrapper(SFSDataType.BYTE_ARRAY, value)); }

	public void putIntArray(String key, Collection<Integer> value) { put(key, new SFSDataWrapper(SFSDataType.INT_ARRAY, copy(value))); }

	public void putLongArray(String key, Collection<Long> value) { put(key, new SFSDataWrapper(SFSDataType.LONG_ARRAY, copy(value))); }

	public void putUtfStringArray(String key, Collection<String> value) { put(key, new SFSDataWrapper(SFSDataType.UTF_STRING_ARRAY, copy(value))); }

	public void putSFSArray(String key, ISFSArray value) { put(key, new SFSDataWrapper(SFSDataType.SFS_ARRAY, value)); }

	public void putSFSObject(String key, ISFSObject value) { put(key, new SFSDataWrapper(SFSDataType.SFS_OBJECT, value)); }

	private static <T> Collection<T> copy(Collection<T> values) {
		return values == null ? null : new ArrayList<>(values);
	}
}

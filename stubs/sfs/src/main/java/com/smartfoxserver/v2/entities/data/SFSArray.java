// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SFSArray implements ISFSArray {

	private final List<SFSDataWrapper> data = new ArrayList<>();

	public int size() {
		return data.size();
	}

	public Iterator<SFSDataWrapper> iterator() {
		return data.iterator();
	}

	public SFSDataWrapper get(int index) {
		return data.get(index);
	}

	void add(SFSDataWrapper value) {
		data.add(value);
	}

	public boolean isNull(int index) {
		return data.get(index).getObject() == null;
	}

	public String getDump() {
		StringBuilder sb = new StringBuilder();
		new SFSDataWrapper(SFSDataType.SFS_ARRAY, this).dump(sb, "");
		return sb.substring(1);
	}

	@SuppressWarnings("unchecked")
	private <T> T value(int index) {
		return (T) data.get(index).getObject();
	}

	public Byte getByte(int index) { return value(index); }

	public Short getShort(int index) { return value(index); }

	public Integer getInt(int index) { return value(index); }

	public Long getLong(int index) { return value(index); }

	public String getUtfString(int index) { return value(index); }

	public byte[] getByteArray(int index) { return value(index); }

	public Collection<Integer> getIntArray(int index) { return value(index); }

	public Collection<Long> getLongArray(int index) { return value(index); }

	public Collection<String> getUtfStringArray(int index) { return value(index); }

	public ISFSArray getSFSArray(int index) { return value(index); }

	public ISFSObject getSFSObject(int index) { return value(index); }

	public void addNull() { add(new SFSDataWrapper(SFSDataType.NULL, null)); }

	public void addByte(byte value) { add(new SFSDataWrapper(SFSDataType.BYTE, value)); }

	public void addShort(short value) { add(new SFSDataWrapper(SFSDataType.SHORT, value)); }

	public void addInt(int value) { add(new SFSDataWrapper(SFSDataType.INT, value)); }

	public void addLong(long value) { add(new SFSDataWrapper(SFSDataType.LONG, value)); }

	public void addUtfString(String value) { add(new SFSDataWrapper(SFSDataType.UTF_STRING, value)); }

	public void addByteArray(byte[] value) { add(new SFSDataWrapper(SFSDataType.BYTE_ARRAY, value)); }

	public void addSFSArray(ISFSArray value) { add(new SFSDataWrapper(SFSDataType.SFS_ARRAY, value)); }

	public void addSFSObject(ISFSObject value) { add(new SFSDataWrapper(SFSDataType.SFS_OBJECT, value)); }
}

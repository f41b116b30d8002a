// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;

/**
 * A list of typed values. Getters return boxed values and throw ClassCastException when the value
 * was added with another type.
 */
public interface ISFSArray extends Iterable<SFSDataWrapper> {

	int size();

	SFSDataWrapper get(int index);

	boolean isNull(int index);

	Byte getByte(int index);

	Short getShort(int index);

	Integer getInt(int index);

	Long getLong(int index);

	String getUtfString(int index);

	byte[] getByteArray(int index);

	Collection<Integer> getIntArray(int index);

	Collection<Long> getLongArray(int index);

	Collection<String> getUtfStringArray(int index);

	ISFSArray getSFSArray(int index);

	ISFSObject getSFSObject(int index);

	void addNull();

	void addByte(byte value);

	void addShort(short value);

	void addInt(int value);

	void addLong(long value);

	void addUtfString(String value);

	void addByteArray(byte[] value);

	void addSFSArray(ISFSArray value);

	void addSFSObject(ISFSObject value);

	String getDump();
}

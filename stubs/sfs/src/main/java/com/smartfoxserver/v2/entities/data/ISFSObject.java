// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Set;

/**
 * A map of typed values. Getters return boxed values, null for an absent key, and throw
 * ClassCastException when the value was put with another type.
 */
public interface ISFSObject {

	SFSDataWrapper get(String key);

	boolean containsKey(String key);

	/** True when the key is absent or holds null. */
	boolean isNull(String key);

	Set<String> getKeys();

	Boolean getBool(String key);

	Byte getByte(String key);

	Short getShort(String key);

	Integer getInt(String key);

	Long getLong(String key);

	Float getFloat(String key);

	Double getDouble(String key);

	String getUtfString(String key);

	byte[] getByteArray(String key);

	Collection<Integer> getIntArray(String key);

	Collection<Long> getLongArray(String key);

	Collection<String> getUtfStringArray(String key);

	ISFSArray getSFSArray(String key);

	ISFSObject getSFSObject(String key);

	void putNull(String key);

	void putBool(String key, boolean value);

	void putByte(String key, byte value);

	void putShort(String key, short value);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putFloat(String key, float value);

	void putDouble(String key, double value);

	void putUtfString(String key, String value);

	void putByteArray(String key, byte[] value);

	void putIntArray(String key, Collection<Integer> value);

	void putLongArray(String key, Collection<Long> value);

	void putUtfStringArray(String key, Collection<String> value);

	void putSFSArray(String key, ISFSArray value);

	void putSFSObject(String key, ISFSObject value);

	byte[] toBinary();

	String getDump();
}

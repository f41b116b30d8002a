// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package com.smartfoxserver.v2.entities.data;

/** The value types of SFSObject and SFSArray; the ordinal is the type id in the binary form. */
public enum SFSDataType {
	NULL, BOOL, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, UTF_STRING,
	BOOL_ARRAY, BYTE_ARRAY, SHORT_ARRAY, INT_ARRAY, LONG_ARRAY, FLOAT_ARRAY, DOUBLE_ARRAY, UTF_STRING_ARRAY,
	SFS_ARRAY, SFS_OBJECT;

	/** The element type of a collection array type (BOOL_ARRAY to UTF_STRING_ARRAY, but not BYTE_ARRAY). */
	SFSDataType element() {
		return values()[ordinal() - BOOL_ARRAY.ordinal() + BOOL.ordinal()];
	}
}

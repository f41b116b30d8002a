// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package com.smartfoxserver.v2.entities.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One typed value of an SFSObject or SFSArray. It also writes and reads itself in the binary form:
 * a type id byte (the SFSDataType ordinal), then the value; strings, arrays and containers carry an
 * int count first.
 */
public class SFSDataWrapper {

	private final SFSDataType type;
	private final Object object;

	public SFSDataWrapper(SFSDataType type, Object object) {
		// A null object always gets the NULL type in this stub, so putUtfString or putByteArray
		// with null is stored and written as NULL; the real SFSDataWrapper keeps whatever type it
		// is given.
		this.type = object == null ? SFSDataType.NULL : type;
		this.object = object;
	}

	public SFSDataType getTypeId() {
		return type;
	}

	public Object getObject() {
		return object;
	}

	void write(DataOutputStream out) throws IOException {
		// This stub encodes each value itself with int counts and int string lengths, while the
		// real SFS2X serializer uses a different layout (for example a 2-byte key count for an
		// SFSObject), so these bytes are not the real binary format.
		out.writeByte(type.ordinal());
		switch (type) {
		case NULL:
			break;
		case BYTE_ARRAY:
			out.writeInt(((byte[]) object).length);
			out.write((byte[]) object);
			break;
		case SFS_OBJECT:
			ISFSObject obj = (ISFSObject) object;
			out.writeInt(obj.getKeys().size());
			for (String key : obj.getKeys()) {
				writeScalar(out, SFSDataType.UTF_STRING, key);
				obj.get(key).write(out);
			}
			break;
		case SFS_ARRAY:
			ISFSArray array = (ISFSArray) object;
			out.writeInt(array.size());
			for (SFSDataWrapper each : array)
				each.write(out);
			break;
		default:
			if (type.ordinal() < SFSDataType.BOOL_ARRAY.ordinal()) {
				writeScalar(out, type, object);
			} else {
				Collection<?> values = (Collection<?>) object;
				out.writeInt(values.size());
				for (Object each : values)
					writeScalar(out, type.element(), each);
			}
		}
	}

	static SFSDataWrapper read(DataInputStream in) throws IOException {
		SFSDataType type = SFSDataType.values()[in.readByte()];
		switch (type) {
		case NULL:
			return new SFSDataWrapper(type, null);
		case BYTE_ARRAY:
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return new SFSDataWrapper(type, bytes);
		case SFS_OBJECT:
			SFSObject obj = new SFSObject();
			for (int n = in.readInt(); n > 0; n--)
				obj.put((String) readScalar(in, SFSDataType.UTF_STRING), read(in));
			return new SFSDataWrapper(type, obj);
		case SFS_ARRAY:
			SFSArray array = new SFSArray();
			for (int n = in.readInt(); n > 0; n--)
				array.add(read(in));
			return new SFSDataWrapper(type, array);
		default:
			if (type.ordinal() < SFSDataType.BOOL_ARRAY.ordinal())
				return new SFSDataWrapper(type, readScalar(in, type));
			List<Object> values = new ArrayList<>();
			for (int n = in.readInt(); n > 0; n--)
				values.add(readScalar(in, type.element()));
			return new SFSDataWrapper(type, values);
		}
	}

	private static void writeScalar(DataOutputStream out, SFSDataType type, Object value) throws IOException {
		switch (type) {
		case BOOL: out.writeBoolean((Boolean) value); break;
		case BYTE: out.writeByte((Byte) value); break;
		case SHORT: out.writeShort((Short) value); break;
		case INT: out.writeInt((Integer) value); break;
		case LONG: out.writeLong((Long) value); break;
		case FLOAT: out.writeFloat((Float) value); break;
		case DOUBLE: out.writeDouble((Double) value); break;
		default:
			byte[] utf = value == null ? null : ((String) value).getBytes(StandardCharsets.UTF_8);
			out.writeInt(utf == null ? -1 : utf.length);
			if (utf != null) out.write(utf);
		}
	}

	private static Object readScalar(DataInputStream in, SFSDataType type) throws IOException {
		switch (type) {
		case BOOL: return in.readBoolean();
		case BYTE: return in.readByte();
		case SHORT: return in.readShort();
		case INT: return in.readInt();
		case LONG: return in.readLong();
		case FLOAT: return in.readFloat();
		case DOUBLE: return in.readDouble();
		default:
			int length = in.readInt();
			if (length < 0) return null;
			byte[] utf = new byte[length];
			in.readFully(utf);
			return new String(utf, StandardCharsets.UTF_8);
		}
	}

	/** Appends this value after its label: a scalar on the same line, a container's entries indented below. */
	void dump(StringBuilder sb, String indent) {
		if (object instanceof ISFSObject) {
			ISFSObject obj = (ISFSObject) object;
			sb.append('\n');
			for (String key : obj.getKeys())
				obj.get(key).dumpEntry(sb, indent, key);
		} else if (object instanceof ISFSArray) {
			int index = 0;
			sb.append('\n');
			for (SFSDataWrapper each : (ISFSArray) object)
				each.dumpEntry(sb, indent, String.valueOf(index++));
		} else {
			sb.append(' ').append(object instanceof byte[] ? Arrays.toString((byte[]) object) : object).append('\n');
		}
	}

	private void dumpEntry(StringBuilder sb, String indent, String label) {
		sb.append(indent).append('(').append(type.name().toLowerCase()).append(") ").append(label).append(':');
		dump(sb, indent + "\t");
	}
}

/*
 * Registers writer and reader callbacks with SerializerRegistry for primitives and their wrappers,
 * DecimalValue, String, byte arrays and six int- or float-based point, dimension and rectangle
 * types. Each writer turns an Object into a sequence of BinaryWriter calls. The matching reader
 * rebuilds the value from InputStreamReader2 by issuing the same reads in the same order. The
 * stream carries no type tags or field names, so the two halves of each pair must change together.
 * Nothing is registered until registerSerializers is called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Holds only the static registration routine and no state of its own.
 */
public final class BuiltinTypeSerializers {
	/**
	 * Each wrapper class and its primitive class object are registered separately with identical
	 * handlers. Boolean.class and boolean.class are distinct Class keys, so a lookup by either one
	 * finds a pair.
	 */
	public static void registerSerializers() {
		SerializerRegistry.register(Boolean.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				// The writer casts through TypeHelper to the primitive type before writing. The
				// reader returns its result as Object, so a primitive read result is boxed on the
				// way out.
				writer.writeBoolean(TypeHelper.cast(value, boolean.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readBoolean();
			}
		});
		// Same format as the Boolean entry, keyed by the primitive class.
		SerializerRegistry.register(boolean.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeBoolean(TypeHelper.cast(value, boolean.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readBoolean();
			}
		});
		// Scalar entries write no presence flag, so their stream form is only the value itself.
		// Unlike the String and byte[] entries, these formats have no encoding for null.
		SerializerRegistry.register(Character.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeChar(TypeHelper.cast(value, char.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readChar();
			}
		});
		SerializerRegistry.register(char.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeChar(TypeHelper.cast(value, char.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readChar();
			}
		});
		// Byte and byte entries share one format, so a value written under one key can be read
		// back under the other.
		SerializerRegistry.register(Byte.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeByte(TypeHelper.cast(value, byte.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readByte();
			}
		});
		SerializerRegistry.register(byte.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeByte(TypeHelper.cast(value, byte.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readByte();
			}
		});
		SerializerRegistry.register(Short.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeShort(TypeHelper.cast(value, short.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readShort();
			}
		});
		SerializerRegistry.register(short.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeShort(TypeHelper.cast(value, short.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readShort();
			}
		});
		// Integer and int entries share the writeInt and readInt pair that the geometry types
		// below also use for their fields.
		SerializerRegistry.register(Integer.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeInt(TypeHelper.cast(value, int.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readInt();
			}
		});
		SerializerRegistry.register(int.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeInt(TypeHelper.cast(value, int.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readInt();
			}
		});
		SerializerRegistry.register(Long.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeLong(TypeHelper.cast(value, long.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readLong();
			}
		});
		SerializerRegistry.register(long.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeLong(TypeHelper.cast(value, long.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readLong();
			}
		});
		// Float and float entries share the writeFloat and readFloat pair reused by the float
		// geometry types.
		SerializerRegistry.register(Float.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeFloat(TypeHelper.cast(value, float.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readFloat();
			}
		});
		SerializerRegistry.register(float.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeFloat(TypeHelper.cast(value, float.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readFloat();
			}
		});
		SerializerRegistry.register(Double.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeDouble(TypeHelper.cast(value, double.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readDouble();
			}
		});
		SerializerRegistry.register(double.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeDouble(TypeHelper.cast(value, double.class));
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readDouble();
			}
		});
		// The writer passes the result of copy() to writeDecimal rather than the instance it was
		// given.
		SerializerRegistry.register(DecimalValue.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				writer.writeDecimal(TypeHelper.cast(value, DecimalValue.class).copy());
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				return reader.readDecimal();
			}
		});
		// Strings are written as a boolean presence flag followed by the string only when the flag
		// is true. For example, null becomes a single false, while "ab" becomes true followed by
		// writeString("ab").
		SerializerRegistry.register(String.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				if (value == null) {
					writer.writeBoolean(false);
				} else {
					writer.writeBoolean(true);
					writer.writeString((String) value);
				}
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				// A false flag returns null without reading further, mirroring the writer's null
				// branch.
				if (!reader.readBoolean()) {
					return null;
				}
				return reader.readString();
			}
		});
		// Byte arrays use a presence flag, then an int length, then the raw bytes. For example,
		// {7, 8, 9} becomes true, 3, 7, 8, 9, and an empty array becomes true, 0, which keeps it
		// distinct from null (a single false).
		SerializerRegistry.register(byte[].class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				if (value == null) {
					writer.writeBoolean(false);
				} else {
					writer.writeBoolean(true);
					byte[] bytes = TypeHelper.castArray(value, byte[].class);
					// The length must come before the bytes because the reader uses it to know how
					// many bytes to consume.
					writer.writeInt(bytes.length);
					writer.writeBytes(bytes);
				}
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				if (!reader.readBoolean()) {
					return null;
				}
				// The inner readInt runs first as the argument, so the length is taken from the
				// stream before the bytes, matching the write order.
				return reader.readBytes(reader.readInt());
			}
		});
		SerializerRegistry.register(IntPoint.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				IntPoint point = TypeHelper.cast(value, IntPoint.class);
				// A point is x then y, two ints with no header.
				writer.writeInt(point.getX());
				writer.writeInt(point.getY());
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				// Reading into locals before construction fixes the order x then y. Both fields
				// share a type, so swapping the order would silently transpose coordinates.
				int x = reader.readInt();
				int y = reader.readInt();
				return new IntPoint(x, y);
			}
		});
		SerializerRegistry.register(FloatPoint.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				FloatPoint point = TypeHelper.cast(value, FloatPoint.class);
				// The float point has the same layout as the int point, using float writes.
				writer.writeFloat(point.getX());
				writer.writeFloat(point.getY());
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				float x = reader.readFloat();
				float y = reader.readFloat();
				return new FloatPoint(x, y);
			}
		});
		SerializerRegistry.register(IntDimension.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				IntDimension size = TypeHelper.cast(value, IntDimension.class);
				// A dimension is width then height. The reader below must consume them in that
				// order.
				writer.writeInt(size.getWidth());
				writer.writeInt(size.getHeight());
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				int width = reader.readInt();
				int height = reader.readInt();
				return new IntDimension(width, height);
			}
		});
		SerializerRegistry.register(FloatDimension.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				FloatDimension size = TypeHelper.cast(value, FloatDimension.class);
				// The float dimension mirrors the int dimension with float fields.
				writer.writeFloat(size.getWidth());
				writer.writeFloat(size.getHeight());
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				float width = reader.readFloat();
				float height = reader.readFloat();
				return new FloatDimension(width, height);
			}
		});
		SerializerRegistry.register(IntRectangle.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				IntRectangle rect = TypeHelper.cast(value, IntRectangle.class);
				// A rectangle is four ints in the order x, y, width, height. For example, a
				// rectangle at (1, 2) of size 30 by 40 is written as 1, 2, 30, 40.
				writer.writeInt(rect.getX());
				writer.writeInt(rect.getY());
				writer.writeInt(rect.getWidth());
				writer.writeInt(rect.getHeight());
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				// Reads the four ints back in the writer's order. All four fields share a type, so
				// any reordering goes undetected and produces a wrong rectangle.
				int x = reader.readInt();
				int y = reader.readInt();
				int width = reader.readInt();
				int height = reader.readInt();
				return new IntRectangle(x, y, width, height);
			}
		});
		SerializerRegistry.register(FloatRectangle.class, new SerializerRegistry.Writer2() {
			@Override
			public void serialize(Object value, BinaryWriter writer) {
				FloatRectangle rect = TypeHelper.cast(value, FloatRectangle.class);
				// The float rectangle uses the same x, y, width, height order as the int
				// rectangle, with float fields.
				writer.writeFloat(rect.getX());
				writer.writeFloat(rect.getY());
				writer.writeFloat(rect.getWidth());
				writer.writeFloat(rect.getHeight());
			}
		}, new SerializerRegistry.Reader() {
			@Override
			public Object deserialize(InputStreamReader2 reader) {
				float x = reader.readFloat();
				float y = reader.readFloat();
				float width = reader.readFloat();
				float height = reader.readFloat();
				return new FloatRectangle(x, y, width, height);
			}
		});
	}
}

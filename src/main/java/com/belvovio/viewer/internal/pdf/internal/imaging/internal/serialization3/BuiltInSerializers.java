/*
 * Registers a write handler and a matching read handler with SerializerFactory for each built-in
 * type: the boxed and primitive forms of the number, character and boolean types, a path operation
 * value, strings, byte arrays, and integer and float points, sizes and rectangles. Each write
 * handler casts the value through TypeHelper and sends its fields to a BinaryWriter. Each read
 * handler pulls the same fields back from a BinaryReader in the same order. Boxed and primitive
 * classes get identical formats, and strings and byte arrays carry a leading boolean presence flag
 * so null survives a round trip. Nothing is registered until register is called.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.serialization3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.PathOperation2;

/**
 * Holds no state; its only job is the static register call.
 */
public final class BuiltInSerializers  {
	/**
	 * Private so the class is never instantiated.
	 */
	private BuiltInSerializers()
	{
	}

	/**
	 * Registers one entry per type in the order below, each a class plus a write handler and a
	 * read handler.
	 */
	public static void register()
	{
		// Boolean and boolean share one format, a single value written by writeBoolean and read by
		// readBoolean.
		SerializerFactory.register(Boolean.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeBoolean(TypeHelper.castTo(value, boolean.class).booleanValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readBoolean();
			}
		});
		// Primitive twin of the Boolean entry, so lookups by boolean.class find the same format.
		SerializerFactory.register(boolean.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeBoolean(TypeHelper.castTo(value, boolean.class).booleanValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readBoolean();
			}
		});

		// Characters go through writeChar and readChar, the same for Character and char.
		SerializerFactory.register(Character.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeChar(TypeHelper.castTo(value, char.class).charValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readChar();
			}
		});
		SerializerFactory.register(char.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeChar(TypeHelper.castTo(value, char.class).charValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readChar();
			}
		});

		// One byte via writeByte, read back with readByte, for both Byte and byte.
		SerializerFactory.register(Byte.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeByte(TypeHelper.castTo(value, byte.class).byteValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readByte();
			}
		});
		SerializerFactory.register(byte.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeByte(TypeHelper.castTo(value, byte.class).byteValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readByte();
			}
		});


		// Shorts use writeInt16 and readInt16; the read handler returns the result boxed as an
		// Object.
		SerializerFactory.register(Short.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeInt16(TypeHelper.castTo(value, short.class).shortValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readInt16();
			}
		});
		SerializerFactory.register(short.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeInt16(TypeHelper.castTo(value, short.class).shortValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readInt16();
			}
		});

		// Integers use writeInt32 and readInt32; the same pair stores each field of IntPoint,
		// IntSize and IntRectangle below.
		SerializerFactory.register(Integer.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeInt32(TypeHelper.castTo(value, int.class).intValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readInt32();
			}
		});
		SerializerFactory.register(int.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeInt32(TypeHelper.castTo(value, int.class).intValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readInt32();
			}
		});

		// Longs use the writeInt64 and readInt64 pair for both the boxed and the primitive class.
		SerializerFactory.register(Long.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeInt64(TypeHelper.castTo(value, long.class).longValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readInt64();
			}
		});
		SerializerFactory.register(long.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeInt64(TypeHelper.castTo(value, long.class).longValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readInt64();
			}
		});


		// Floats are written with writeSingle and read with readFloat; the float-based point, size
		// and rectangle entries below use the same pair for each field.
		SerializerFactory.register(Float.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeSingle(TypeHelper.castTo(value, float.class).floatValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readFloat();
			}
		});
		SerializerFactory.register(float.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeSingle(TypeHelper.castTo(value, float.class).floatValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readFloat();
			}
		});

		// Doubles use writeDouble and readDouble.
		SerializerFactory.register(Double.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeDouble(TypeHelper.castTo(value, double.class).doubleValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readDouble();
			}
		});
		SerializerFactory.register(double.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeDouble(TypeHelper.castTo(value, double.class).doubleValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readDouble();
			}
		});

		// A PathOperation2 is stored as the decimal returned by getValue, via writeDecimal, and
		// the read handler returns what readDecimal gives.
		SerializerFactory.register(PathOperation2.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				writer.writeDecimal(TypeHelper.castTo(value, PathOperation2.class).getValue());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				return reader.readDecimal();
			}
		});

		// Null is encoded as a lone false flag; any other string as true followed by writeString's
		// output.
		SerializerFactory.register(String.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				if (value == null)
				{
					writer.writeBoolean(false);
					return;
				}

				writer.writeBoolean(true);
				writer.writeString((String) value);
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				// The flag is read first; when it is false nothing else was written for this
				// value, so null is returned without consuming more.
				if (!reader.readBoolean())
				{
					return null;
				}

				return reader.readString();
			}
		});

		// The layout is a presence flag, then an int32 length, then the raw bytes; e.g. {1, 2, 3}
		// becomes true, 3, then the three bytes, and null becomes just false.
		SerializerFactory.register(byte[].class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				if (value == null)
				{
					writer.writeBoolean(false);
					return;
				}

				writer.writeBoolean(true);

				// An empty array still writes true and a length of 0, and reads back through
				// readBytes(0).
				byte[] temp = TypeHelper.castToArray(value, byte[].class);
				writer.writeInt32(temp.length);
				writer.write(temp);
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				if (!reader.readBoolean())
				{
					return null;
				}

				// The length is read before the bytes because it is the argument to readBytes.
				return reader.readBytes(reader.readInt32());
			}
		});

		// Two int32 fields, x then y; the reader takes them in that order.
		SerializerFactory.register(IntPoint.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				IntPoint temp = TypeHelper.castTo(value, IntPoint.class);
				writer.writeInt32(temp.getX());
				writer.writeInt32(temp.getY());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				// Read in the order written: x first, then y.
				int x = reader.readInt32();
				int y = reader.readInt32();
				return new IntPoint(x, y);
			}
		});

		// Same x-then-y layout as IntPoint, but with float fields.
		SerializerFactory.register(FloatPoint.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				FloatPoint temp = TypeHelper.castTo(value, FloatPoint.class);
				writer.writeSingle(temp.getX());
				writer.writeSingle(temp.getY());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				float x = reader.readFloat();
				float y = reader.readFloat();
				return new FloatPoint(x, y);
			}
		});

		// Width then height as int32 values; e.g. IntSize(640, 480) writes 640 then 480.
		SerializerFactory.register(IntSize.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				IntSize temp = TypeHelper.castTo(value, IntSize.class);
				writer.writeInt32(temp.getWidth());
				writer.writeInt32(temp.getHeight());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				int width = reader.readInt32();
				int height = reader.readInt32();
				return new IntSize(width, height);
			}
		});

		// Width then height as float fields, mirroring IntSize.
		SerializerFactory.register(FloatSize.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				FloatSize temp = TypeHelper.castTo(value, FloatSize.class);
				writer.writeSingle(temp.getWidth());
				writer.writeSingle(temp.getHeight());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				float width = reader.readFloat();
				float height = reader.readFloat();
				return new FloatSize(width, height);
			}
		});

		// Four int32 fields in the order x, y, width, height; e.g. IntRectangle(10, 20, 30, 40)
		// writes 10, 20, 30, 40 and reads back as the same four values.
		SerializerFactory.register(IntRectangle.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				IntRectangle temp = TypeHelper.castTo(value, IntRectangle.class);
				writer.writeInt32(temp.getX());
				writer.writeInt32(temp.getY());
				writer.writeInt32(temp.getWidth());
				writer.writeInt32(temp.getHeight());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				int x = reader.readInt32();
				int y = reader.readInt32();
				int width = reader.readInt32();
				int height = reader.readInt32();
				return new IntRectangle(x, y, width, height);
			}
		});

		// Float counterpart of IntRectangle, with the same x, y, width, height order.
		SerializerFactory.register(RectangleF2.class, new SerializerFactory.WriteHandler()
		{
			@Override
            public void write(Object value, BinaryWriter writer)
			{
				RectangleF2 temp = TypeHelper.castTo(value, RectangleF2.class);
				writer.writeSingle(temp.getX());
				writer.writeSingle(temp.getY());
				writer.writeSingle(temp.getWidth());
				writer.writeSingle(temp.getHeight());
			}
		}, new SerializerFactory.ReadHandler()
		{
			@Override
            public Object read(BinaryReader reader)
			{
				// The read order must match the write order above; changing one without the other
				// would swap fields on read, e.g. an x value landing in y.
				float x = reader.readFloat();
				float y = reader.readFloat();
				float width = reader.readFloat();
				float height = reader.readFloat();
				return new RectangleF2(x, y, width, height);
			}
		});
	}
}

/*
 * Fills SerializerRegistry with paired write and read delegates so that values of basic and
 * geometry types can round-trip through BinaryWriter and BinaryReader. Each pair is registered
 * under a Class key, and each primitive type is registered twice, once under its wrapper class and
 * once under its primitive class, with identical delegates. Each read delegate consumes the same
 * fields in the same order that its write delegate produced them, and no type tags or field
 * markers are written, so changing one side alone shifts every later value in the stream. String
 * and byte[] values start with a boolean presence flag so that null can be encoded.
 */
package com.belvovio.viewer.internal.serialization3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.geometry.FloatSize;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.geometry.IntSize;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Decimal;

/**
 * Registers binary write and read delegates for primitive, string, byte array and geometry value types.
 */
public final class ValueCodecRegistry
{
    /**
     * The private constructor keeps the class from being instantiated; its only entry point is the
     * static registration method.
     */
    private ValueCodecRegistry() {}

    /**
     * Nothing is registered until this method runs, and the shown code does not call it, so it has
     * to be called before any of these types is serialized through SerializerRegistry.
     */
    public static void registerDefaultCodecs()
    {
        // Wrapper Boolean: the value goes through TypeHelper.cast to a Boolean and is written as a
        // primitive boolean. The read side boxes the boolean again because readValue returns
        // Object.
        SerializerRegistry.register(Boolean.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeBoolean(TypeHelper.<Boolean>cast(value, boolean.class).booleanValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Boolean.valueOf(reader.readBoolean());
            }
        });
        // The same codec under boolean.class, so a lookup keyed by the primitive class finds it as
        // well.
        SerializerRegistry.register(boolean.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeBoolean(TypeHelper.<Boolean>cast(value, boolean.class).booleanValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Boolean.valueOf(reader.readBoolean());
            }
        });

        // Character is written with writeChar and read back with readChar, then boxed.
        SerializerRegistry.register(Character.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeChar(TypeHelper.<Character>cast(value, char.class).charValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Character.valueOf(reader.readChar());
            }
        });
        // Primitive char key for the same char codec.
        SerializerRegistry.register(char.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeChar(TypeHelper.<Character>cast(value, char.class).charValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Character.valueOf(reader.readChar());
            }
        });

        // Byte writes a single byte via writeByte; the read side boxes the result of readByte.
        SerializerRegistry.register(Byte.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeByte(TypeHelper.<Byte>cast(value, byte.class).byteValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Byte.valueOf(reader.readByte());
            }
        });
        // Primitive byte key; the delegates match the Byte ones.
        SerializerRegistry.register(byte.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeByte(TypeHelper.<Byte>cast(value, byte.class).byteValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Byte.valueOf(reader.readByte());
            }
        });

        // Short goes through writeShort and readShort.
        SerializerRegistry.register(Short.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeShort(TypeHelper.<Short>cast(value, short.class).shortValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Short.valueOf(reader.readShort());
            }
        });
        // Primitive short key with the same short delegates.
        SerializerRegistry.register(short.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeShort(TypeHelper.<Short>cast(value, short.class).shortValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Short.valueOf(reader.readShort());
            }
        });

        // Integer uses writeInt and readInt; the geometry codecs below use the same int calls for
        // their integer fields.
        SerializerRegistry.register(Integer.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeInt(TypeHelper.<Integer>cast(value, int.class).intValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Integer.valueOf(reader.readInt());
            }
        });
        // Primitive int key for the same int codec.
        SerializerRegistry.register(int.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeInt(TypeHelper.<Integer>cast(value, int.class).intValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Integer.valueOf(reader.readInt());
            }
        });

        // Long uses writeLong and readLong.
        SerializerRegistry.register(Long.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeLong(TypeHelper.<Long>cast(value, long.class).longValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Long.valueOf(reader.readLong());
            }
        });
        // Primitive long key with the same delegates.
        SerializerRegistry.register(long.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeLong(TypeHelper.<Long>cast(value, long.class).longValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Long.valueOf(reader.readLong());
            }
        });

        // Float uses writeFloat and readFloat; the float-based geometry types below use these same
        // calls per field.
        SerializerRegistry.register(Float.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeFloat(TypeHelper.<Float>cast(value, float.class).floatValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Float.valueOf(reader.readFloat());
            }
        });
        // Primitive float key for the same float codec.
        SerializerRegistry.register(float.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeFloat(TypeHelper.<Float>cast(value, float.class).floatValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Float.valueOf(reader.readFloat());
            }
        });

        // Double uses writeDouble and readDouble.
        SerializerRegistry.register(Double.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeDouble(TypeHelper.<Double>cast(value, double.class).doubleValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Double.valueOf(reader.readDouble());
            }
        });
        // Primitive double key; same delegates as Double.
        SerializerRegistry.register(double.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeDouble(TypeHelper.<Double>cast(value, double.class).doubleValue());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return Double.valueOf(reader.readDouble());
            }
        });

        // Decimal has no primitive counterpart, so it is registered once, and its byte layout is
        // left entirely to writeDecimal and readDecimal.
        SerializerRegistry.register(Decimal.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                writer.writeDecimal(TypeHelper.<Decimal>cast(value, Decimal.class));
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                return reader.readDecimal();
            }
        });

        // A String is encoded as a presence flag followed, when present, by the string itself.
        SerializerRegistry.register(String.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                // For null only the false flag is written. For example, null produces one boolean
                // (false), while "ab" produces true and then whatever writeString emits for "ab".
                if (value == null)
                {
                    writer.writeBoolean(false);
                }
                else
                {
                    writer.writeBoolean(true);
                    writer.writeString((String) value);
                }
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // If the flag is false, the reader returns null without reading a string,
                // mirroring the write side. An empty string still has the flag true, so it stays
                // distinct from null.
                if (!reader.readBoolean()) return null;
                String value = reader.readString();
                return value;
            }
        });

        // A byte array is encoded as a presence flag, then an int length, then the raw bytes.
        SerializerRegistry.register(byte[].class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                if (value == null)
                {
                    writer.writeBoolean(false);
                }
                else
                {
                    writer.writeBoolean(true);
                    byte[] bytes = TypeHelper.<byte[]>castArray(value, byte[].class);
                    // The length prefix tells the reader how many bytes to take: {1, 2, 3} is
                    // written as true, the int 3, then the three bytes.
                    writer.writeInt(bytes.length);
                    writer.writeBytes(bytes);
                }
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                if (!reader.readBoolean()) return null;
                // Reads the length first and then exactly that many bytes; a zero-length array is
                // written as true followed by 0, so it comes back as an empty array rather than
                // null.
                int length = reader.readInt();
                byte[] bytes = reader.readBytes(length);
                return bytes;
            }
        });

        // IntPoint is written as two ints, X first and then Y.
        SerializerRegistry.register(IntPoint.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                IntPoint intPoint = TypeHelper.<IntPoint>cast(value, IntPoint.class);
                writer.writeInt(intPoint.getX());
                writer.writeInt(intPoint.getY());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // Reads in the write order, X then Y, before building the point.
                int x = reader.readInt();
                int y = reader.readInt();
                return new IntPoint(x, y);
            }
        });

        // FloatPoint has the same layout as IntPoint, using floats: X then Y.
        SerializerRegistry.register(FloatPoint.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                FloatPoint floatPoint = TypeHelper.<FloatPoint>cast(value, FloatPoint.class);
                writer.writeFloat(floatPoint.getX());
                writer.writeFloat(floatPoint.getY());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // X is read before Y to match the write delegate.
                float x = reader.readFloat();
                float y = reader.readFloat();
                return new FloatPoint(x, y);
            }
        });

        // IntSize is written as width then height, as two ints.
        SerializerRegistry.register(IntSize.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                IntSize intSize = TypeHelper.<IntSize>cast(value, IntSize.class);
                writer.writeInt(intSize.getWidth());
                writer.writeInt(intSize.getHeight());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // Here x and y hold width and height, in the order they were written, and go to
                // the IntSize constructor in that order.
                int x = reader.readInt();
                int y = reader.readInt();
                return new IntSize(x, y);
            }
        });

        // FloatSize is written as width then height, as floats.
        SerializerRegistry.register(FloatSize.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                FloatSize floatSize = TypeHelper.cast(value, FloatSize.class);
                writer.writeFloat(floatSize.getWidth());
                writer.writeFloat(floatSize.getHeight());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // x and y hold width and height, read in write order.
                float x = reader.readFloat();
                float y = reader.readFloat();
                return new FloatSize(x, y);
            }
        });

        // IntRect is written as four ints in the order X, Y, width, height.
        SerializerRegistry.register(IntRect.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                IntRect intChar = TypeHelper.<IntRect>cast(value, IntRect.class);
                writer.writeInt(intChar.getX());
                writer.writeInt(intChar.getY());
                writer.writeInt(intChar.getWidth());
                writer.writeInt(intChar.getHeight());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // Reads the four ints in the same order they were written, so a rectangle at (10,
                // 20) of size 30 by 40 comes back as IntRect(10, 20, 30, 40).
                int x = reader.readInt();
                int y = reader.readInt();
                int width = reader.readInt();
                int height = reader.readInt();
                return new IntRect(x, y, width, height);
            }
        });

        // RectF is written as four floats in the order X, Y, width, height, like IntRect.
        SerializerRegistry.register(RectF.class, new SerializerRegistry.WriteDelegate()
        {
            @Override
            public void writeValue(Object value, BinaryWriter writer)
            {
                RectF floatChar = TypeHelper.cast(value, RectF.class);
                writer.writeFloat(floatChar.getX());
                writer.writeFloat(floatChar.getY());
                writer.writeFloat(floatChar.getWidth());
                writer.writeFloat(floatChar.getHeight());
            }
        }, new SerializerRegistry.ReadDelegate()
        {
            @Override
            public Object readValue(BinaryReader reader)
            {
                // Reads the four floats in write order: X, Y, width, then height.
                float x = reader.readFloat();
                float y = reader.readFloat();
                float width = reader.readFloat();
                float height = reader.readFloat();
                return new RectF(x, y, width, height);
            }
        });
    }
}

/*
 * Registers one writer and one reader per supported value type with SerializerFactory, so values
 * can be written to a DataWriter and rebuilt from a DataReader. The boxed and primitive class keys
 * of a type share one wire format, so data written under either key can be read under the other.
 * Each writer emits its fields in a fixed order, and its paired reader consumes them in that same
 * order. Changing one side without the other shifts every later value in the stream. String and
 * byte[] carry a leading presence flag so that null survives a round trip; the other types write
 * no flag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.typeregistry;

import com.belvovio.viewer.internal.shaded.library.ps.internal.array.RenderState;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.shaded.library.ps.internal.graphics.LongHash;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Size2;
import com.belvovio.viewer.internal.shaded.library.ps.internal.graphics.SizeF;
import com.belvovio.viewer.internal.shaded.library.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.shaded.library.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.shaded.library.ps.internal.io.DataWriter;

/**
 * Has no fields; all of its work happens in the static registerSerializers call.
 */
public final class PrimitiveSerializers {

    /**
     * Makes 25 register calls, one per class key, and each pairs a writer with the reader that
     * undoes it.
     */
    public static void registerSerializers() {
        SerializerFactory.register(
                Boolean.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // TypeHelper.unbox turns the object into a primitive before it is written,
                        // so only the raw value goes out, with no null marker.
                        writer.writeBoolean(TypeHelper.unbox(obj, boolean.class));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // Boolean.valueOf returns one of the two shared Boolean constants rather
                        // than allocating a new object.
                        return Boolean.valueOf(reader.readBoolean());
                    }
                });
        SerializerFactory.register(
                boolean.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // Wraps the unboxed value again and lets Java auto-unbox it for
                        // writeBoolean, so the bytes written match the Boolean.class writer
                        // exactly.
                        writer.writeBoolean(Boolean.valueOf(TypeHelper.unbox(obj, boolean.class)));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Boolean.valueOf(reader.readBoolean());
                    }
                });
        SerializerFactory.register(
                Character.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeChar(TypeHelper.unbox(obj, char.class));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Character.valueOf(reader.readChar());
                    }
                });
        SerializerFactory.register(
                char.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // Uses the same box-then-auto-unbox step as the boolean key, so the output
                        // is identical to the Character.class writer.
                        writer.writeChar(Character.valueOf(TypeHelper.unbox(obj, char.class)));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Character.valueOf(reader.readChar());
                    }
                });
        SerializerFactory.register(
                Byte.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeByte(TypeHelper.unbox(obj, byte.class));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Byte.valueOf(reader.readByte());
                    }
                });
        SerializerFactory.register(
                byte.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeByte(Byte.valueOf(TypeHelper.unbox(obj, byte.class)));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Byte.valueOf(reader.readByte());
                    }
                });

        SerializerFactory.register(
                Short.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // Short values use the writeInt16/readInt16 pair, which differs from the
                        // int pair, so a value written under a short key must be read back under a
                        // short key or the stream misaligns.
                        writer.writeInt16(TypeHelper.unbox(obj, short.class));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Short.valueOf(reader.readInt16());
                    }
                });
        SerializerFactory.register(
                short.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeInt16(Short.valueOf(TypeHelper.unbox(obj, short.class)));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Short.valueOf(reader.readInt16());
                    }
                });
        SerializerFactory.register(
                Integer.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeInt32(TypeHelper.unbox(obj, int.class));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // Integer.valueOf reuses cached instances for small values, at least -128
                        // to 127, instead of allocating each time.
                        return Integer.valueOf(reader.readInt32());
                    }
                });
        SerializerFactory.register(
                int.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeInt32(Integer.valueOf(TypeHelper.unbox(obj, int.class)));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Integer.valueOf(reader.readInt32());
                    }
                });
        SerializerFactory.register(
                Long.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeInt64(TypeHelper.unbox(obj, long.class));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Long.valueOf(reader.readInt64());
                    }
                });
        SerializerFactory.register(
                long.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // Boxes and then auto-unboxes, so the written value is the same as the
                        // Long.class writer produces.
                        writer.writeInt64(Long.valueOf(TypeHelper.unbox(obj, long.class)));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Long.valueOf(reader.readInt64());
                    }
                });

        SerializerFactory.register(
                Float.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // Floats travel through writeSingle/readSingle, the same pair used for the
                        // float fields of PointF2, SizeF and ColorValue below.
                        writer.writeSingle(TypeHelper.unbox(obj, float.class));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Float.valueOf(reader.readSingle());
                    }
                });
        SerializerFactory.register(
                float.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeSingle(Float.valueOf(TypeHelper.unbox(obj, float.class)));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Float.valueOf(reader.readSingle());
                    }
                });
        SerializerFactory.register(
                Double.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // Doubles have their own writeDouble/readDouble pair, separate from the
                        // single-precision one used for floats.
                        writer.writeDouble(TypeHelper.unbox(obj, double.class));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Double.valueOf(reader.readDouble());
                    }
                });
        SerializerFactory.register(
                double.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        writer.writeDouble(Double.valueOf(TypeHelper.unbox(obj, double.class)));
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return Double.valueOf(reader.readDouble());
                    }
                });
        SerializerFactory.register(
                RenderState.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // Only getValue() of the RenderState is written, while the reader gets a
                        // RenderState straight from readRenderState, so those two DataWriter and
                        // DataReader methods must agree on one format.
                        writer.writeRenderState(TypeHelper.unbox(obj, RenderState.class).getValue());
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return reader.readRenderState();
                    }
                });
        SerializerFactory.register(
                String.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // Null writes false and nothing more; any other value writes true and then
                        // the string, and the reader checks that flag before calling readString.
                        if (obj == null) {
                            writer.writeBoolean(false);
                        } else {
                            writer.writeBoolean(true);
                            writer.writeString((String) obj);
                        }
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // The flag is read first; when it is false, no string data is consumed and
                        // the stream stays at the next value.
                        return reader.readBoolean() ? reader.readString() : null;
                    }
                });

        SerializerFactory.register(
                byte[].class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // A non-null array is written as a true flag, an int32 length, then the
                        // bytes; for {7, 8, 9} that is true, 3, 7, 8, 9, while null writes only
                        // false.
                        if (obj == null) {
                            writer.writeBoolean(false);
                        } else {
                            writer.writeBoolean(true);
                            // The array is cast and used as it is, since its length has to be
                            // written before its contents.
                            byte[] array = TypeHelper.cast(obj, byte[].class);
                            writer.writeInt32(array.length);
                            writer.writeBytes(array);
                        }
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // readInt32 runs as the argument before readBytes is called, so the length
                        // prefix is consumed before the array it sizes; both reads happen only
                        // when the flag is true.
                        return reader.readBoolean() ? reader.readBytes(reader.readInt32()) : null;
                    }
                });

        SerializerFactory.register(
                LongHash.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        LongHash longHash = TypeHelper.unbox(obj, LongHash.class);
                        // The low half is written before the high half, and the reader must take
                        // them in that order.
                        writer.writeInt32(longHash.getLow());
                        writer.writeInt32(longHash.getHigh());
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // Java evaluates constructor arguments left to right, so the first int
                        // read, the low half written above, is passed first; the round trip relies
                        // on the LongHash constructor taking low and then high.
                        return new LongHash(reader.readInt32(), reader.readInt32());
                    }
                });
        SerializerFactory.register(
                PointF2.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        // X goes out before Y, each as a single, and the reader restores them in
                        // the same order.
                        PointF2 pointF = TypeHelper.unbox(obj, PointF2.class);
                        writer.writeSingle(pointF.getX());
                        writer.writeSingle(pointF.getY());
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // Left-to-right argument evaluation makes the first single read become x
                        // and the second become y.
                        return new PointF2(reader.readSingle(), reader.readSingle());
                    }
                });
        SerializerFactory.register(
                Size2.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        Size2 size = TypeHelper.unbox(obj, Size2.class);
                        // Width and height are stored as int32 here, unlike SizeF below, which
                        // stores them as singles, so the two size types cannot be swapped on the
                        // wire.
                        writer.writeInt32(size.getWidth());
                        writer.writeInt32(size.getHeight());
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        return new Size2(reader.readInt32(), reader.readInt32());
                    }
                });
        SerializerFactory.register(
                SizeF.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        SizeF size = TypeHelper.unbox(obj, SizeF.class);
                        writer.writeSingle(size.getWidth());
                        writer.writeSingle(size.getHeight());
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // Width is read first and height second, matching the two writeSingle
                        // calls above.
                        return new SizeF(reader.readSingle(), reader.readSingle());
                    }
                });
        SerializerFactory.register(
                Rect2.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        Rect2 rectangle = TypeHelper.unbox(obj, Rect2.class);
                        // Four int32 values go out in the order x, y, width, height; for example,
                        // a rectangle at (10, 20) sized 30 by 40 writes 10, 20, 30, 40.
                        writer.writeInt32(rectangle.getX());
                        writer.writeInt32(rectangle.getY());
                        writer.writeInt32(rectangle.getWidth());
                        writer.writeInt32(rectangle.getHeight());
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // The four reads fill the constructor arguments left to right, in the same
                        // x, y, width, height order written above.
                        return new Rect2(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
                    }
                });
        SerializerFactory.register(
                ColorValue.class,
                new SerializerFactory.AsyncWriter() {
                    @Override
                    public void write(Object obj, DataWriter writer) {
                        ColorValue color = TypeHelper.unbox(obj, ColorValue.class);
                        // The channels go out as red, green, blue, alpha, four singles in all.
                        writer.writeSingle(color.getRed());
                        writer.writeSingle(color.getGreen());
                        writer.writeSingle(color.getBlue());
                        writer.writeSingle(color.getAlpha());
                    }
                },
                new SerializerFactory.AsyncReader() {
                    @Override
                    public Object read(DataReader reader) {
                        // The reads fill red, green, blue and alpha from left to right, matching
                        // the writer's order.
                        return new ColorValue(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle());
                    }
                });
    }
}

/*
 * Renders one property as text for a TextWriter. write peeks at the type code at the cursor's
 * offset to pick a formatter, then calls the matching FbxProperty read method, which seeks back
 * and checks the code again. Numbers are formatted with Binder's format provider, strings and raw
 * bytes are quoted, and arrays go to FbxArrayUtils.writeArray with a formatter for each element.
 */
package com.belvovio.viewer.internal.fbx.reader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.core.text.TextWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.core.primitives.ShortFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.fbx.properties.Writable;
import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;
import com.belvovio.viewer.internal.fbx.property.FbxByteProperty;

/**
 * Internal class.
 */
public class PropertyWriter implements Writable
{
    private final FbxBinaryReader reader;
    private final FbxProperty cursor;

    /**
     * Copies the given cursor's offset into a new cursor, so later changes to the caller's cursor
     * do not move this writer.
     */
    public PropertyWriter(FbxBinaryReader reader, FbxProperty cursor)
    {
        this.cursor = new FbxProperty();
        this.reader = reader;
        cursor.copyTo(this.cursor);
    }

    @Override
    public final void write(TextWriter writer, boolean addSpace)
    {
        // This read only selects the case. Each read method seeks to the offset again, so the type
        // code is read twice.
        this.reader.seekTo(this.cursor.offset);
        char typeCode;
        switch (typeCode = this.reader.readChar())
        {
            case 'I':
                writer.writeText(IntFormatter.format(this.cursor.readInt(this.reader), Binder.getFormatProvider()));
                break;
            case 'D':
                writer.writeText(DoubleUtils.toString(this.cursor.readDouble(this.reader), Binder.getFormatProvider()));
                break;
            case 'F':
                writer.writeText(FloatUtils.toString(this.cursor.readFloat(this.reader), Binder.getFormatProvider()));
                break;
            case 'C':
                // The byte is printed through FbxByteProperty.toString, without quotes.
                writer.writeText(this.cursor.readChar(this.reader).toString());
                break;
            case 'Y':
                writer.writeText(ShortFormatter.format(this.cursor.readShort(this.reader), Binder.getFormatProvider()));
                break;
            case 'L':
                // Longs go through CadHandleFactory.format, both as scalars and in 'l' arrays.
                writer.writeText(CadHandleFactory.format(this.cursor.readLong(this.reader), Binder.getFormatProvider()));
                break;
            // Raw bytes are turned into text by HandleConverter and quoted.
            case 'R':
                writer.writeChar('"');
                writer.writeText(HandleConverter.encode(this.cursor.readBytes(this.reader)));
                writer.writeChar('"');
                break;
            // addSpace only affects strings, which get one space before the opening quote.
            case 'S':
                if (addSpace)
                {
                    writer.writeChar(' ');
                }

                writer.writeChar('"');
                writer.writeText(this.cursor.readString(this.reader));
                writer.writeChar('"');
                break;
            // The array comes from the cursor's lazy iterator, and the formatter turns each
            // element into text for writeArray.
            case 'd':
            {
                FbxArrayUtils.writeArray(this.cursor.readDoubleArray(this.reader),
                        writer,
                        new FbxArrayUtils.ValueFormatter()
                        {
                            public String formatDouble(Double item)
                            {
                                return DoubleUtils.toString(item.doubleValue(), Binder.getFormatProvider());
                            }

                            @Override
                            public String format(Object item)
                            {
                                return formatDouble((Double) item);
                            }
                        });
            }
            break;
            case 'f':
            {
                FbxArrayUtils.writeArray(this.cursor.readFloatArray(this.reader),
                        writer,
                        new FbxArrayUtils.ValueFormatter()
                        {
                            public String formatFloat(Float item)
                            {
                                return FloatUtils.toString(item.floatValue(), Binder.getFormatProvider());
                            }

                            @Override
                            public String format(Object item)
                            {
                                return formatFloat((Float) item);
                            }
                        });
            }
            break;
            case 'l':
            {
                FbxArrayUtils.writeArray(this.cursor.readLongArray(this.reader),
                        writer,
                        new FbxArrayUtils.ValueFormatter<Long>()
                        {
                            @Override
                            public String format(Long item)
                            {
                                return CadHandleFactory.format(item.longValue(), Binder.getFormatProvider());
                            }
                        });

            }
            break;
            case 'i':
            {
                FbxArrayUtils.writeArray(this.cursor.readIntArray(this.reader),
                        writer,
                        new FbxArrayUtils.ValueFormatter<Integer>()
                        {
                            @Override
                            public String format(Integer item)
                            {
                                return IntFormatter.format(item.intValue(), Binder.getFormatProvider());
                            }
                        });
            }
            break;
            case 'c':
            {
                FbxArrayUtils.writeArray(this.cursor.readCharArray(this.reader),
                        writer,
                        new FbxArrayUtils.ValueFormatter<FbxByteProperty>()
                        {
                            @Override
                            public String format(FbxByteProperty item)
                            {
                                return item.toString();
                            }
                        });
            }
            break;
            // readPropertyHeader skips bool arrays as one byte per element, but they have no text
            // form here, so writing one throws.
            case 'b':
                throw new FbxImageException("Unable to write bool array");
            default:
                throw new FbxImageException(Strings.format("", new Object[]{Character.valueOf(typeCode)}));
        }
    }
}

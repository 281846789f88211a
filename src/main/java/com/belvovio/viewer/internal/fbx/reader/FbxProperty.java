/*
 * Acts as a cursor onto one property in a binary FBX stream, with offset pointing at the
 * property's one-character type code. Each read method seeks the shared reader to that offset,
 * checks the code and reads the value after it, so values can be read in any order and more than
 * once. Array reads return lazy iterators that pull each element from the reader's current
 * position, so the reader must stay where the iterator left it between calls to next. Copying and
 * equality consider only the offset.
 */
package com.belvovio.viewer.internal.fbx.reader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.fbx.properties.ValueIterator;
import com.belvovio.viewer.internal.fbx.property.FbxByteProperty;
import com.belvovio.viewer.internal.fbx.property.FbxIndexedValues;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

// Fbx property cursor
class FbxProperty extends TypedBase implements Cloneable
{
    /**
     * Absolute stream position of the type code byte, as recorded by FbxReader.readPropertyHeader.
     */
    public long offset;

    public FbxProperty()
    {
        this.offset = 0L;
    }

    public FbxProperty(long offset)
    {
        this.offset = offset;
    }

    /**
     * Only code 'C' is accepted; the single byte after the code is wrapped in an FbxByteProperty.
     */
    public final FbxByteProperty readChar(FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);
        switch (reader.readChar())
        {
            case 'C':
                return new FbxByteProperty(reader.readByte());
            default:
                throw new FbxImageException("Unable to read char");
        }
    }

    /**
     * Also accepts a single-precision 'F' value and widens it; any other code throws.
     */
    public final double readDouble(FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);
        switch (reader.readChar())
        {
            case 'D':
                return reader.readDouble();
            case 'F':
                return reader.readSingle();
            default:
                throw new FbxImageException("Unable to read double");
        }
    }

    /**
     * Mirror of readDouble: 'D' values are narrowed to float and can lose precision.
     */
    public final float readFloat(FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            case 'D':
                return (float) reader.readDouble();
            case 'F':
                return reader.readSingle();
            default:
                throw new FbxImageException("Unable to read float");
        }
    }

    public final int readInt(FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            case 'I':
                return reader.readInt32();
            default:
                throw new FbxImageException("Unable to read int");
        }
    }

    public final long readLong(FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            case 'L':
                return reader.readInt64();
            default:
                throw new FbxImageException("Unable to read long");
        }
    }

    public final short readShort(FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            case 'Y':
                return reader.readInt16();
            default:
                throw new FbxImageException("Unable to read short");
        }
    }

    /**
     * An 'R' payload is a 32-bit byte count followed by that many bytes.
     */
    public final byte[] readBytes(FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            case 'R':
                return reader.readByteArray(reader.readInt32());
            default:
                throw new FbxImageException("Unable to read bytes");
        }
    }

    /**
     * Same layout as readBytes but under code 'S', with the bytes turned into text by the reader's
     * readString.
     */
    public final String readString(FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            case 'S':
                return reader.readString(reader.readInt32());
            default:
                throw new FbxImageException("Unable to read string");
        }
    }

    /**
     * Expects the reader just past the type code. It consumes the three-int array header (element
     * count, encoding, compressed byte length), which leaves the stream at the element data.
     * Encoding 0 reads elements directly, encoding 1 goes through the checksummed compressed
     * reader, and any other value throws. The compressed length is only used for encoding 1.
     */
    private <T> ValueIterator<T> readArray(FbxBinaryReader reader, FbxIndexedValues<T> elementReader)
    {
        int length = reader.readInt32();
        int encoding = reader.readInt32();
        int compressedLength = reader.readInt32();

        switch (encoding)
        {
            case 0:
                return new UncompressedArrayReader<T>(length, elementReader);
            case 1:
                return new CompressedArrayReader<T>(reader, length, compressedLength, elementReader);
            default:
                throw new FbxImageException("Uknown encoding of array");
        }
    }


    public final ValueIterator<FbxByteProperty> readCharArray(final FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            // Each element is one byte; createItem ignores index and reads in stream order.
            case 'c':
                return this.readArray(reader,
                        new FbxIndexedValues<FbxByteProperty>()
                        {
                            public FbxByteProperty createItem(int index)
                            {
                                return new FbxByteProperty(reader.readByte());
                            }

                            @Override
                            public FbxByteProperty getItem(int index)
                            {
                                return createItem(index);
                            }
                        });
            default:
                throw new FbxImageException("Unable to read char array");
        }
    }

    public final ValueIterator<Double> readDoubleArray(final FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            case 'd':
                return this.readArray(reader,
                        new FbxIndexedValues<Double>()
                        {
                            public Double createItem(int index)
                            {
                                return reader.readDouble();
                            }

                            @Override
                            public Double getItem(int index)
                            {
                                return createItem(index);
                            }
                        }
                );
            // Float arrays are widened to Double one element at a time, so callers get the same
            // iterator type for 'd' and 'f'.
            case 'f':
                return this.readArray(reader,
                        new FbxIndexedValues<Double>()
                        {
                            public Double createItem(int index)
                            {
                                return (double) reader.readSingle();
                            }

                            @Override
                            public Double getItem(int index)
                            {
                                return createItem(index);
                            }
                        }
                );
            default:
                throw new FbxImageException("Unable to read double array");
        }
    }

    public final ValueIterator<Float> readFloatArray(final FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            // Double elements are narrowed to Float as they are read.
            case 'd':
                return this.readArray(reader,
                        new FbxIndexedValues<Float>()
                        {
                            public Float createItem(int index)
                            {
                                return (float) reader.readDouble();
                            }

                            @Override
                            public Float getItem(int index)
                            {
                                return createItem(index);
                            }
                        });
            case 'f':
                return this.readArray(reader,
                        new FbxIndexedValues<Float>()
                        {
                            public Float createItem(int index)
                            {
                                return reader.readSingle();
                            }

                            @Override
                            public Float getItem(int index)
                            {
                                return createItem(index);
                            }
                        });
            default:
                throw new FbxImageException("Unable to read float array");
        }
    }

    public final ValueIterator<Integer> readIntArray(final FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            // Only 'i' arrays are accepted; each element is a 32-bit int read in stream order.
            case 'i':
                return this.readArray(reader,
                        new FbxIndexedValues<Integer>()
                        {
                            public Integer createItem(int index)
                            {
                                return reader.readInt32();
                            }

                            @Override
                            public Integer getItem(int index)
                            {
                                return createItem(index);
                            }
                        });
            default:
                throw new FbxImageException("Unable to read int array");
        }
    }

    public final ValueIterator<Long> readLongArray(final FbxBinaryReader reader)
    {
        reader.seekTo(this.offset);

        switch (reader.readChar())
        {
            case 'l':
                return this.readArray(reader,
                        new FbxIndexedValues<Long>()
                        {
                            public Long createItem(int index)
                            {
                                return reader.readInt64();
                            }

                            @Override
                            public Long getItem(int index)
                            {
                                return createItem(index);
                            }
                        });
            default:
                throw new FbxImageException("Unable to read long array");
        }
    }

    /**
     * Copies only the offset into an existing object. PropertyList relies on this to fill its
     * preallocated slots.
     */
    public void copyTo(FbxProperty target)
    {
        target.offset = this.offset;
    }

    public FbxProperty copy()
    {
        FbxProperty target = new FbxProperty();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone()
    {
        return copy();
    }


    private boolean hasSameOffset(FbxProperty other)
    {
        return other.offset == offset;
    }

    /**
     * Two cursors are equal when both are FbxProperty and point at the same offset.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof FbxProperty))
            return false;
        return hasSameOffset((FbxProperty) obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * These TypedBase hooks delegate to copy and copyTo. CloneTo casts its argument, so anything
     * other than an FbxProperty throws ClassCastException.
     */
    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        this.copyTo((FbxProperty) o);
    }
}

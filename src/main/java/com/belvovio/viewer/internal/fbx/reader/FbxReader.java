/*
 * Parses a binary FBX stream into a tree of PropertyNode objects. decodeHeader checks the leading
 * magic bytes and reads the version. decodeProperties then calls readNode for each top-level
 * record, and readNode recurses into child records. Property values are not read here:
 * readPropertyHeader records each property's offset and skips its payload, and the values are read
 * later through PropertyList on the same reader.
 */
package com.belvovio.viewer.internal.fbx.reader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.fbx.properties.Decoder;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal class.
 */
public class FbxReader implements Decoder
{
    private static final byte[] magic = Charsets.getAscii().getBytes("");
    private final FbxBinaryReader reader;

    public FbxReader(OutputSink stream)
    {
        this.reader = new FbxBinaryReader(stream);
    }

    /**
     * Compares the first length bytes as unsigned values. Returns false, rather than throwing,
     * when either array is shorter than length.
     */
    private static boolean bytesEqual(byte[] left, byte[] right, int length)
    {
        if (left.length >= length && right.length >= length)
        {
            for (int i = 0; i < length; ++i)
            {
                if ((left[i] & 0xff) != (right[i] & 0xff))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Expects the stream at a type code. Works out how many payload bytes follow, seeks past them
     * relative to the current position and returns a cursor at the code. For example, an
     * uncompressed 'd' array of 5 elements skips 40 bytes; a compressed one skips the stored
     * compressed length instead.
     */
    private FbxProperty readPropertyHeader()
    {
        FbxProperty cursor = new FbxProperty(reader.getStream().getPosition());
        long propertyLength = 0;

        char typeCode;
        switch (typeCode = this.reader.readChar())
        {
            case 'Y':
                propertyLength = 2;
                break;
            case 'I':
            case 'F':
                propertyLength = 4;
                break;
            case 'D':
            case 'L':
                propertyLength = 8;
                break;
            case 'C':
                propertyLength = 1;
                break;
            case 'b':
            case 'c':
            case 'i':
            case 'f':
            case 'd':
            case 'l':
                // These three ints belong to the array header, so the skip that follows covers
                // only the element data.
                int length = this.reader.readInt32();
                int encoding = this.reader.readInt32();
                int compressedLength = this.reader.readInt32();

                if (encoding == 0)
                {
                    switch (typeCode)
                    {
                        case 'f':
                        case 'i':
                            propertyLength = 4 * length;
                            break;
                        case 'd':
                        case 'l':
                            propertyLength = 8 * length;
                            break;
                        // Here 'b' arrays count one byte per element, like 'c'.
                        case 'b':
                        case 'c':
                            propertyLength = length;
                            break;
                    }
                }
                else if (encoding == 1)
                {
                    propertyLength = compressedLength;
                }
                else
                {
                    throw new FbxImageException("Uknown encoding of array");
                }

                break;
            // Raw and string payloads are preceded by their byte length.
            case 'R':
            case 'S':
                propertyLength = this.reader.readInt32();
                break;
            default:
                throw new FbxImageException(Strings.format("", new Object[]{Character.valueOf(typeCode)}));
        }

        this.reader.getStream().seek(propertyLength, 1);
        return cursor;
    }

    /**
     * Fills node[0] and returns true for a real record. At a record whose end offset is 0 it
     * returns false with node[0] null, which ends the current sibling list. Version 7500 and later
     * use 64-bit header fields; earlier versions use 32-bit ones. The name length is one unsigned
     * byte.
     */
    private boolean readNode(int version, PropertyNode[] node)
    {
        node[0] = null;

        long endOffset = version >= 7500 ? this.reader.readInt64() : this.reader.readInt32();
        long propertyCount = version >= 7500 ? this.reader.readInt64() : this.reader.readInt32();
        long propertyListLength = version >= 7500 ? this.reader.readInt64() : this.reader.readInt32();
        byte nameLength = this.reader.readByte();
        String name = this.reader.readString(nameLength & 0xFF);
        if (endOffset == 0)
            return false;

        // Rejects a count that is negative or too big for an int, more properties than bytes in
        // the list (each needs at least its type code), and a list longer than the bytes left
        // before endOffset.
        if (propertyCount < 0 || propertyCount > Integer.MAX_VALUE || propertyCount > propertyListLength
                || propertyListLength > endOffset - this.reader.getStream().getPosition())
        {
            throw new FbxImageException("Invalid property count");
        }

        List<FbxProperty> headers = new ArrayList<FbxProperty>();
        for (long i = 0; i < propertyCount; i++)
        {
            headers.add(this.readPropertyHeader().copy());
        }

        PropertyList properties = new PropertyList(this.reader, headers.size(), version);
        for (int i = 0; i < headers.size(); i++)
        {
            properties.copyProperty(i, headers.get(i));
        }

        node[0] = new PropertyNode(name, properties);

        // endOffset is an absolute position. Bytes left after the properties hold child records,
        // which are read recursively until an empty record ends them.
        if (endOffset - this.reader.getStream().getPosition() > 0)
        {
            PropertyNode child = null;
            PropertyNode[] result = {null};
            while (this.readNode(version, result))
            {
                child = result[0];
                node[0].children.addItem(child);
            }
        }
        return true;
    }

    /**
     * Sets version[0] to -1 first, so a caller sees -1 when the magic does not match. On success
     * the version is the 32-bit value after the magic.
     */
    @Override
    public final boolean decodeHeader(int[] version)
    {
        version[0] = -1;

        this.reader.fillBuffer(magic.length, true);
        if (!FbxReader.bytesEqual(this.reader.getBuffer(), magic, magic.length))
        {
            return false;
        }

        version[0] = this.reader.readInt32();
        return true;
    }

    /**
     * Top-level nodes are stored by name in a new dictionary in properties[0]. A bad header throws
     * here instead of returning false.
     */
    @Override
    public final void decodeProperties(Dictionary2<String, PropertyNode>[] properties, int[] version)
    {
        if (!this.decodeHeader(version))
        {
            throw new FbxImageException("Unable to read version");
        }

        properties[0] = new Dictionary2<String, PropertyNode>();
        PropertyNode child = null;
        PropertyNode[] result = {null};
        while (this.readNode(version[0], result))
        {
            child = result[0];
            properties[0].addItem(child.name, child);
        }
    }
}

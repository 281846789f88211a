/*
 * Decodes a path chunk: a header int, a count, and two shorts (flags and tag), followed by count
 * points, count one-byte entries, and padding up to a four-byte boundary. The flags choose both
 * the point encoding and the entry type, and the length field sets the size of both arrays.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.records10.NibblePair;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Options;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PackedInt;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PackedItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.types.PathFlags;
import com.belvovio.viewer.internal.sync.EnumBase;

public class PathDataReader {
    public static Chunk read(BinaryReader reader) {
        Chunk chunk = new Chunk();
        PackedInt header = new PackedInt();
        header.setMagic(Integer.valueOf(reader.readInt()));
        chunk.setHeader(header);
        chunk.setLength(reader.readInt());
        short flags = reader.readShort();
        chunk.setFlags(flags);
        chunk.setTag(reader.readShort());
        // Masking off 0x1a and getting a positive value writes a debug message that names the
        // flags, and reading then continues as usual.
        if ((flags & ~0x1a) > 0) {
            Debug2.write(StringHelper.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(PathFlags.class, flags)}));
        }

        Object children = null;
        Array2 points;
        // Bit 0x800 selects integer points, otherwise 0x4000 selects the encoding of PointReader2,
        // otherwise float pairs are read; 0x800 takes precedence when both bits are set.
        if ((flags & 0x800) > 0) {
            points = Array2.wrapArray(PointReader.readArray(chunk.getLength(), reader));
        } else if ((flags & 0x4000) > 0) {
            points = Array2.wrapArray(PointReader2.readPoints(chunk.getLength(), reader));
        } else {
            points = Array2.wrapArray(SizeFReader.readArray(chunk.getLength(), reader));
        }

        chunk.setPoints(points);
        // Each entry consumes one byte in either branch; with bit 0x1000 the entries are stored as
        // Options, otherwise as NibblePair, and both use readBits with 6.
        if ((flags & 0x1000) > 0) {
            PackedItem[] options = new Options[chunk.getLength()];

            for (int index = 0; index < options.length; ++index) {
                Options option = new Options();
                option.setNibbles(TypeHelper.readBits(reader.readByte(), 6));
                options[index] = option;
            }

            children = options;
        } else {
            PackedItem[] pairs = new NibblePair[chunk.getLength()];

            for (int index = 0; index < pairs.length; ++index) {
                NibblePair pair = new NibblePair();
                pair.setPacked(TypeHelper.readBits(reader.readByte(), 6));
                pairs[index] = pair;
            }

            children = pairs;
        }

        chunk.setChildren((PackedItem[]) children);
        // Skip padding up to the next 4-byte boundary.
        int padding = 4 - (int) reader.getStream().getPosition() & 3;
        if (padding > 0) {
            chunk.setPadding(reader.readBytes(padding));
        }

        return chunk;
    }
}

/*
 * Recognizes and reads a GIF graphic control extension, a fixed 8-byte block that carries a
 * frame's packed flags, delay and transparent color index. canLoad consumes the introducer 0x21
 * and the label 0xF9 to test them. load reads them again, so the caller must reposition the stream
 * between the two calls. load checks each fixed byte (introducer, label, size and terminator) and
 * builds a GraphicsControlBlock from the three remaining fields.
 */
package com.belvovio.viewer.internal.gif.blocks3;

import com.belvovio.viewer.internal.vendor.imaging.engine.core.base.StreamContainer;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.blocks.GraphicsControlBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.colors.ColorTable;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.conversion.TypeCast;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifReader;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.BitConverter;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.ArgumentNullException;

public class GraphicsControlParser extends BlockParser {
    @Override
    public boolean canLoad(StreamContainer streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean matches = false;
        byte[] header = new byte[2];
        if (streamContainer.read(header) == header.length) {
            // 249 is the label 0xF9; load compares the same label as (byte) -7, which has the same
            // bit pattern.
            matches = TypeCast.toInt(Byte.valueOf(header[0]), 6) == 33 && TypeCast.toInt(Byte.valueOf(header[1]), 6) == 249;
        }

        return matches;
    }

    @Override
    public GifBlock load(StreamContainer streamContainer, ColorTable imageColorTable) {
        // Byte layout: 0 introducer, 1 label, 2 size (always 4), 3 packed fields, 4 and 5 delay, 6
        // transparent index, 7 block terminator.
        byte[] header = GifReader.readBytes(streamContainer, 8);
        if (TypeCast.toInt(Byte.valueOf(header[0]), 6) != TypeCast.toInt(Byte.valueOf((byte) 33), 6)) {
            throw new ImageLoadException("Extension introducer is unexpected for graphics control block.");
        }


        if (TypeCast.toInt(Byte.valueOf(header[1]), 6) != TypeCast.toInt(Byte.valueOf((byte) -7), 6)) {
            throw new ImageLoadException("Extension label is unexpected for graphics control block.");
        }


        if (TypeCast.toInt(Byte.valueOf(header[2]), 6) != TypeCast.toInt(Byte.valueOf((byte) 4), 6)) {
            throw new ImageLoadException("Extension block size is unexpected for graphics control block.");
        }


        // This block has no variable sub-blocks, so a nonzero byte here means the data does not
        // end where the fixed size says, and loading stops.
        if (TypeCast.toInt(Byte.valueOf(header[7]), 6) != 0) {
            throw new ImageLoadException("Extension block terminator value is unexpected for graphics control block.");
        }


        byte packedFields = header[3];
        // The delay is in hundredths of a second under the GIF standard and is read as an unsigned
        // 16-bit value, so it ranges from 0 to 65535.
        int duration = BitConverter.toUInt16(header, 4);
        byte transparent = header[6];
        return new GraphicsControlBlock(packedFields, duration, transparent);
    }
}

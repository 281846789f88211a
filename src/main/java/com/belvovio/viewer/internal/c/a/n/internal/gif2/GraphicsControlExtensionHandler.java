package com.belvovio.viewer.internal.c.a.n.internal.gif2;

import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifBlock;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifStreamReader;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GraphicControlExtension;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Parses a graphic control extension: eight fixed bytes, with no variable-length sub-blocks.
 */
public class GraphicsControlExtensionHandler extends GifExtensionHandler {

    @Override
    public boolean matches(SegmentStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        final byte[] signature = new byte[2];
        // The GIF Graphic Control Extension contains two fixed header elements:
        // the first byte is the extension introducer (0x21)
        // the second byte is GIF Graphic Control Extension signature (0xF9)
        if (streamContainer.read(signature) == signature.length) {
            // 33 is 0x21 and 249 is 0xF9. A short read gives false instead of throwing.
            result = (TypeCast.toInt(Byte.valueOf(signature[0]), 6) == 33)
                    && (TypeCast.toInt(Byte.valueOf(signature[1]), 6) == 249);
        }

        return result;
    }

    @Override
    public GifBlock parse(SegmentStream streamContainer, ColorTable colorTable) {
        // grab the Graphic Control Extension
        // offset | size 	| Purpose
        //    0 	|     1| Control byte (0x21)
        //    1 	|     1| Control Parameters (0xF9)
        //    2 	|     1| Graphic Control BlockSize (0x04)
        //    3 	|     1| Bit Flags (Packed)
        //    4 	|     2| Delay (1/100th of a second)
        //    6 	|     1| Transparent Color Index
        //    7 	|     1| Terminator
        final byte[] data = GifStreamReader.readBytes(streamContainer, 8);

        // perform a sanity check on some required values
        if (TypeCast.toInt(Byte.valueOf(data[0]), 6) != TypeCast.toInt(Byte.valueOf((byte) 33), 6)) {
            throw new ImageTagException("Extension introducer is unexpected for graphics control block.");
        }

        // (byte) -7 is 0xF9, the same label that matches compares as 249.
        if (TypeCast.toInt(Byte.valueOf(data[1]), 6) != TypeCast.toInt(Byte.valueOf((byte) -7), 6)) {
            throw new ImageTagException("Extension label is unexpected for graphics control block.");
        }

        // The size byte must be 4: one flags byte, two delay bytes and one transparency index.
        if (TypeCast.toInt(Byte.valueOf(data[2]), 6) != TypeCast.toInt(Byte.valueOf((byte) 4), 6)) {
            throw new ImageTagException("Extension block size is unexpected for graphics control block.");
        }

        // Byte 7 must be the zero terminator, since this block holds exactly one data sub-block.
        if (TypeCast.toInt(Byte.valueOf(data[7]), 6) != 0x00) {
            throw new ImageTagException("Extension block terminator value is unexpected for graphics control block.");
        }

        // Picture Transparency Index and Frame Delay Time
        //    3 |     1| Bit Flags (Packed)
        //    4 |     2| Delay (1/100th of a second)
        //    6 |     1| Transparent Color Index
        final byte flags = data[3];
        // delay is the duration before the next frame is loaded (in 100ths of a second)
        final int delay = BitConverter2.readUInt16(data, 4);
        // The flags stay packed and are passed on unparsed. The delay is unsigned 16-bit, so 10
        // means 0.1 s and the maximum, 65535, means 655.35 s.
        final byte transparencyIndex = data[6];
        return new GraphicControlExtension(flags, delay, transparencyIndex);
    }
}

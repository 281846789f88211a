package com.belvovio.viewer.internal.c.a.i.internal.pict;

import com.belvovio.viewer.internal.c.a.i.internal.rawloader.EncoderState;
import com.belvovio.viewer.internal.c.a.i.internal.rawloader.PictReader;
import com.belvovio.viewer.internal.imaging.raw.dng.PictFormatException;
import com.belvovio.viewer.internal.io.stream.DataStream;

/**
 * Provides compression validation routines.
 */
public final class CompressionValidator {

    /**
     * Checks the SMaL compression. Throws PictFormatException if it is detected.
     *
     * @param address start address of the block
     * @param format  expected value read after the version byte
     * @param state   The workspace
     */
    public static void checkSmalCompression(final int address, final long format, final Workspace[] state) {
        DataStream stream = state[0].getInput().getStream();

        // Skips two bytes to reach the version byte.
        stream.seek((address + 2L), 0L);

        EncoderState setCodec = state[0].getEncoderState();
        // This byte order stays set on every path, including the early return.
        setCodec.setByteOrder((short)0x4949);
        int charCode = stream.readByte();
        if (charCode == 0x06)
            stream.seek(0x05, 1L);
        if (PictReader.readInt(state) != format)
            return;
        if (charCode > 0x06)
            setCodec.setDataOffset(PictReader.readInt(state));

        if (charCode == 0x06 || charCode == 0x09)
            throw new PictFormatException("SMaL software compression is not supported in current version");
    }

    /**
     * Checks the JPEG Compression. Throws PictFormatException if compression detected
     *
     * @param address Start address to check
     * @param state   The workspace
     */
    public static void checkJpegCompression(final long address, final Workspace[] state) {
        DataStream stream = state[0].getInput().getStream();
        stream.seek(address, 0L);
        // Compares against the JPEG start-of-image marker. The second byte is read only when the
        // first matches, so the stream ends one or two bytes past the address.
        if (stream.readByte() == 0xFF && stream.readByte() == 0xD8)
            throw new PictFormatException("JPEG software compression is not supported in current version");
    }

    /**
     * Prevents a default instance of the <see cref="CompressionValidator"/> class from being created.
     */
    private CompressionValidator() {
    }

}

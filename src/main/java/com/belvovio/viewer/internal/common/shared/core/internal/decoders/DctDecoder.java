/*
 * Turns a DCT-encoded filter source into image file bytes. The whole source is copied into an
 * in-memory stream, that stream is loaded as a Bitmap2, and the bitmap is converted back to file
 * bytes for the caller. Decoding failures whose message is one of two known texts are reported as
 * a false result with a null buffer, and any other runtime exception is rethrown.
 */
package com.belvovio.viewer.internal.common.shared.core.internal.decoders;

import com.belvovio.viewer.internal.c.a.i.internal.drawing2.BitmapConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.postscript.stream.CharSource;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class DctDecoder extends Decoder {

    @Override
    public boolean decode(byte[][] buffer) {
        try {
            Bitmap2 bmp2 = readAllData();
            // buffer is a one-element array used as an output slot for the decoded bytes.
            buffer[0] = BitmapConverter.toFileBytes(bmp2);
            return true;
        } catch (RuntimeException ex) {
            if (isUnrecoverable(ex)) {
                throw ex;
            }

            buffer[0] = null;
            return false;
        }
    }

    private Bitmap2 readAllData() {
        MemoryStream2 bitmapStream = new MemoryStream2();
        BinaryWriter bw = new BinaryWriter(bitmapStream);

        CharSource source = getSource();

        copyStream(source, bw);

        return (Bitmap2) ImageBase.fromStream(bitmapStream);
    }

    private static void copyStream(CharSource input, BinaryWriter output) {
        int nextByte;
        int bytesRead = 0;
        // read returns a negative value at the end of the source. Casting to byte keeps the low 8
        // bits of each character.
        while ((nextByte = input.read()) >= 0) {
            bytesRead++;
            if (bytesRead == 709480) {
                bytesRead = 0;
            }

            output.write((byte) nextByte);
        }
        output.flush();
    }

    // Determines whether the specified exception is rethrown instead of being swallowed.
    private static boolean isUnrecoverable(RuntimeException ex) {
        // The match is on the exact message text. An exception with a null message equals neither
        // text, so it counts as unrecoverable and is rethrown.
        return !"A generic error occurred in GDI+.".equals(ex.getMessage())
                && !"Parameter is not valid.".equals(ex.getMessage());
    }
}

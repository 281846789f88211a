/*
 * Builds a GIF application extension from an 8-byte identifier, a 3-byte authentication code and a
 * data payload, and writes them in accept. The identifier and code live in fixed arrays, so their
 * setters pad or cut input to size. Those two setters always call setLocalPaletteFlag(true);
 * setData calls it only when the reference changes.
 */
package com.belvovio.viewer.internal.c.a.s.imaging.gifblocks;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.AbstractGifBlock;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ApplicationExtension extends AbstractGifBlock {
    private final byte[] authCode = new byte[3];

    private final byte[] appIdentifier = new byte[8];

    private byte[] data;

    public ApplicationExtension() {
    }

    /**
     * Each setter sets the flag to true, and the last step sets it to false, so a newly built
     * block ends with the flag false.
     */
    public ApplicationExtension(String appIdentifier, byte[] authCode, byte[] data) {
        super();
        setAppIdentifier(appIdentifier);
        setAuthCode(authCode);
        setData(data);
        setLocalPaletteFlag(false);
    }

    /**
     * Copies at most 3 bytes. A 2-byte value fills slots 0 and 1 and clears slot 2, a 5-byte value
     * keeps only its first 3, and null clears all three.
     */
    public void setAuthCode(byte[] value) {
        if (value == null) {
            SystemArray.clearBytes(SystemArray.wrap(authCode), 0, 3);
        } else {
            SystemArray.copyBytes(value, 0, authCode, 0, MathUtils.minInt(value.length, 3));
            if (value.length < 3) {
                SystemArray.clearBytes(SystemArray.wrap(authCode), value.length,
                        3 - value.length);
            }
        }
        setLocalPaletteFlag(true);
    }

    public void setAppIdentifier(String value) {
        if (value == null) {
            SystemArray.clearBytes(SystemArray.wrap(appIdentifier), 0, 8);
        } else {
            // Encoding3 decides the byte count. A 5-byte result leaves bytes 5 to 7 zeroed, and a
            // 10-byte result is cut to its first 8.
            byte[] bytes = Encoding3.instance().getBytes(value);
            SystemArray.copyBytes(bytes, 0, appIdentifier, 0, MathUtils.minInt(bytes.length, 8));
            if (bytes.length < 8) {
                SystemArray.clearBytes(SystemArray.wrap(appIdentifier), bytes.length,
                        8 - bytes.length);
            }
        }
        setLocalPaletteFlag(true);
    }

    public void setData(byte[] value) {
        // Only references are compared, so passing the same array again after editing it in place
        // does not set the flag.
        if (this.data != value) {
            this.data = value;
            setLocalPaletteFlag(true);
        }
    }

    @Override
    public void accept(AsyncStream stream) {
        if (stream == null)
            throw new ArgumentNullException3("stream");
        // In GIF, 33 (0x21) introduces an extension, -1 (0xFF) is the application label, and 11 is
        // the length of the identifier plus the code that follow.
        stream.writeByte((byte) 33);
        stream.writeByte((byte) -1);
        stream.writeByte((byte) 11);
        stream.write(this.appIdentifier, 0, 8);
        stream.write(this.authCode, 0, 3);
        GifIo.writeDataBlocks(data, stream);
    }
}

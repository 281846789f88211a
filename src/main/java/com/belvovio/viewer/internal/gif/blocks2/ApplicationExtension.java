/*
 * Builds a GIF application extension block and serializes it. The block holds a fixed 8-byte
 * identifier and a fixed 3-byte authentication code, followed by a caller-supplied data payload
 * written as sub-blocks. The setters copy their input into the fixed arrays, so write always emits
 * exactly 11 header bytes whatever the input lengths. Each setter raises the BooleanFlagBase flag.
 * The full constructor calls all three setters and then lowers the flag with setFlag(false).
 */
package com.belvovio.viewer.internal.gif.blocks2;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.gif.BooleanFlagBase;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlockIo;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.ext.lib.media.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ext.lib.media.system.io.SeekableStream;

public class ApplicationExtension extends BooleanFlagBase
{
    /**
     * Fixed-size buffers: the setters overwrite their contents in place and never replace the
     * arrays, which keeps the fixed lengths used in write valid.
     */
    private final byte[] authCode = new byte[3];
    private final byte[] applicationIdentifier = new byte[8];
    private byte[] data;

    public ApplicationExtension() {
    }


    public ApplicationExtension(String applicationIdentifier, byte[] authCode, byte[] data) {
        setApplicationIdentifier(applicationIdentifier);
        setAuthCode(authCode);
        setData(data);
        setFlag(false);
    }


    /**
     * Copies at most 3 bytes. A shorter input, such as 2 bytes, leaves the remaining position to
     * SystemArray.fill, and null fills all 3.
     */
    public void setAuthCode(byte[] authCode) {
        if (authCode == null) {
            SystemArray.fill(SystemArray.wrap(this.authCode), 0, 3);
        } else {
            SystemArray.copy(SystemArray.wrap(authCode), 0, SystemArray.wrap(this.authCode), 0, MathUtils.min(authCode.length, 3));
            if (authCode.length < 3) {
                SystemArray.fill(SystemArray.wrap(this.authCode), authCode.length, 3 - authCode.length);
            }
        }
        setFlag(true);
    }


    public void setApplicationIdentifier(String applicationIdentifier) {
        if (applicationIdentifier == null) {
            SystemArray.fill(SystemArray.wrap(this.applicationIdentifier), 0, 8);
        } else {
            // The identifier is ASCII-encoded, then truncated or padded to 8 bytes. "ABC" gives 3
            // copied bytes and fills indices 3 to 7, while a 10-character string keeps only its
            // first 8 bytes.
            byte[] bytes = Encoding2.getAsciiEncoding().getBytes(applicationIdentifier);
            SystemArray.copy(SystemArray.wrap(bytes), 0, SystemArray.wrap(this.applicationIdentifier), 0, MathUtils.min(bytes.length, 8));
            if (bytes.length < 8) {
                SystemArray.fill(SystemArray.wrap(this.applicationIdentifier), bytes.length, 8 - bytes.length);
            }
        }
        setFlag(true);
    }


    public void setData(byte[] data) {
        // Compares by reference, so passing the same array again after editing its contents does
        // not raise the flag.
        if (this.data != data) {
            this.data = data;
            setFlag(true);
        }
    }

    @Override
    public void write(SeekableStream stream)
    {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFF);
        // Block size 11 counts the 8 identifier bytes plus the 3 authentication bytes written
        // next.
        stream.writeByte((byte) 11);
        stream.write(this.applicationIdentifier, 0, 8);
        stream.write(this.authCode, 0, 3);
        GifBlockIo.writeSubBlocks(data, stream);
    }
}

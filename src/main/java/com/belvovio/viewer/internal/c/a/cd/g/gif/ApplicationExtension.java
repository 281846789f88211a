/*
 * Builds a GIF application extension block and writes it out. The block is the 0x21 introducer,
 * the 0xFF label, an 11-byte header made of an 8-byte application identifier and a 3-byte
 * authentication code, then the payload as sub-blocks. Both header fields are fixed-size arrays
 * that the setters overwrite in place, cutting long input short and padding short input with
 * zeros. Each change calls setFlag(true), but the full constructor ends with setFlag(false).
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif;

import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.AbstractDecoderBase;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Arrays;

public class ApplicationExtension extends AbstractDecoderBase {
    private final byte[] authCode;
    private final byte[] appId;
    /**
     * Payload handed to ColorTableWriter.writeSubBlocks; the caller's array is kept by reference.
     */
    private byte[] data;

    public ApplicationExtension() {
        this.authCode = new byte[3];
        this.appId = new byte[8];
    }

    public ApplicationExtension(String applicationId, byte[] code, byte[] data) {
        this.authCode = new byte[3];
        this.appId = new byte[8];
        setAppId(applicationId);
        setAuthCode(code);
        setData(data);
        // Cleared last so the flag raised by the three setters above does not mark a freshly built
        // extension as changed.
        setFlag(false);
    }

    public void setAuthCode(byte[] value) {
        if (value == null) {
            Arrays.fill(authCode, (byte) 0);
        } else {
            // Copies at most 3 bytes: a 5-byte input keeps its first 3, and a 1-byte input fills
            // index 0 while the fill below zeroes indexes 1 and 2.
            System.arraycopy(value, 0, authCode, 0, MathOps.min(value.length, 3));
            if (value.length < 3) {
                Arrays.fill(authCode, value.length, 3, (byte) 0);
            }
        }
        setFlag(true);
    }

    public void setAppId(String value) {
        if (value == null) {
            ArrayUtils2.clear(ArrayUtils2.toArrayBase(appId), 0, 8);
        } else {
            byte[] bytes = Charsets.getDefault().getBytes(value);
            // Bytes come from Charsets.getDefault(); "ABC" fills indexes 0..2 and the clear below
            // zeroes the other 5, while a 10-byte result keeps only its first 8.
            System.arraycopy(bytes, 0, appId, 0, MathOps.min(bytes.length, 8));
            if (bytes.length < 8) {
                ArrayUtils2.clear(ArrayUtils2.toArrayBase(appId), bytes.length, 8 - bytes.length);
            }
        }
        setFlag(true);
    }

    public void setData(byte[] value) {
        // Compared by identity, so editing the same array in place and passing it again does not
        // call setFlag(true).
        if (data != value) {
            data = value;
            setFlag(true);
        }
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        // Extension introducer, application extension label, block size.
        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0x0B);
        stream.write(appId, 0, 8);
        stream.write(authCode, 0, 3);
        ColorTableWriter.writeSubBlocks(data, stream);
    }
}

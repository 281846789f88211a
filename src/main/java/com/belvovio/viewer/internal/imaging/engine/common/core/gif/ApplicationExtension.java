package com.belvovio.viewer.internal.imaging.engine.common.core.gif;

import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifBlockBase;
import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifColorTableWriter;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.imaging.engine.common.core.runtime.text.encoding.Encodings;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;

/**
 * Represents Gif application extension block.
 */
public class ApplicationExtension extends GifBlockBase {
    /**
     * GIF fixes the authentication code at 3 bytes and the application identifier at 8 bytes.
     */
    private final byte[] authCode = new byte[3];
    private final byte[] appId = new byte[8];
    private byte[] data;


    /**
     * Creates default application extension.
     */
    public ApplicationExtension() {
    }

    /**
     * Creates application extension with specified app id, auth code and data.
     */
    public ApplicationExtension(String appId, byte[] authCode, byte[] data) {
        setAppId(appId);
        setAuthCode(authCode);
        setData(data);
        // The setters mark the block dirty, so a freshly built block is reset to clean afterwards.
        setDirty(false);
    }

    /**
     * Sets authentication code.
     */
    public void setAuthCode(byte[] authCode) {
        if (authCode == null) {
            // Null zeroes all three bytes rather than keeping the old code.
            SystemArray.clearRange(SystemArray.wrapVector(this.authCode), 0, 3);
        } else {
            // Longer codes are cut to 3 bytes and shorter ones are zero-padded.
            SystemArray.copy(authCode, 0, this.authCode, 0, DoubleMath.min(authCode.length, 3));
            if (authCode.length < 3) {
                SystemArray.clearRange(SystemArray.wrapVector(this.authCode), authCode.length, 3 - authCode.length);
            }
        }
        setDirty(true);
    }

    /**
     * Sets Application Identifier. Identifies the application owning the Application Extension. Field length is 8 bytes. If the field contains less than 8 bytes then the remaining bytes are zero-filled.
     */
    public void setAppId(String appId) {
        if (appId == null) {
            SystemArray.clearRange(SystemArray.wrapVector(this.appId), 0, 8);
        } else {
            byte[] ids = Encodings.getEncoding().getBytes(appId);
            // An id that encodes to 3 bytes is followed by 5 zero bytes, and an id longer than 8
            // bytes is cut.
            SystemArray.copy(ids, 0, this.appId, 0, DoubleMath.min(ids.length, 8));
            if (ids.length < 8) {
                SystemArray.clearRange(SystemArray.wrapVector(this.appId), ids.length, 8 - ids.length);
            }
        }
        setDirty(true);
    }

    /**
     * Sets application specific data.
     */
    public void setData(byte[] data) {
        // Only a different array reference marks the block dirty. Changing the contents of the
        // current array does not.
        if (this.data != data) {
            this.data = data;
            setDirty(true);
        }
    }


    /**
     * Writes application extension block data.
     */
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21); //Extension Introducer
        stream.writeByte((byte) 0xFF); //Extension Label
        stream.writeByte((byte) 0xB); //Block Size (ApplicationIdentifier + AppAuthenticationCode)
        stream.write(appId, 0, 8); // Application Identifier, 8 bytes
        stream.write(authCode, 0, 3); //	Application Authentication Code, 3 bytes
        // Data goes out as length-prefixed sub-blocks after the fixed 11-byte header.
        GifColorTableWriter.writeSubBlocks(data, stream);
    }
}

/*
 * Builds a GIF application extension from an 8-byte application identifier, a 3-byte
 * authentication code and data of any length. It writes the extension header and then the data as
 * sub-blocks. The two fixed fields keep their full length through zero padding or truncation, and
 * each setter marks the block enabled.
 */
package com.belvovio.viewer.internal.gif.blocks4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.gif.AbstractBlock;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.common.api.tools.system.ArgumentNullException3;

/**
 * Represents application extension block.
 */
public class ApplicationExtension extends AbstractBlock {
    /**
     * Fixed at 3 bytes; setAuthCode changes the array's contents but never replaces the array.
     */
    private final byte[] authCode = new byte[3];
    private final byte[] applicationId = new byte[8];
    private byte[] appData;

    public ApplicationExtension() {
    }

    public ApplicationExtension(String applicationId, byte[] authCode, byte[] data) {
        setApplicationId(applicationId);
        setAuthCode(authCode);
        setAppData(data);
        // Each setter above enables the block, so this final call leaves a newly built extension
        // disabled until a setter is called again.
        setEnabled(false);
    }

    public void setAuthCode(byte[] value) {
        if (value == null) {
            BaseArray.clearRange(BaseArray.wrap(this.authCode), 0, 3);
        } else {
            BaseArray
                    .copyBytes(value, 0, this.authCode, 0, MathHelper.min(value.length, 3));
            // Shorter input is zero-padded, so a 2-byte value copies 2 bytes and clears 1 byte
            // from index 2; longer input is cut to 3 bytes.
            if (value.length < 3) {
                BaseArray.clearRange(BaseArray.wrap(this.authCode), value.length, 3 - value.length);
            }
        }

        setEnabled(true);
    }

    public void setApplicationId(String value) {
        if (value == null) {
            BaseArray.clearRange(BaseArray.wrap(this.applicationId), 0, 8);
        } else {
            // The string is turned into bytes by the provider, then truncated or zero-padded to 8
            // in the same way as the auth code.
            byte[] bytes = CryptoProvider.getInstance().getBytes(value);
            BaseArray.copyBytes(bytes, 0, this.applicationId, 0, MathHelper.min(bytes.length, 8));
            if (bytes.length < 8) {
                BaseArray.clearRange(BaseArray.wrap(this.applicationId), bytes.length, 8 - bytes.length);
            }
        }

        setEnabled(true);
    }

    public void setAppData(byte[] value) {
        // Compares references, so passing the same array again does not re-enable the block.
        if (this.appData != value) {
            this.appData = value;
            setEnabled(true);
        }
    }

    @Override
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        // extension introducer, application extension label, block size
        stream.writeByte((byte) 33);
        stream.writeByte((byte) -1);
        // The block size 11 is the 8 identifier bytes plus the 3 auth code bytes written next.
        stream.writeByte((byte) 11);
        stream.write(applicationId, 0, applicationId.length);
        stream.write(authCode, 0, authCode.length);
        GifBlockIO.writeSubBlocks(appData, stream);
    }
}

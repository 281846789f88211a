package com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks;

import com.belvovio.viewer.internal.shaded.imaging.core.internal.gif.BlockWriter;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.FlaggedBase;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Represents "Application Extension" GIF structure block.
 */
public class ApplicationExtension extends FlaggedBase {
    /**
     * Fixed 3-byte field. Setters copy into it rather than replacing it, so the written size never
     * changes.
     */
    private final byte[] authenticationCode = new byte[3];
    /**
     * Fixed 8-byte field. Together with the 3-byte code it makes the 11 bytes announced by the
     * block size in writeTo.
     */
    private final byte[] applicationIdentifier = new byte[8];
    private byte[] data;

    /**
     * Sets the authentication code. Missing bytes are cleared.
     *
     * @param authenticationCode The authentication code.
     */
    public void setAuthenticationCode(byte[] authenticationCode) {
        // A null code zeroes all 3 bytes instead of keeping the previous value.
        if (authenticationCode == null) {
            SystemArray.clearRange(SystemArray.wrapVector(this.authenticationCode), 0, 3);
        } else {
            // Copies at most 3 bytes, so longer input is truncated.
            SystemArray.copyRange(SystemArray.wrapVector(authenticationCode), 0, SystemArray.wrapVector(this.authenticationCode), 0, MathUtils.minInt(authenticationCode.length, 3));
            if (authenticationCode.length < 3) {
                // Zero-pads the tail. For example, a 1-byte code leaves bytes 1 and 2 cleared.
                SystemArray.clearRange(SystemArray.wrapVector(this.authenticationCode), authenticationCode.length, 3 - authenticationCode.length);
            }
        }
        setFlag(true);
    }

    /**
     * Sets the application identifier. Missing bytes are cleared.
     *
     * @param applicationIdentifier The application identifier.
     */
    public void setApplicationIdentifier(String applicationIdentifier) {
        if (applicationIdentifier == null) {
            SystemArray.clearRange(SystemArray.wrapVector(this.applicationIdentifier), 0, 8);
        } else {
            // The identifier is encoded as ASCII. At most 8 bytes are kept and shorter results are
            // zero-padded. For example, 5 bytes leave positions 5 to 7 cleared.
            byte[] currentAppId = Encodings.getAscii().getBytes(applicationIdentifier);
            SystemArray.copyRange(SystemArray.wrapVector(currentAppId), 0, SystemArray.wrapVector(this.applicationIdentifier), 0, MathUtils.minInt(currentAppId.length, 8));
            if (currentAppId.length < 8) {
                SystemArray.clearRange(SystemArray.wrapVector(this.applicationIdentifier), currentAppId.length, 8 - currentAppId.length);
            }
        }
        setFlag(true);
    }

    /**
     * Sets the extension data.
     *
     * @param value The extension data.
     */
    public void setData(byte[] value) {
        // Compared by reference, so refilling the same array in place does not raise the flag.
        if (this.data != value) {
            this.data = value;
            setFlag(true);
        }
    }

    /**
     * Initializes a new instance of the ApplicationExtension class.
     */
    public ApplicationExtension() {
    }

    /**
     * Initializes a new instance of the ApplicationExtension class.
     *
     * @param applicationIdentifier The application identifier.
     * @param authenticationCode    The authentication code.
     * @param data                  The data.
     */
    public ApplicationExtension(String applicationIdentifier, byte[] authenticationCode, byte[] data) {
        this.setApplicationIdentifier(applicationIdentifier);
        this.setAuthenticationCode(authenticationCode);
        this.setData(data);
        // Each setter above raises the flag. It is cleared last so a freshly built block does not
        // start marked as changed.
        this.setFlag(false);
    }

    /**
     * Writes the block state into the given stream.
     *
     * @param stream The stream to write into.
     */
    @Override
    public void writeTo(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        final byte extensionCode = (byte) 0x21;
        final byte applicationCode = (byte) 0xff;
        final byte blockSize = (byte) 0xb;

        // Order is fixed: introducer 0x21, label 0xFF, size 11, identifier, code, then the data as
        // sub-blocks.
        stream.writeByte(extensionCode);
        stream.writeByte(applicationCode);
        stream.writeByte(blockSize);
        stream.write(applicationIdentifier, 0, 8);
        stream.write(authenticationCode, 0, 3);
        BlockWriter.writeDataBlocks(data, stream);
    }
}

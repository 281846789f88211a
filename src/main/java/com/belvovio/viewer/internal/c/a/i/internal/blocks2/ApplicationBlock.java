package com.belvovio.viewer.internal.c.a.i.internal.blocks2;

import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Arrays;

/**
 Defines the application block of GIF image.
 */
public class ApplicationBlock extends GifBlock {

    /**
     Total number of bytes in block.
     */
    public static final int TOTAL_LENGTH = 14;

    /**
     Application label.
     */
    public static final byte APPLICATION_LABEL = (byte) 255;

    /**
     Block size.
     */
    public static final byte BLOCK_SIZE = 11;

    /**
     Application identifier length.
     */
    public static final int IDENTIFIER_LENGTH = 8;

    /**
     Authentication code length.
     */
    public static final int AUTH_CODE_LENGTH = 3;

    /**
     * Both buffers are final and fixed in size. The setters copy into them, so they always hold
     * exactly 3 and 8 bytes, and save writes them without a length check.
     */
    private final byte[] authCode = new byte[AUTH_CODE_LENGTH];
    private final byte[] identifier = new byte[IDENTIFIER_LENGTH];
    private byte[] data;

    /**
     Initializes a new instance of the <b>ApplicationBlock</b> class.
     */
    public ApplicationBlock() {
    }

    /**
     Initializes a new instance of the <b>ApplicationBlock</b> class.

     @param identifier The identifier.
     @param authCode   The auth code.
     @param data       The data.
     */
    public ApplicationBlock(String identifier, byte[] authCode, byte[] data) {
        setIdentifier(identifier);
        setAuthCode(authCode);
        setData(data);
        // Each setter above marks the block changed, so the flag is reset last. A newly
        // constructed block therefore starts unchanged.
        setChanged(false);
    }

    /**
     Gets the auth code.
     */
    public byte[] getAuthCode() {
        // Returns the internal array itself. Writing into it alters what save emits without
        // setting the changed flag.
        return this.authCode;
    }

    /**
     Sets the auth code.
     */
    public void setAuthCode(byte[] value) {
        if (value == null) {
            Arrays.fill(this.authCode, (byte) 0);
        } else {
            // Longer input is cut to 3 bytes. Shorter input is zero-padded, so a 2-byte value
            // leaves the last byte 0.
            System.arraycopy(value, 0, this.authCode, 0, MathHelper.Min(value.length, AUTH_CODE_LENGTH));
            if (value.length < AUTH_CODE_LENGTH) {
                Arrays.fill(this.authCode, value.length, AUTH_CODE_LENGTH, (byte) 0);
            }
        }

        setChanged(true);
    }

    /**
     Gets the identifier.
     */
    public String getIdentifier() {
        // Trailing NUL padding is trimmed. An identifier set from "ABC" therefore reads back as
        // "ABC", not followed by five NULs.
        return StringHelper.trimEnd(Encoding2.getDefault().getString(this.identifier, 0, IDENTIFIER_LENGTH), new char[] { '\0' });
    }

    /**
     Sets the identifier.
     */
    public void setIdentifier(String value) {
        if (value == null) {
            Array2.clear(Array2.fromBytes(this.identifier), 0, IDENTIFIER_LENGTH);
        } else {
            byte[] bytes = Encoding2.getDefault().getBytes(value);
            // Encoded bytes past 8 are dropped. With an encoding that uses several bytes per
            // character, this can split a character.
            System.arraycopy(bytes, 0, this.identifier, 0, MathHelper.Min(bytes.length, IDENTIFIER_LENGTH));
            if (bytes.length < IDENTIFIER_LENGTH) {
                Array2.clear(Array2.fromBytes(this.identifier), bytes.length, IDENTIFIER_LENGTH - bytes.length);
            }
        }

        setChanged(true);
    }

    /**
     Gets the extension data.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     Sets the extension data.
     */
    public void setData(byte[] value) {
        // This is a reference comparison only. Passing the same array again after editing it does
        // not mark the block changed.
        if (this.data != value) {
            this.data = value;
            setChanged(true);
        }
    }

    /**
     Saves block to the stream.

     @param stream the stream to save to.
     */
    @Override
    public void save(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // 33 is the extension introducer. With the label and size byte it makes the 3 header bytes
        // counted in TOTAL_LENGTH (3 + 11 = 14).
        stream.writeByte((byte) 33);
        stream.writeByte(APPLICATION_LABEL);
        // The size byte covers identifier plus auth code: 8 + 3 = 11.
        stream.writeByte(BLOCK_SIZE);

        stream.write(this.identifier, 0, IDENTIFIER_LENGTH);
        stream.write(this.authCode, 0, AUTH_CODE_LENGTH);
        GifBlockUtils.writeSubBlocks(this.data, stream);
    }
}

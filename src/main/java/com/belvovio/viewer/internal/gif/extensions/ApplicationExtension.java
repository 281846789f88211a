package com.belvovio.viewer.internal.gif.extensions;

import com.belvovio.viewer.internal.common.api.imaging.formats.gif.PostScriptDocument;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.gif.GifBlockDecoderFactory;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.conversion.bytes.FloatColorWriter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.encodings.TextEncoding;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Arrays;

/**
 * GIF application extension: an 8-byte identifier and a 3-byte authentication code, then the data,
 * written through a block writer picked from those two fields. Each setter marks the block
 * changed.
 */
public class ApplicationExtension extends PostScriptDocument {

    /// <summary>
    /// Gets the length of the application extension block.
    /// </summary>
    public static final int ApplicationExtensionLength = 14;

    /// <summary>
    /// Gets the extension label.
    /// </summary>
    public static final byte ApplicationExtensionLabel = (byte) 255;

    /// <summary>
    /// Gets the block size.
    /// </summary>
    public static final byte ApplicationBlockSize = 11;

    /// <summary>
    /// Gets the application identifier length.
    /// </summary>
    public static final int ApplicationIdentifierLength = 8;

    /// <summary>
    /// Gets the application authentication code length.
    /// </summary>
    public static final int AuthenticationCodeLength = 3;

    /// <summary>
    /// Represents the application authentication code (3 bytes).
    /// </summary>
    private final byte[] applicationAuthenticationCode = new byte[AuthenticationCodeLength];

    /// <summary>
    /// Represents the application identifier. (8 bytes wide)
    /// </summary>
    private final byte[] applicationIdentifier = new byte[ApplicationIdentifierLength];

    /// <summary>
    /// Represents the application data.
    /// </summary>
    private byte[] applicationData;

    /**
     * When identifier and code match these, setApplicationData appends a 257-byte trailer to the
     * data, one byte less than the trailer length constant.
     */
    private static final String XmpDataIdentifier = "XMP Data";
    private static final String XmpAuthenticationCode = "XMP";
    private static final int XmpMagicTrailerLength = 258;

    /// <summary>
    /// The application identifier of the Netscape extension.
    /// </summary>
    public static final String NetscapeIdentifier = "NETSCAPE";

    /// <summary>
    /// The authentication code of the Netscape extension.
    /// </summary>
    public static final String NetscapeVersion = "2.0";

    public static final int NetscapeLoopBlockId = 1;

    /// <summary>
    /// Initializes a new instance of the <see cref="ApplicationExtension"/> class.
    /// </summary>
    public ApplicationExtension() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ApplicationExtension"/> class.
    /// </summary>
    /// <param name="applicationIdentifier">The application identifier.</param>
    /// <param name="applicationAuthenticationCode">The application authentication code.</param>
    /// <param name="applicationData">The application data.</param>
    public ApplicationExtension(String applicationIdentifier, byte[] applicationAuthenticationCode,
                                byte[] applicationData) {
        super();
        // Identifier and code must be set before the data, because setApplicationData reads them
        // to decide whether to append the XMP trailer.
        setApplicationIdentifier(applicationIdentifier);
        setApplicationAuthenticationCode(applicationAuthenticationCode);
        setApplicationData(applicationData);
        // Each setter above marks the block changed, so the flag is reset to leave a newly built
        // block unchanged.
        setChanged(false);
    }

    /// <summary>
    /// Gets the loop count of the Netscape application extension.
    /// </summary>
    /// <returns>Count of the loop or 1 if not the Netscape application extension.</returns>
    public final int getLoopCount() {
        // The loop count sits at offset 2, after the sub-block size byte and the sub-block id.
        if (isNetscapeExtension(this) && applicationData != null) {
            int value = ByteConverter2.readUInt16(applicationData, 2);
            // Reading adds one to the stored value, except that a stored 0 reads as 0. Stored 5
            // reads as 6.
            return stepLoopCount(value, false) & 0xFFFF;
        }
        return 1;
    }

    /// <summary>
    /// Sets the loop count of the Netscape application extension.
    /// </summary>
    /// <remarks>Specifies how many times should the animation repeat.
    /// If data is not a Netscape extension or count is negative, then does nothing.</remarks>
    public final void setLoopCount(int value) {
        // Negative counts and non-Netscape blocks are ignored. The count is cut to 16 bits first,
        // so 70000 becomes 4464.
        if (isNetscapeExtension(this) && value >= 0) {
            // Storing subtracts one, the inverse of getLoopCount. A count of 6 is stored as 5, and
            // 0 stays 0.
            value = stepLoopCount(value & 0xFFFF, true);
            // Replaces any earlier data with a sub-block of size 3 and id 1, followed by the
            // two-byte count at offset 2.
            applicationData = new byte[]{3, 1, 0, 0};
            FloatColorWriter.writeInt16(value, applicationData, 2);
        }
    }

    /// <summary>
    /// Gets the application authentication code.
    /// </summary>
    /// <value>The application authentication code.</value>
    public byte[] getApplicationAuthenticationCode() {
        // Returns the internal array itself, so edits made through it skip setChanged.
        return applicationAuthenticationCode;
    }

    /// <summary>
    /// Sets the application authentication code.
    /// </summary>
    /// <value>The application authentication code.</value>
    public void setApplicationAuthenticationCode(byte[] value) {
        // The code is always exactly 3 bytes. Null clears it, longer input is cut to 3 bytes, and
        // shorter input is zero-padded.
        if (value == null) {
            Arrays.fill(applicationAuthenticationCode, (byte) 0);
        } else {
            System.arraycopy(value, 0, applicationAuthenticationCode, 0,
                    MathHelper.Min(value.length, AuthenticationCodeLength));

            if (value.length < AuthenticationCodeLength) {
                Arrays.fill(applicationAuthenticationCode, value.length, AuthenticationCodeLength, (byte) 0);
            }
        }
        setChanged(true);
    }

    /// <summary>
    /// Gets the application identifier.
    /// </summary>
    /// <value>The application identifier.</value>
    public String getApplicationIdentifier() {
        // NUL padding added by the setter is trimmed, so a shorter identifier reads back without
        // it.
        return StringHelper.trim(Encoding2.getEncoding().getString(applicationIdentifier, 0, ApplicationIdentifierLength),
                new char[]{0});
    }

    /// <summary>
    /// Sets the application identifier.
    /// </summary>
    /// <value>The application identifier.</value>
    public void setApplicationIdentifier(String value) {
        // The identifier is always exactly 8 bytes. Null clears it, and the encoded bytes are cut
        // to 8 or zero-padded to 8.
        if (value == null) {
            Arrays.fill(applicationIdentifier, (byte) 0);
        } else {
            byte[] applicationIdentifierBytes = Encoding2.getEncoding().getBytes(value);

            System.arraycopy(applicationIdentifierBytes, 0, applicationIdentifier, 0,
                    MathHelper.Min(applicationIdentifierBytes.length, ApplicationIdentifierLength));

            if (applicationIdentifierBytes.length < ApplicationIdentifierLength) {
                Arrays.fill(applicationIdentifier, applicationIdentifierBytes.length, ApplicationIdentifierLength,
                        (byte) 0);
            }
        }

        setChanged(true);
    }

    /// <summary>
    /// Gets the application data.
    /// </summary>
    /// <value>The application data.</value>
    public byte[] getApplicationData() {
        return applicationData;
    }

    /// <summary>
    /// Sets the application data.
    /// </summary>
    /// <value>The application data.</value>
    public void setApplicationData(byte[] value) {
        // Compared by reference, so passing the same array again does nothing, even after it was
        // edited in place.
        if (applicationData != value) {
            applicationData = value;
            setChanged(true);

            if (applicationData == null) {
                return;
            }

            // The XMP check uses the identifier and code present now. Setting them afterwards does
            // not add the trailer.
            byte[] xmpMagic = Encoding2.getEncoding().getBytes(XmpAuthenticationCode);
            byte[] appIdentifier = getApplicationAuthenticationCode();

            if (XmpDataIdentifier.equals(getApplicationIdentifier())
                    && appIdentifier.length == XmpAuthenticationCode.length()
                    && (appIdentifier[0] & 0xFF) == (xmpMagic[0] & 0xFF)
                    && (appIdentifier[1] & 0xFF) == (xmpMagic[1] & 0xFF)
                    && (appIdentifier[2] & 0xFF) == (xmpMagic[2] & 0xFF)) {
                boolean hasMagicBlocks = applicationData.length >= XmpMagicTrailerLength - 1;
                // Scans backwards for a trailer already present: last byte 0, then 1 up to 255,
                // then a 1 before them. If it is found, nothing is appended.
                if (applicationData.length >= XmpMagicTrailerLength - 1) {
                    int index = applicationData.length - 1;
                    int counter = 0;
                    while (counter < 256) {
                        if ((applicationData[index] & 0xFF) != counter) {
                            hasMagicBlocks = false;
                            break;
                        }
                        index--;
                        counter++;
                    }
                    if (hasMagicBlocks && (applicationData[index] & 0xFF) != 1) {
                        hasMagicBlocks = false;
                    }
                }
                if (!hasMagicBlocks) {
                    // Appends the trailer: a 1, the bytes 255 down to 1, then a 0, 257 bytes in
                    // all.
                    byte[] buffer = new byte[applicationData.length + XmpMagicTrailerLength - 1];
                    System.arraycopy(applicationData, 0, buffer, 0, applicationData.length);
                    int count = applicationData.length;
                    buffer[count++] = 1;
                    byte counter = (byte) 255;
                    while ((counter & 0xFF) > 0) {
                        buffer[count++] = counter;
                        counter--;
                    }

                    buffer[count] = 0;
                    applicationData = buffer;
                }
            }
        }
    }

    /// <summary>
    /// Gets a value indicating whether this instance is Netscape extension.
    /// </summary>
    public static boolean isNetscapeExtension(ApplicationExtension extension) {
        byte[] netscapeVersionBytes = Encoding2.getEncoding().getBytes(NetscapeVersion);
        // The code array is always 3 bytes long, so the length check holds and indices 0 to 2 are
        // in bounds.
        byte[] applicationAuthCode = extension.getApplicationAuthenticationCode();

        return
                StringHelper.areEqual(extension.getApplicationIdentifier(), NetscapeIdentifier)
                        && applicationAuthCode.length == NetscapeVersion.length()
                        && applicationAuthCode[0] == netscapeVersionBytes[0]
                        && applicationAuthCode[1] == netscapeVersionBytes[1]
                        && applicationAuthCode[2] == netscapeVersionBytes[2];
    }

    /// <summary>
    /// Increments or decrements the loop count.
    /// Values below 2 are kept when decrementing; 0 is always kept.
    /// </summary>
    public static int stepLoopCount(int count, boolean up) {
        // 0 is returned unchanged both ways. 1 is unchanged only when up is true. Any other value
        // moves by one within 16 bits: (5, true) gives 4, (5, false) gives 6, and (1, false) gives
        // 2.
        if ((count & 0xFFFF) < 0x0002 && ((count & 0xFFFF) != 0x0001 || up)) {
            return count & 0xFFFF;
        }
        return (up ? ((count & 0xFFFF) - 1) : ((count & 0xFFFF) + 1)) & 0xFFFF;
    }

    /// <summary>
    /// Writes the block to the specified stream.
    /// </summary>
    /// <param name="stream">The GIF stream.</param>
    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // 0x21 is the GIF extension introducer. The block size 11 counts the 8 identifier bytes
        // and 3 code bytes written next.
        stream.writeByte((byte) 0x21);
        stream.writeByte(ApplicationExtensionLabel);
        stream.writeByte(ApplicationBlockSize);
        stream.write(applicationIdentifier, 0, applicationIdentifier.length);
        stream.write(applicationAuthenticationCode, 0, applicationAuthenticationCode.length);

        // data writer: 0 - plain sub-blocks, 1 - XMP data, 2 - Netscape data
        int dataWriterID = 0;

        byte[] xmpMagic = TextEncoding.getEncoding().getBytes(XmpAuthenticationCode);
        byte[] appIdentifier = applicationAuthenticationCode;

        // XMP data uses writer 1 and Netscape data uses writer 2. Any other data is written as
        // plain sub-blocks with writer 0.
        if (XmpDataIdentifier.equals(getApplicationIdentifier())
                && appIdentifier.length == XmpAuthenticationCode.length()
                && (appIdentifier[0] & 0xFF) == (xmpMagic[0] & 0xFF)
                && (appIdentifier[1] & 0xFF) == (xmpMagic[1] & 0xFF)
                && (appIdentifier[2] & 0xFF) == (xmpMagic[2] & 0xFF)) {
            dataWriterID = 1;
        }

        if (isNetscapeExtension(this)) {
            dataWriterID = 2;
        }

        GifBlockDecoderFactory.createBlockDecoder(dataWriterID).write(applicationData, stream);
    }
}

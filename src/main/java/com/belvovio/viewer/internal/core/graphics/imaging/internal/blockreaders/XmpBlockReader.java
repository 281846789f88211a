/*
 * Reads a GIF application extension and chooses how to gather its data from the application
 * identifier. The eight-character identifier and the three-byte authentication code select a
 * sub-block decoder: type 1 for "XMP Data" with code "XMP", type 2 for whatever
 * ApplicationExtension.isNetscapeExtension accepts, and type 0 otherwise. The result is an
 * ApplicationExtension holding the identifier, the code and the data bytes.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.formats.BlockFormatException;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.gif.GifBlock;
import com.belvovio.viewer.internal.gif.extensions.ApplicationExtension;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.gif.GifBlockDecoderFactory;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.subblocks.SubBlockDecoder;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public class XmpBlockReader extends GifBlockReader {
    /**
     * Compared with the eight ASCII characters at offsets 3-10 of the header.
     */
    private static final String xmpApplicationId = "XMP Data";
    /**
     * Its ASCII bytes are compared one by one with the authentication code at offsets 11-13.
     */
    private static final String xmpAuthCode = "XMP";

    @Override
    public boolean canLoad(final OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        boolean result = false;
        byte[] bytes = new byte[2];
        if (streamContainer.read(bytes) == bytes.length) {
            // -1 is the signed byte form of 0xFF, the application extension label.
            result = bytes[0] == 0x21 && bytes[1] == -1;
        }
        return result;
    }

    @Override
    public GifBlock load(final OffsetStream streamContainer, final Palette globalColorTable) {
        // Layout: 0 introducer, 1 label, 2 block size, 3-10 identifier, 11-13 authentication code.
        byte[] bytes = BlockReader.readBlock(streamContainer, 14);

        // Assert that 0 byte is 0x21
        if (bytes[0] != 0x21) {
            throw new BlockFormatException("Extension introducer is unexpected for gif application extension block.");
        }
        // Assert that 1st byte is 0xFF
        if (bytes[1] != 0xFFFFFFFF) {
            throw new BlockFormatException("Extension label is unexpected for gif application extension block.");
        }
        // Assert that 2 byte is not less than 0xb
        if ((bytes[2] & 0xFF) < 11) {
            throw new BlockFormatException("Block size is incorrect for gif application extension block.");
        }

        String applicationIdentifier = Encoding2.getAscii().getString(bytes, 3, 8);
        byte[] applicationId = Encoding2.getAscii().getBytes(xmpAuthCode);
        final byte[] applicationAuthenticationCode = new byte[3];
        System.arraycopy(bytes, 11, applicationAuthenticationCode, 0, 3);

        int decoderType = 0;
        if (xmpApplicationId.equals(applicationIdentifier) && applicationId.length == xmpAuthCode.length() && applicationAuthenticationCode[0] == applicationId[0]
                && applicationAuthenticationCode[1] == applicationId[1] && applicationAuthenticationCode[2] == applicationId[2]) {
            decoderType = 1;
        }

        // The Netscape test runs last, so a match there overrides the XMP choice. A temporary
        // extension with null data is built only to run this check.
        boolean netscapeApp = ApplicationExtension.isNetscapeExtension(new ApplicationExtension(applicationIdentifier, applicationAuthenticationCode, null));
        if (netscapeApp) {
            decoderType = 2;
        }

        final SubBlockDecoder blockFactory = GifBlockDecoderFactory.createBlockDecoder(decoderType);
        byte[] applicationData;

        // When the header is longer than 11 bytes, its extra bytes lie in the stream beyond the 14
        // bytes already read.
        if ((bytes[2] & 0xFF) > 0xb) {
            // Rewinds 12 of the 14 bytes read, back to the block-size byte at offset 2, so the
            // header is read as the first sub-block. The 11 identifier and code bytes at the front
            // of the result are then dropped. With a size of 12, the one extra header byte leads
            // applicationData.
            streamContainer.seek(-12L, 1);
            byte[] rawData = blockFactory.readSubBlocks(streamContainer);
            applicationData = new byte[(rawData.length - 11)];
            System.arraycopy(rawData, 11, applicationData, 0, applicationData.length);
        } else {
            // The usual 11-byte header is already consumed, so reading starts at the first data
            // sub-block.
            applicationData = blockFactory.readSubBlocks(streamContainer);
        }

        return new ApplicationExtension(applicationIdentifier, applicationAuthenticationCode, applicationData);
    }
}

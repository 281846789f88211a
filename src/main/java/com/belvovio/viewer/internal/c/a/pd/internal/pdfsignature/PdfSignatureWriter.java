/*
 * Signs an already written PDF in place. It finds the signature dictionary by object number, fills
 * in its ByteRange slot, builds a detached CMS signature over every byte outside the Contents
 * placeholder, and writes that signature as hex into the placeholder. The positions rely on the
 * fixed layout from PdfSignatureDictionary.write: ByteRange first, padded to BYTE_RANGE_WIDTH,
 * then the Contents key. A Rectangle2 carries the two byte ranges: left and bottom are the offset
 * and length of the first part, right and top those of the second. Each helper restores the stream
 * position it found.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.ContentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.SignedCms;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.SignerInfoBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.CrossPaintContext;

/**
 * Writes digital signature to PDF document
 */
public class PdfSignatureWriter {

    /**
     * Length of digital signature placeholder
     */
    public static final int SIGNATURE_PLACEHOLDER_SIZE = 32000;
    /**
     * A quarter of the digital signature placeholder length
     */
    public static final int HALF_SIGNATURE_SIZE = SIGNATURE_PLACEHOLDER_SIZE / 4;
    /**
     * Maximum length of the encoded digital signature
     */
    public static final int MAX_SIGNATURE_SIZE = SIGNATURE_PLACEHOLDER_SIZE / 2;
    /**
     * Width of byte range placeholder
     */
    public static final int BYTE_RANGE_WIDTH = 30;
    /**
     * Length of the Contents key marker
     */
    public static final int MARKER_LENGTH = 8;

    /**
     * Signs PDF document using digital signature specified
     *
     * @param stream               PDF document stream
     * @param signatureObjectIndex Signature object index
     * @param document             Digital signature to be used for signing
     * @param digest               Hashing method
     */
    public static void signPdf(Stream stream, int signatureObjectIndex, CrossPaintContext document, int digest) {
        // Get signature position
        Rectangle2 rect = locateSignatureField(stream, signatureObjectIndex).deepClone();
        // Compute parts to be used for signature
        writeByteRange(stream, rect.deepClone());

        // Write signature
        byte[] signature = computeSignature(readByteRange(stream, rect.deepClone()), document, digest);
        // The hex goes in last, into the gap left out of both parts. The ByteRange was written
        // before the parts were read because it lies inside the first part, so the signature
        // covers it.
        writeSignatureHex(stream, signature, rect.deepClone());
    }

    /**
     * Scans every offset for the header "\r\n{index} 0 obj\r\n". A match counts only if the bytes
     * at the expected marker spell "Contents", so a non-matching header is passed over and
     * scanning goes on.
     */
    private static Rectangle2 locateSignatureField(Stream stream, int signatureObjectIndex) {
        // Find and parse signature position
        Rectangle2 rect = Rectangle2.EMPTY.deepClone();
        long startPos = stream.getPosition();
        stream.setPosition(0);

        String engine = StringHelper.format("\r\n{0} 0 obj\r\n", new Object[]{signatureObjectIndex});
        int position = 0;
        byte[] tailBuffer = new byte[MARKER_LENGTH];
        byte[] headBuffer = Encoding2.getDefault().getBytes("Contents");
        byte[] buffer = Encoding2.getDefault().getBytes(engine);

        byte[] buf = new byte[buffer.length];
        for (int i = 0; i < stream.getLength() - buffer.length; i++) {
            stream.setPosition(i);
            stream.read(buf, 0, buffer.length);

            if (buffer.length == buf.length && ArrayUtils.prefixEquals(buffer, buf, buffer.length)) {
                // Skips the object header, the text " <</ByteRange", the 30-byte padded value and
                // one more byte, to where the Contents key should start.
                int markerPosition = i + buffer.length + StringHelper.format(" <</ByteRange", new Object[0]).length() + BYTE_RANGE_WIDTH + 1;

                stream.setPosition(markerPosition);
                stream.read(tailBuffer, 0, MARKER_LENGTH);
                if (headBuffer.length == tailBuffer.length && ArrayUtils.prefixEquals(headBuffer, tailBuffer, headBuffer.length)) {
                    // Moves past the key and one more byte, so position is where the Contents
                    // value begins.
                    markerPosition += MARKER_LENGTH + 1;
                    position = markerPosition;
                    break;
                }
                stream.setPosition(i);
            }
        }

        // If no match was found, position stays 0. Example: position 1000 in a 40000-byte file
        // gives bottom 1000, right 33002 and top 6998, so the signed parts are 1000 bytes from
        // left and bytes 33002 to 39999.
        rect.setBottom(position);
        // The extra 2 covers the brackets around the hex digits, so the second part starts just
        // past the closing one.
        rect.setRight(position + SIGNATURE_PLACEHOLDER_SIZE + 2);
        rect.setTop(stream.getLength() - rect.getRight());

        stream.setPosition(startPos);
        return rect;
    }

    private static void writeByteRange(Stream stream, Rectangle2 rect) {
        // bottom is both the first part's length and the start of the Contents value. Going back 9
        // bytes to the key, 1 over the byte before it and 30 over the slot reaches the start of
        // the padded ByteRange value.
        int bottom = TypeHelper.roundTo(rect.getBottom(), 13);
        bottom -= BYTE_RANGE_WIDTH + 10;
        long oldPos = stream.getPosition();
        // Padding to the slot width keeps every later byte at its offset, and the computed ranges
        // depend on those offsets.
        String valueString = StringHelper.padTo(StringHelper.format("[{0} {1} {2} {3}]",
                new Object[]{rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop()}), BYTE_RANGE_WIDTH);

        byte[] value = new byte[valueString.length()];
        for (int i = 0; i < valueString.length(); i++) {
            // Characters are narrowed to bytes one to one; the text holds only digits, spaces and
            // brackets.
            value[i] = (byte) valueString.charAt(i);
        }

        stream.setPosition(bottom);
        stream.write(value, 0, value.length);
        stream.setPosition(oldPos);
    }

    private static Stream readByteRange(Stream stream, Rectangle2 rect) {
        long oldPos = stream.getPosition();

        // Read two parts of PDF used for signing
        byte[] part1 = new byte[TypeHelper.roundTo(rect.getBottom(), 13)];
        // part1 is read from left for bottom bytes and part2 from right for top bytes; joined,
        // they are exactly the bytes the signature covers.
        byte[] part2 = new byte[TypeHelper.roundTo(rect.getTop(), 13)];

        stream.setPosition(TypeHelper.roundTo(rect.getLeft(), 13));
        stream.read(part1, 0, part1.length);

        stream.setPosition(TypeHelper.roundTo(rect.getRight(), 13));
        stream.read(part2, 0, part2.length);

        byte[] signedParts = new byte[part1.length + part2.length];
        ArrayUtil.wrap(part1).copyTo(ArrayUtil.wrap(signedParts), 0);
        ArrayUtil.wrap(part2).copyTo(ArrayUtil.wrap(signedParts), part1.length);

        Stream result = new MemoryStream2(signedParts);
        stream.setPosition(oldPos);
        return result;
    }

    private static byte[] computeSignature(Stream stream, CrossPaintContext document, int digest) {
        // The signed bytes are left out of the detached signature. The digest argument sets the
        // signer's digest algorithm.
        ContentInfo contentInfo = new ContentInfo(Utils.toByteArray(stream));
        SignedCms signedCms = new SignedCms(contentInfo, true);
        SignerInfoBuilder signerInfo = new SignerInfoBuilder(document);
        signerInfo.setVersion(2);
        signerInfo.setDigestAlgorithm(getHashAlgorithm(digest));

        signedCms.computeSignature(signerInfo, false);
        byte[] result = signedCms.getEncoded();

        // The encoded CMS may use at most MAX_SIGNATURE_SIZE bytes, 16000, because each byte
        // becomes two hex digits and the placeholder holds 32000.
        if (result.length > MAX_SIGNATURE_SIZE) {
            throw new InvalidOperationException2("Can't insert digital signature to the PDF document. The size of the digital signature exceeds allocated space.");
        }
        // Pad result to the fixed signature size
        byte[] signature = new byte[MAX_SIGNATURE_SIZE];
        // The unused tail stays zero, so the hex always fills the placeholder exactly.
        ArrayUtil.copy(ArrayUtil.wrap(result), 0, ArrayUtil.wrap(signature), 0, result.length);
        return signature;
    }

    private static void writeSignatureHex(Stream stream, byte[] signature, Rectangle2 rect) {
        // With the dashes removed, each byte gives two digits: 16000 bytes give 32000 characters,
        // the length of value.
        String hexString = StringHelper.replace(BitConverter2.toDashedHex(signature), "-", StringHelper.EMPTY);
        byte[] value = new byte[SIGNATURE_PLACEHOLDER_SIZE];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) hexString.charAt(i);
        }

        long oldPos = stream.getPosition();
        // The +1 steps over the opening bracket at bottom.
        stream.setPosition(TypeHelper.roundTo(rect.getBottom(), 13) + 1);
        stream.write(value, 0, value.length);
        stream.setPosition(oldPos);
    }

    /**
     * Maps digest codes 0 to 4 onto SHA1, SHA256, SHA384, SHA512 and MD5. Any other code throws
     * ArgumentException3, and by then the ByteRange has already been written into the stream.
     */
    private static HashAlgorithm getHashAlgorithm(int digest) {
        switch (digest) {
            case 0:
                return new HashAlgorithm("SHA1");
            case 1:
                return new HashAlgorithm("SHA256");
            case 2:
                return new HashAlgorithm("SHA384");
            case 3:
                return new HashAlgorithm("SHA512");
            case 4:
                return new HashAlgorithm("MD5");
            default:
                throw new ArgumentException3("Invalid hash algorithm.");
        }
    }
}

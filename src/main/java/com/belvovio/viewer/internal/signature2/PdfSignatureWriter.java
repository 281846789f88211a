/*
 * Signs, in place, a PDF already written to a stream, using a fixed slot of 16000 signature bytes.
 * sign finds the signature object's Contents placeholder and derives two byte spans from it: the
 * bytes before the placeholder and the bytes after it. It writes those spans over a 30-character
 * ByteRange slot, copies the bytes they cover into one buffer, signs that buffer with CmsSigner,
 * and writes the result as hex into the placeholder. Each helper restores the stream position it
 * found. The offsets assume the dictionary was written with the fixed-width fields that
 * SignatureDictionary produces.
 */
package com.belvovio.viewer.internal.signature2;

import com.belvovio.viewer.internal.c.a.s.c.cms.CmsSigner;
import com.belvovio.viewer.internal.c.a.s.c.cms.ContentInfo;
import com.belvovio.viewer.internal.c.a.s.c.cms.SignerOptions;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.sha512.CollectionItem;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.ArrayUtils;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.vendor.engine.shapes3.core.x509.CertificateHolder;
import com.belvovio.viewer.internal.vendor.engine.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.engine.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Creates and stores digital signature to the PDF document.
 */
public class PdfSignatureWriter {

	/**
	 * Signs {@code stream} with {@code certificate}
	 * with {@code hashAlgorithmIndex} using signature
	 * which is located in the object under {@code signatureObjectNumber} index.
	 * @param stream a {@link AsyncStream} instance.
	 * @param signatureObjectNumber an index where signature is inserted.
	 * @param certificate a {@link CertificateHolder} to generate signature.
	 * @param hashAlgorithmIndex a hash algorithm index used to generate hash value.
	 */
	public static void sign(AsyncStream stream, int signatureObjectNumber, CertificateHolder certificate, int hashAlgorithmIndex) {
		final RectangleF2 rect = findSignaturePlaceholder(stream, signatureObjectNumber).copy();
		writeByteRange(stream, rect.copy());
		final AsyncStream signedContentStream = createHashStream(stream, rect.copy());
		final byte[] signature = createSignatureBytes(signedContentStream, certificate, hashAlgorithmIndex);
		writeContents(stream, signature, rect.copy());
	}

	/**
	 * Finds digital signature placeholder which will be
	 * replaced by generated digital signature.
	 * @param stream a {@link AsyncStream} instance.
	 * @param signatureObjectNumber an index where signature is inserted.
	 * @return a {@link RectangleF2} which locates signature placeholder.
	 */
	private static RectangleF2 findSignaturePlaceholder(AsyncStream stream, int signatureObjectNumber) {
		final RectangleF2 signatureBounds = RectangleF2.EMPTY.copy();
		final long position = stream.getPosition();
		stream.setPosition(0);
		String searchStr = StringUtil.format("\r\n{0} 0 obj\r\n", signatureObjectNumber);
		byte[] probeBuffer = new byte[8];
		byte[] signatureContentsTagBytes = Encoding3.getInstance().getBytes("Contents");
		byte[] searchBytes = Encoding3.getInstance().getBytes(searchStr);
		byte[] testBytes = new byte[searchBytes.length];
		int delta = 0;
		// Tries every start offset in turn, reading the marker's length of bytes each time.
		for (int i = 0; i < stream.getLength() - testBytes.length; i++) {
			int sourceIndex = i;
			stream.setPosition(sourceIndex);
			stream.read(testBytes, 0, testBytes.length);
			if (searchBytes.length == testBytes.length && ArrayUtils.prefixEquals(searchBytes, testBytes, searchBytes.length)) {
				// This skips the marker, " <</ByteRange" (13 characters), the 30-character range
				// slot and one separator. For object 5 the marker is 11 bytes, so nextIndex = i +
				// 55.
				int nextIndex = i + testBytes.length + StringUtil.format(" <</ByteRange").length() + 30 + 1;
				stream.setPosition(nextIndex);
				stream.read(probeBuffer, 0, 8);
				if (signatureContentsTagBytes.length == probeBuffer.length && ArrayUtils.prefixEquals(signatureContentsTagBytes, probeBuffer, signatureContentsTagBytes.length)) {
					// Only a match followed by "Contents" is accepted; otherwise the search goes
					// on.
					delta = nextIndex + 9;
					break;
				} else {
					stream.setPosition(sourceIndex);
				}
			}
		}
		// The rectangle carries four offsets. X stays 0, Y is the length of the first span, Width
		// is where the second span starts, and Height is its length. The skipped span is 32002
		// bytes: 32000 hex digits plus the two delimiters. If nothing matched, delta stays 0, so
		// the first span is empty and the skipped span starts at byte 0.
		signatureBounds.setY(delta);
		signatureBounds.setWidth(delta + 16000 * 2 + 2);
		signatureBounds.setHeight(stream.getLength() - signatureBounds.getWidth());
		stream.setPosition(position);
		return signatureBounds;
	}


	private static void writeByteRange(AsyncStream stream, RectangleF2 signatureBounds) {
		// delta is nextIndex + 9, and the range slot starts 31 bytes before nextIndex, so Y - 40
		// is the slot's first byte.
		int startOffset = TypeUtil.toInt(signatureBounds.getY(), 13) - 40;
		long pos = stream.getPosition();
		// Padded to 30 characters so that it covers the whole placeholder slot; the text has to
		// fit in those 30.
		String rangeStr = StringUtil.padRight(StringUtil.format("[{0} {1} {2} {3}]", signatureBounds.getX(), signatureBounds.getY(), signatureBounds.getWidth(), signatureBounds.getHeight()), 30);
		byte[] rangeBytes = new byte[rangeStr.length()];
		for (int i = 0; i < rangeStr.length(); i++) {
			rangeBytes[i] = (byte) rangeStr.charAt(i);
		}

		stream.setPosition(startOffset);
		stream.write(rangeBytes, 0, rangeBytes.length);
		stream.setPosition(pos);
	}

	private static AsyncStream createHashStream(AsyncStream stream, RectangleF2 signatureBounds) {
		long pos = stream.getPosition();
		// data1 holds the bytes before the placeholder, and data2 holds the bytes from the end of
		// the skipped span to the end of the stream.
		byte[] data1 = new byte[TypeUtil.toInt(signatureBounds.getY(), 13)];
		byte[] data2 = new byte[TypeUtil.toInt(signatureBounds.getHeight(), 13)];
		byte[] totalData = new byte[data1.length + data2.length];
		stream.setPosition(TypeUtil.toInt(signatureBounds.getX(), 13));
		stream.read(data1, 0, data1.length);
		stream.setPosition(TypeUtil.toInt(signatureBounds.getWidth(), 13));
		stream.read(data2, 0, data2.length);
		SystemArray param1 = SystemArray.wrap(data1);
		SystemArray param2 = SystemArray.wrap(totalData);
		// The two spans are joined in order into totalData, which becomes the signed content.
		param1.copyTo(param2, 0);
		param1 = SystemArray.wrap(data2);
		param1.copyTo(param2, data1.length);
		AsyncStream ms = new BufferStream(totalData);
		stream.setPosition(pos);
		return ms;
	}

	private static byte[] createSignatureBytes(AsyncStream data, CertificateHolder certificate, int hashAlgorithmIndex) {
		final byte[] dataBytes = PdfStrings.toByteArray(data);
		final ContentInfo contentInfo = new ContentInfo(dataBytes);
		final CmsSigner signer = new CmsSigner(contentInfo, true);
		final SignerOptions options = new SignerOptions(certificate);
		options.setSignatureType(2);
		options.setDigestAlgorithm(getHashAlgorithm(hashAlgorithmIndex));
		signer.addSigner(options, false);
		final byte[] encodedBytes = signer.getEncoded();
		// The limit follows from the slot size: each byte becomes two hex digits, giving 32000
		// characters.
		if (encodedBytes.length > 16000) {
			throw new ImageFormatException("Can't insert digital signature to the PDF document. " + "The size of the digital signature exceeds allocated space.");
		}
		// Zero-filled up to exactly 16000 bytes so that the hex text always fills the whole
		// placeholder.
		final byte[] signaturePlaceholder = new byte[16000];
		SystemArray encodeBytesArray = SystemArray.wrap(encodedBytes);
		SystemArray signaturePlaceholderArray = SystemArray.wrap(signaturePlaceholder);
		SystemArray.copy(encodeBytesArray, 0, signaturePlaceholderArray, 0, encodedBytes.length);
		return signaturePlaceholder;
	}

	private static void writeContents(AsyncStream stream, byte[] signature, RectangleF2 signatureBounds) {
		String sigStr = BinaryConverter.toHexString(signature);
		// Dashes from toHexString are replaced with StringUtil.DEFAULT_FONT. The loop below then
		// reads exactly 32000 characters, so the string must be at least that long.
		sigStr = StringUtil.replace(sigStr, "-", StringUtil.DEFAULT_FONT);
		byte[] sigBites = new byte[16000 * 2];
		for (int i = 0; i < sigBites.length; i++) {
			sigBites[i] = (byte) sigStr.charAt(i);
		}
		final long pos = stream.getPosition();
		// Y + 1 skips the opening delimiter byte, which keeps the hex digits inside the 32002-byte
		// span.
		stream.setPosition(TypeUtil.toInt(signatureBounds.getY(), 13) + 1);
		stream.write(sigBites, 0, sigBites.length);
		stream.setPosition(pos);
	}

	private static CollectionItem getHashAlgorithm(int hashAlgorithmIndex) {
		// Indexes 0 to 4 select a digest name; any other index throws ArgumentException2.
		switch (hashAlgorithmIndex) {
			case 0:
				return new CollectionItem("SHA1");
			case 1:
				return new CollectionItem("SHA256");
			case 2:
				return new CollectionItem("SHA384");
			case 3:
				return new CollectionItem("SHA512");
			case 4:
				return new CollectionItem("MD5");
			default:
				throw new ArgumentException2("Invalid hash algorithm.");
		}
	}
}

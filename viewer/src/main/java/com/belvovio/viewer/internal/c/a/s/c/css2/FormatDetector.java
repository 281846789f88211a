/*
 * Recognizes a media container from the leading bytes of a file by comparing them with a table of
 * masked byte signatures in table order; the first match wins. The constructor runs the search
 * once and stores the index. The getters map index i to the MIME type at mimeAndExtensions[2i] and
 * the extension at [2i+1], and return null when nothing matched.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class FormatDetector {
	private static final String[] mimeAndExtensions = new String[] { "video/mpeg", "mpg", "video/avi", "avi",
			"video/x-ms-wmv", "wmv", "video/unknown", "3gp", "video/unknown", "3g2", "video/mp4", "mp4",
			"video/unknown", "mkv" };
	/**
	 * Each entry holds the expected byte in its low 8 bits and, in bits 8-15, a mask of header
	 * bits to ignore.
	 */
	private static final int[][] signatures = new int[][] { new int[] { 0, 0, 1, 15 << 8 | 176 },
			new int[] { 82, 73, 70, 70, 255 << 8, 255 << 8, 255 << 8, 255 << 8, 65, 86, 73, 32, 76, 73, 83, 84 },
			new int[] { 48, 38, 178, 117, 142, 102, 207, 17, 166, 217, 0, 170, 0, 98, 206, 108 },
			new int[] { 0, 0, 0, 20, 102, 116, 121, 112, 51, 103, 112 },
			new int[] { 0, 0, 0, 32, 102, 116, 121, 112, 51, 103, 112 },
			new int[] { 0, 0, 0, 255 << 8, 102, 116, 121, 112 }, new int[] { 26, 69, 223, 163,
					147, 66, 130, 136, 109, 97, 116, 114, 111, 115, 107, 97 } };
	/**
	 * Length of the longest signature, set in the static block; a header shorter than this is
	 * never recognized, even by a shorter signature.
	 */
	private static int maxSignatureLength = 0;

	/**
	 * The 0-based index of a signature. -1 if signature wasn't recognized
	 */
	private final int formatIndex;

	private final byte[] header;

	static {
		for (int[] signature : signatures) {
			if (signature.length > maxSignatureLength)
				maxSignatureLength = signature.length;
		}
	}

	public FormatDetector(byte[] header) {
		this.header = header;
		formatIndex = findSignature();
	}

	public final boolean isRecognized() {
		return formatIndex != -1;
	}

	public final String getMimeType() {
		return isRecognized() ? mimeAndExtensions[formatIndex * 2] : null;
	}

	public final String getExtension() {
		return isRecognized() ? mimeAndExtensions[formatIndex * 2 + 1] : null;
	}

	private int findSignature() {
		if (header.length < maxSignatureLength)
			return -1;
		for (int i = 0; i < signatures.length; ++i) {
			boolean failed = false;
			int[] signature = signatures[i];
			for (int j = 0; j < signature.length; ++j) {
				int sigByte = signature[j] & 0xFFFF;
				// For 255 << 8 the high byte is 0xFF, and its complement masked to 0xFF is 0, so
				// both sides become 0 and any header byte matches; for 15 << 8 | 176 the mask is
				// 0xF0, so only the top four bits are compared against 0xB0.
				int maskByte = ~((byte) (sigByte >> 8)) & 0xFF;
				int hdrByte = header[j] & maskByte;
				if ((sigByte & maskByte) != hdrByte) {
					failed = true;
					break;
				}
			}
			if (!failed)
				return i;
		}
		return -1;
	}
}

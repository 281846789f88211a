/*
 * Identifies an audio format from the leading bytes of a stream by comparing them with each row of
 * SIGNATURES in order. The first matching row's index picks a MIME type and extension pair from
 * FORMAT_TABLE. All three results are fixed in the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

public class AudioFormatDetector {
    private final byte[] header;
    private final String mimeType;
    private final String extension;
    private final boolean recognized;
    private static final String[] FORMAT_TABLE = {
            "audio/wav", "wav",
            "audio/x-ms-wma", "wma",
            "audio/unknown", "mp3",
            "audio/unknown", "mp3",
            "audio/unknown", "m4a"};
    private static final int[][] SIGNATURES = {
            new int[]{0x52, 0x49, 0x46, 0x46, 0xFF00, 0xFF00, 0xFF00, 0xFF00, 0x57, 0x41, 0x56, 0x45, 0x66, 0x6D, 0x74, 0x20},
            new int[]{0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9, 0x00, 0xAA, 0x00, 0x62, 0xCE, 0x6C},
            new int[]{0x49, 0x44, 0x33},
            new int[]{0xFF, 0x1FF0},
            new int[]{0x00, 0x00, 0x00, 0xFF00, 0x66, 0x74, 0x79, 0x70, 0x4D, 0x34, 0x41, 0x20}};
    /**
     * Length of the longest signature, computed once when the class loads.
     */
    private static int maxSignatureLength;

    static {
        maxSignatureLength = 0;
        for (int[] aSignature : SIGNATURES) {
            if (aSignature.length > maxSignatureLength) {
                maxSignatureLength = aSignature.length;
            }
        }
    }

    /**
     * Creates an instance of <see cref="AudioFormatDetector" /> class
     *
     * @param audioStreamHeader the stream's header.
     */
    public AudioFormatDetector(byte[] audioStreamHeader) {
        header = audioStreamHeader;

        int signatureId;
        // The header must be longer than the longest signature of 16 entries, so at least 17
        // bytes. Shorter or null headers stay unrecognized without any matching.
        if ((header == null) || (header.length <= maxSignatureLength)
                || ((signatureId = matchSignature()) < 0)) {
            recognized = false;
            mimeType = null;
            extension = null;
            return;
        }

        recognized = true;
        // FORMAT_TABLE holds two strings per signature, so index 1 reads entries 2 and 3.
        mimeType = FORMAT_TABLE[signatureId * 2];
        extension = FORMAT_TABLE[signatureId * 2 + 1];
    }

    private int matchSignature() {
        for (int i = 0; i < SIGNATURES.length; i++) {
            boolean unmatched = false;
            int[] signature = SIGNATURES[i];

            for (int j = 0; j < signature.length; ++j) {
                // The high byte of an entry marks bits to ignore. 0x52 gives mask 0xFF and an
                // exact match, 0xFF00 gives mask 0x00 so any byte matches, and 0x1FF0 gives mask
                // 0xE0 so only the top three bits must be set.
                byte mask = (byte) ~((signature[j] & 0xFFFF) >> 8);
                if ((mask & 0xFF & (signature[j] & 0xFFFF)) != (mask & 0xFF & (header[j] & 0xFF))) {
                    unmatched = true;
                    break;
                }
            }

            if (!unmatched) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gets the format's MIME type
     *
     * @return MIME type
     */
    public final String getMimeType() {
        return mimeType;
    }

    /**
     * Gets the file format extension
     *
     * @return Format extension
     */
    public final String getExtension() {
        return extension;
    }

    /**
     * Gets the value indicating whether the format is recognized.
     *
     * @return the value indicating whether the format is recognized.
     */
    public final boolean isRecognized() {
        return recognized;
    }
}

/*
 * Turns raw bytes, under the given flags, into a Paragraph.
 */
package com.belvovio.viewer.internal.layout7;

interface ImageDecoder {
    Paragraph decode(byte[] data, int flags) throws Exception;
}

/*
 * Detects either of two PostScript header signatures, binary or ASCII, and remembers which one
 * matched so that createInstance builds a GifVariantLoader for that variant.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.imaging.engine.core.Binding;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.drawing3.LoaderDescriptor;
import com.belvovio.viewer.internal.imaging.engine.core.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.postscript.PostScriptKeywords;

/// <summary>
/// EPS loader Descriptor.
/// </summary>
public class GifDescriptor implements LoaderDescriptor {
    /**
     * Set by canLoad and read by createInstance: 0 for binary, 1 for ASCII, -1 for no match. It is
     * 0 before any check.
     */
    private short variant;

    @Override
    public long getSupportedFormat() {
        return 262144L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, Binding options) {
        if (matchSignature(stream, PostScriptKeywords.BINARY_HEADER_MAGIC)) {
            variant = 0;
        } else if (matchSignature(stream, PostScriptKeywords.ASCII_HEADER_MAGIC)) {
            variant = 1;
        } else {
            variant = -1;
            return false;
        }

        return true;
    }

    @Override
    public ImageLoader createInstance() {
        return new GifVariantLoader(variant);
    }

    private static boolean matchSignature(OffsetStream stream, byte[] signature) {
        // Each attempt restarts at offset 0 and stops after the first mismatched byte.
        stream.setPosition(0L);
        boolean result = false;

        int length = signature.length;

        // A stream shorter than the signature, or an empty signature, yields false.
        if (stream.getLength() >= length) {
            for (byte marker : signature) {
                result = stream.readByte() == (marker & 0xFF);
                if (!result) {
                    break;
                }
            }
        }

        return result;
    }
}

/*
 * Sniffs whether a stream is in format 0 or format 1, tests for a section, and extracts the
 * version string. readVersion rewinds and tries format 0, then rewinds again and tries format 1.
 * The two sniffers read a fixed-size prefix and swallow RuntimeException, so failures return
 * false. The tag walkers call peek repeatedly, and a null tag ends the stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfio;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.dxfconst.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.i.internal.dxf2.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.TagReader;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public final class DxfFormatDetector {

    /**
     * The second seek is needed because the first pass has already read through the stream.
     * Returns null if neither format yields a version.
     */
    public static String readVersion(Stream2 stream, CharCursorState cursor) {
        stream.seek(0L, 0);
        String version = readVersionFrom(stream, 0, cursor);
        if (version == null) {
            stream.seek(0L, 0);
            version = readVersionFrom(stream, 1, cursor);
        }
        return version;
    }

    /**
     * 0 selects the text check and 1 the binary check; any other code throws
     * ArgumentOutOfRangeException. Nothing here seeks, so the caller sets the start position.
     */
    public static boolean matchesFormat(int fileFormat, Stream2 stream) {
        switch (fileFormat) {
            case 0:
                return isAsciiDxf(stream);
            case 1:
                return isBinaryDxf(stream);
            default:
                throw new ArgumentOutOfRangeException("fileFormat", "Unknown file format");
        }
    }

    /**
     * Stops at an "EOF" tag. After a "SECTION" tag, the next tag's text is compared with
     * EnumUtils' string for ButtonAppearance value 16. Any null tag returns false, so a truncated
     * stream counts as lacking the section.
     */
    public static boolean hasSection(Stream2 stream, CharCursorState cursor) {
        RenderState sr = new TagReader(stream, cursor);
        Variant tag = sr.peek();
        if (tag == null) {
            return false;
        }
        while (!"EOF".equals(tag.getText())) {
            if ("SECTION".equals(tag.getText())) {
                tag = sr.peek();
                if (tag == null) {
                    return false;
                }
                if (StringHelper.areEqual(EnumUtils.toString(ButtonAppearance.class, 16L), tag.getText())) {
                    return true;
                }
            }
            tag = sr.peek();
            if (tag == null) {
                return false;
            }
        }
        return false;
    }

    private static String readVersionFrom(Stream2 stream, int fileFormat, CharCursorState cursor) {
        RenderState sr = CadFormats.createReader(stream, fileFormat, cursor);
        sr.close();
        String version = null;
        Object previous = null;
        Variant tag;
        // the version value is the tag that follows the $ACADVER header variable
        do {
            tag = sr.peek();
            // If the tag after $ACADVER is null or has no text, scanning goes on; the method
            // returns null once peek yields null.
            if (tag != null && tag.getText() != null && "$ACADVER".equals(tag.getText())) {
                tag = sr.peek();
                if (tag != null && tag.getText() != null) {
                    return tag.getText();
                }
            }
        } while (tag != null);
        return version;
    }

    /**
     * Only a full 255-byte read is decoded, so a shorter stream, or one whose marker lies past
     * byte 255, returns false.
     */
    private static boolean isAsciiDxf(Stream2 stream) {
        boolean z = false;
        byte[] buffer = new byte[255];
        try {
            if (stream.read(buffer, 0, buffer.length) == buffer.length) {
                z = StringHelper.contains(Encoding2.getInstance().getString(buffer), "$ACADVER");
            }
        } catch (RuntimeException e) {
        }
        return z;
    }

    /**
     * Needs all 22 bytes: the first 18 must decode to the sentinel text, and & 255 turns each of
     * the last four into an unsigned value before comparison.
     */
    private static boolean isBinaryDxf(Stream2 stream) {
        boolean z = false;
        byte[] signature = new byte[22];
        try {
            if (stream.read(signature, 0, signature.length) == signature.length) {
                // signature text followed by CR, LF, SUB and NUL
                z = StringHelper.areEqual(Encoding2.getInstance().getString(signature, 0, 18), "AutoCAD Binary DXF") && (signature[18] & 255) == 13 && (signature[19] & 255) == 10 && (signature[20] & 255) == 26 && (signature[21] & 255) == 0;
            }
        } catch (RuntimeException e) {
        }
        return z;
    }

    private DxfFormatDetector() {
    }
}

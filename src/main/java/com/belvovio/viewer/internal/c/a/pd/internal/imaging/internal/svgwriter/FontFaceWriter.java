/*
 * Builds CSS @font-face rules as text in one internal buffer. writeFontFace appends a rule on each
 * call, isFontFaceWritten searches the accumulated text for a family's font-family line, and
 * getContent returns everything written so far. encodeFontData works on its own, turning a whole
 * font stream into Base64 text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class FontFaceWriter {
    private final TextBuilder buffer = new TextBuilder();

    /**
     * Writing the same family twice produces two rules, so test with isFontFaceWritten first. Both
     * values are inserted as given inside double quotes.
     */
    public void writeFontFace(String fontFamily, String fontResourceURL) {
        buffer.appendLine("");
        buffer.appendLine("@font-face {");
        buffer.appendLine(StringUtils.format("font-family: \"{0}\";", new Object[]{fontFamily}));
        buffer.appendLine(StringUtils.format("src: url(\"{0}\");", new Object[]{fontResourceURL}));
        buffer.appendLine("}");
    }

    public boolean isFontFaceWritten(String fontFamily) {
        // Builds exactly the line that writeFontFace emits, so a match needs the same family
        // spelling; "Arial" does not match "arial". Each rule starts with an empty line and
        // "@font-face {" before this line, so a real match is found at a position greater than
        // zero.
        String line = StringUtils.format("font-family: \"{0}\";", new Object[]{fontFamily});

        // comparison mode 4 is ordinal
        return StringUtils.indexOf(buffer.toString(), line, (short) 4) > 0;
    }

    public String encodeFontData(Stream2 fontData) {
        // Sizes the array from the stream length, cast to int, and reads it in one call from
        // offset 0, so the whole font is held in memory before encoding.
        byte[] fontBytes = new byte[(int) fontData.getLength()];
        fontData.read(fontBytes, 0, (int) fontData.getLength());

        return Base64Codec.encode(fontBytes);
    }

    public String getContent() {
        return buffer.toString();
    }
}

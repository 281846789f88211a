/*
 * Builds a CSS sheet of @font-face rules in a text buffer: addFontFace appends a rule, hasFontFace
 * searches the text so far for that family, and getCss returns the whole sheet. readFontData
 * separately reads an OutputSink in full and encodes its bytes to a string.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.svg;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class CssFontSheet {

    private final StringBuilderWrapper css = new StringBuilderWrapper();

    public void addFontFace(String fontFace, String src) {
        css.appendLine("");
        css.appendLine("@font-face {");
        css.appendLine(Strings.format("font-family: \"{0}\";", new Object[]{fontFace}));
        css.appendLine(Strings.format("src: url(\"{0}\");", new Object[]{src}));
        css.appendLine("}");
    }

    public boolean hasFontFace(String fontFace) {
        String str = Strings.format("font-family: \"{0}\";", new Object[]{fontFace});
        // Each added rule puts "@font-face {" before its font-family line, so a match is never at
        // index 0. The search text includes the closing quote and semicolon, so "Arial" does not
        // match a rule for "Arial Bold".
        return Strings.indexOf(this.css.toString(), str, (short) 4) > 0;
    }

    public String readFontData(OutputSink os) {
        byte[] bytes = new byte[((int) os.getLength())];
        os.read(bytes, 0, (int) os.getLength());
        return HandleConverter.encode(bytes);
    }

    public String getCss() {
        return this.css.toString();
    }
}

/*
 * Font source whose bytes live in an encoded string set by setEncodedData. getFontStream decodes
 * that string through HandleConverter into a new ByteStream on every call. isValid only checks
 * that the string is neither null nor empty, not that it decodes.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class EmbeddedFontSource extends FontFile {
    private String encodedData;
    private String fontName;

    public void setEncodedData(String encodedData) {
        this.encodedData = encodedData;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public OutputSink getFontStream() {
        byte[] bytes = HandleConverter.toBytes(encodedData);
        return new ByteStream(bytes);
    }

    @Override
    public boolean isValid() {
        return !Strings.isNullOrEmpty(encodedData);
    }
}

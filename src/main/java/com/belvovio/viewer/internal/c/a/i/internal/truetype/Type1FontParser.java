/*
 * Parses a Type 1 font stream only as far as its font name. It reads the whole stream into a
 * string with the default encoding and takes the first /FontName match. The name and source are
 * then wrapped in a FontProgram. Format exceptions propagate unchanged, and other runtime failures
 * are wrapped in FontParseException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.engine.lib.internal.regex.MatchCollection;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class Type1FontParser implements FontFormatParser {

    private DataStream fontSource;
    private FontProgram fontResult;
    private static TextSearch fontNamePattern;

    static {
        // Group 1 is the text after the name's slash up to def or readonly def; "/FontName
        // /Times-Roman def" gives "Times-Roman".
        fontNamePattern = new TextSearch("\\/FontName[^\\/]*?\\/((.)*?)((\\Wdef)|(\\Wreadonly def))", 0);
    }

    public Type1FontParser() {
    }

    @Override
    public FontProgram parse(DataStream source) {
        try {
            fontSource = source;
            initialize();

            extractFontName();

            return fontResult;
        } catch (FontFormatException pe) {
            throw pe;
        } catch (RuntimeException ex) {
            throw new FontParseException("Unexpected font parsing exception", ex);
        }
    }

    private void initialize() {
    }

    private void extractFontName() {
        // When nothing matches, the name stays empty; the same string is then used for both name
        // arguments of the FontProgram.
        String fontName = StringHelper.EMPTY;

        Stream2 inputStream = fontSource.getStream();

        try {
            inputStream.setPosition(0);
            // The length is cast to int and the whole stream is buffered at once, reading from
            // position 0.
            byte[] allData = new byte[(int)inputStream.getLength()];
            inputStream.read(allData, 0, (int)inputStream.getLength());
            String fontInfo = Encoding2.getDefault().getString(allData);

            MatchCollection matches = fontNamePattern.match(fontInfo);
            if (matches.getCount() > 0)
            {
                fontName = matches.get(0).getGroups().get(1).getValue();
            }

            fontResult = new FontProgram(fontName, fontName, FontType.Type1, new FontFile(fontSource));
        } finally {
            // The stream is closed only when the source says it should be, and the close runs even
            // when matching throws.
            if (fontSource != null && fontSource.shouldClose())
                inputStream.close();
        }
    }
}

/*
 * Parses a Type 1 font stream only far enough to find its /FontName: it reads the whole stream,
 * decodes it as text and applies a pattern, then returns a FontProgram2 built from that name and a
 * descriptor over the same stream. Load errors pass through unchanged and any other runtime error
 * is wrapped in ParseException2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.RegexMatchCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class Type1FontParser implements FontParser {
    private FontStream source;
    private FontProgram2 parsedFont;

    /**
     * Group 1 captures the name between the slash after /FontName and the following def, e.g.
     * "/FontName /Times-Roman def" gives "Times-Roman".
     */
    private static Regex2 fontNamePattern = new Regex2("\\/FontName[^\\/]*?\\/((.)*?)((\\Wdef)|(\\Wreadonly def))", 0);

    public Type1FontParser() {
    }

    @Override
    public FontProgram2 parse(FontStream fontStream) {
        try {
            source = fontStream;
            initialize();
            readFontProgram();
            return parsedFont;
        }
        catch (FontLoadException ex) {
            throw ex;
        }
        catch (RuntimeException ex) {
            throw new ParseException2("Unexpected font parsing exception", ex);
        }
    }

    private void initialize() {
    }

    private void readFontProgram() {
        String fontName = StringHelper.EMPTY;

        Stream stream = source.getStream();
        try {
            // Reads from position 0 into a buffer sized to the whole stream length, narrowed to
            // int.
            stream.setPosition(0);
            byte[] buffer = new byte[(int)stream.getLength()];
            stream.read(buffer, 0, (int)(stream.getLength()));

            String s = Encoding2.getDefault().decode(buffer);
            RegexMatchCollection matches = fontNamePattern.match(s);

            // With no match the empty name is passed for both name arguments.
            if (matches.getCount() > 0) {
                fontName = matches.get(0).getGroups().get(1).getValue();
            }

            parsedFont = new FontProgram2(fontName, fontName, FontFormat.Type1, new FontDescriptor(source));
        }
        finally {
            // The stream is closed only when the source asks for it, leaving caller-owned streams
            // open.
            if (source != null && source.shouldClose()) {
                stream.close();
            }
        }
    }
}

/*
 * Builds a name-to-code table from glyph list text and answers character lookups from it. The text
 * comes either from a named classpath resource or from lines handed to the constructor. Each line
 * that matches the four-field pattern contributes its first field, read as hexadecimal, as the
 * code and its fourth field as the glyph name. Lines that do not match are skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.glyphnames;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.BaseEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

public abstract class GlyphList implements CharacterResolver {
    // region Fields

    private BaseEncoding table;
    /**
     * Four whitespace-separated groups: a word token, another word token, a field enclosed in '#'
     * characters, and a final word token; only groups 1 and 4 are used.
     */
    private Regex2 linePattern;

    // endregion

    // region Constructors

    public GlyphList(String resourceName) {
        linePattern = new Regex2("([\\d\\w]+)\\s+([\\d\\w]+)\\s+(#.+#)\\s+([\\w\\d]+)");
        table = new BaseEncoding();
        loadResource(resourceName);
    }

    public GlyphList(String[] lines) {
        linePattern = new Regex2("([\\d\\w]+)\\s+([\\d\\w]+)\\s+(#.+#)\\s+([\\w\\d]+)");
        table = new BaseEncoding();
        parseLines(lines);
    }

    // endregion

    // region Methods

    @Override
    public char getCharacter(String name) {
        // The table's code is narrowed to char, so only its low 16 bits survive.
        return (char) table.getCode(name);
    }

    private void loadResource(String resourceName) {
        Stream stream = ByteStreamHelper.getResourceStream("/com/belvovio/viewer/internal/c/a/pd/internal/engine/commondata/text/encoding/unicodelists/", resourceName);
        try {
            LineReader lineReader = new LineReader(stream);

            try {
                // Lines are read until ByteStringConverter reports the end of the reader; the
                // nested finally blocks dispose the reader before the stream.
                while (!ByteStringConverter.isEnd(lineReader)) {
                    parseLine(lineReader.readLine());
                }
            } finally {
                if (lineReader != null)
                    lineReader.dispose();
            }
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    private void parseLines(String[] lines) {
        for (String line : lines) {
            parseLine(line);
        }
    }

    private void parseLine(String line) {
        Regex2 regex = linePattern;
        Match2 match = regex.match(line);
        if (match.isSuccess()) {
            // 515: hexadecimal number style
            int hex = IntParser.parse(match.getGroups2().get(1).getValue(), 515);
            String name = match.getGroups2().get(4).getValue();
            // Repeated codes or names are all handed to addCodeName, and BaseEncoding decides how
            // they resolve.
            table.addCodeName(hex, name);
        }
    }

    // endregion
}

/*
 * Builds the document preamble: the default package lines are read one per entry into the block,
 * and font encodings, Unicode character declarations and a graphics path collected through
 * LatexBuilder are spliced in when write runs. Both insertions use index 5, which in the default
 * list is the inputenc line, so the result reads ucs, declarations, fontenc, inputenc.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex3;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StringReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Preamble extends LatexBlock {
    private final String defaultPreamble =
            LatexConstants.DOCUMENT_CLASS + Environment.newLine +
                    "\\usepackage{amsmath}" + Environment.newLine +
                    "\\usepackage{color,pxfonts,fix-cm}" + Environment.newLine +
                    "\\usepackage{latexsym}" + Environment.newLine +
                    "\\usepackage[mathletters]{ucs}" + Environment.newLine +
                    "\\usepackage[utf8x]{inputenc}" + Environment.newLine +
                    "\\usepackage{pict2e}" + Environment.newLine +
                    "\\usepackage{wasysym}" + Environment.newLine +
                    "\\usepackage[english]{babel}" + Environment.newLine +
                    LatexConstants.USE_TIKZ + Environment.newLine +
                    "\\pagestyle{empty}";

    private List<String> fontEncodings;
    private Map<String, String> unicodeCharacters;
    private String graphicsPath;

    Preamble() {
        this.unicodeCharacters = new HashMap<String, String>();
        // Reading line by line gives each package line its own entry, which the fixed index 5 in
        // write relies on.
        TextReader reader = new StringReader(defaultPreamble);
        try {
            String str;
            while ((str = reader.readLine()) != null) {
                addLine(str);
            }
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    void setFontEncodings(List<String> fontEncodings) {
        this.fontEncodings = fontEncodings;
    }

    void setGraphicsPath(String graphicsPath) {
        this.graphicsPath = graphicsPath;
    }

    void addUnicodeCharacter(String code, String comment) {
        // A repeated code replaces the earlier value, so each code is declared once.
        this.unicodeCharacters.put(code, comment);
    }

    private void addUnicodeDeclarations() {
        TextBuilder builder = new TextBuilder();
        // HashMap order is unspecified, so declarations may come out in any order.
        for (Map.Entry<String, String> item : this.unicodeCharacters.entrySet()) {
            builder.appendFormat(LatexConstants.DECLARE_UNICODE_CHARACTER,
                    new Object[]{item.getKey(), item.getValue()}).appendLine();
        }
        if (builder.getLength() > 0)
            this.getLines().add(5, StringExtensions.trimEnd(builder.toString(), new char[]{}));
    }

    private void addFontEncodingPackage() {
        StringBuilder builder = new StringBuilder();
        if (this.fontEncodings != null && this.fontEncodings.size() > 0) {
            for (String item : this.fontEncodings) {
                builder.append(item).append(",");
            }
        }
        this.insertLine(5, LatexConstants.FONT_ENCODING.replace("%fontEnc%", builder.toString()));
    }

    @Override
    void write(TextBuilder builder) {
        // These steps change this block's own lines before they are written.
        addFontEncodingPackage();
        addUnicodeDeclarations();
        if (!StringExtensions.isNullOrEmpty(this.graphicsPath))
            addLine(StringExtensions.format(LatexConstants.GRAPHICS_PATH, new Object[]{this.graphicsPath}));

        super.write(builder);
    }
}

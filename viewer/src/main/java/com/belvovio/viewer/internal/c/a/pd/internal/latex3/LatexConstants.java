/*
 * Fixed LaTeX fragments: document commands, TikZ path pieces, and patterns with numbered
 * placeholders such as {0}; Preamble fills them with StringExtensions.format or, for
 * FONT_ENCODING, a plain replace.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex3;

public class LatexConstants {
    public static final String SEMICOLON = ";";

    public static final String END_PICTURE = "\\end{picture}";

    public static final String END_DOCUMENT = "\\end{document}";

    public static final String BEGIN_PICTURE = "\\begin{picture}(-5,0)(2.5,0)";

    public static final String BEGIN_DOCUMENT = "\\begin{document}";

    /**
     * The marker receives a comma-terminated list of encodings, so T1 always stays last.
     */
    public static final String FONT_ENCODING = "\\usepackage[%fontEnc%T1]{fontenc}";

    public static final String NEW_PAGE = "\\newpage";

    /**
     * LatexBuilder.addPage writes the same pattern as its own literal.
     */
    public static final String GEOMETRY = "\\usepackage[margin=0in,paperwidth={0}pt,paperheight={1}pt]{{geometry}}";

    public static final String DECLARE_UNICODE_CHARACTER = "\\DeclareUnicodeCharacter{{{0}}}{{{1}}}";

    public static final String USE_TIKZ = "\\usepackage{tikz}";

    public static final String DOCUMENT_CLASS = "\\documentclass{article}";

    public static final String BEGIN_TIKZ_PICTURE = "\\begin{tikzpicture}[overlay]";

    public static final String END_TIKZ_PICTURE = "\\end{tikzpicture}";

    public static final String BEGIN_SCOPE = "\\begin{scope}";

    public static final String END_SCOPE = "\\end{scope}";

    public static final String GRAPHICS_PATH = "\\graphicspath{{{{{0}}}}}";

    public static final String LINE_TO = " -- ";
    public static final String DRAW = "\\draw[";
    public static final String FILL_DRAW = "\\filldraw[";
    public static final String CLIP = "\\clip";
    /**
     * LatexBuilder writes BEGIN_TIKZ_PICTURE, this path and END_TIKZ_PICTURE as one literal line
     * for its empty page overlay.
     */
    public static final String EMPTY_PATH = "\\path(0pt,0pt);";
}

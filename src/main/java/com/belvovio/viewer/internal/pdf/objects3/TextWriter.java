/*
 * Writes text runs into a PDF content stream, keeping one BT/ET text object open across runs. It
 * tracks the last text matrix and position so consecutive runs can use short relative moves
 * instead of a full matrix. writeTextRun draws an optional strikeout, opens the text object if
 * needed, and swaps in a fallback font when the run's font lacks glyphs. It then sets the font,
 * angle, position, render mode and colors before showing the encoded string. beginText and endText
 * ignore repeated calls, and the text object stays open until endText is called.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.common.visio.platform.lang.ArgumentFormatter;

public class TextWriter {
    private final RenderContext2 renderContext;
    private final PdfStreamObject contentStream;
    private boolean textOpen;
    /**
     * Offsets of the last written position, compared against each new matrix to decide whether a
     * move is needed; writeTextRun can advance lastX without changing lastMatrix.
     */
    private float lastX;
    private float lastY;
    private Matrix2 lastMatrix;
    /**
     * Operator for the next show: "'" after a same-column line move, otherwise "Tj"; showText
     * resets it after each use.
     */
    private String showOperator;

    public TextWriter(RenderContext2 renderContext, PdfStreamObject contentStream) {
        this.renderContext = renderContext;
        this.contentStream = contentStream;
    }

    /**
     * Builds the warning text; names X and Y give "Font substitution: Font [ X ] has been
     * substituted by Font[Y]" before ArgumentFormatter.format is applied.
     */
    public static String buildSubstitutionNotice(String originalName, String substituteName) {
        StringBuilder builder = new StringBuilder();
        builder.append("Font substitution: Font [ ");
        builder.append(originalName);
        builder.append(" ] has been substituted by Font[");
        builder.append(substituteName);
        builder.append("]");
        return ArgumentFormatter.format(builder);
    }

    public void writeTextRun(TextElement2 element) throws Exception {
        TextFont font = element.getFont();
        StringBuilder builder = new StringBuilder(64);

        // Draw a horizontal line across the width of the run
        if (font.isStrikeout()) {
            // The strikeout's width and color changes sit between a save and a restore of the
            // graphics state, so they do not carry over into the text drawn afterwards.
            renderContext.getSerializer().saveGraphicsState(contentStream);

            renderContext.getSerializer().setLineWidth(font.getSize() * 5.0f, contentStream);
            builder.setLength(0);
            ColorWriter.appendColor(element.getColor().toColor(), builder);
            builder.append(" RG");
            contentStream.writeLine(ArgumentFormatter.format(builder));

            builder.setLength(0);
            ColorWriter.appendNumber(element.getLeft() * 72.0f, builder);
            builder.append(' ');
            // The line sits at the bottom minus 40% of the run height, scaled by 72; bottom 2 and
            // height 0.5 give (2 - 0.2) * 72 = 129.6.
            ColorWriter.appendNumber((element.getBottom() - element.getSize().getHeight() / 2.5f) * 72.0f, builder);
            builder.append(" m");
            contentStream.writeLine(ArgumentFormatter.format(builder));

            builder.setLength(0);
            ColorWriter.appendNumber((element.getLeft() + element.getSize().getWidth()) * 72.0f, builder);
            builder.append(' ');
            ColorWriter.appendNumber((element.getBottom() - element.getSize().getHeight() / 2.5f) * 72.0f, builder);
            builder.append(" l");
            contentStream.writeLine(ArgumentFormatter.format(builder));
            contentStream.writeLine("S");

            renderContext.getSerializer().restoreGraphicsState(contentStream);
        }

        beginText();

        // The check uses the run's own font. A replacement keeps that font's size and flags, and
        // the original name is kept for the notice.
        if (!canEncodeText(font, element.getText())) {
            String fontName = font.getFontName();
            font = selectFallbackFont(font, element.getText());

            // Report font being substituted
            if (renderContext.getDocument().getWarningCallback() != null) {
                String notice = buildSubstitutionNotice(fontName, font.getFontName());
                renderContext.getDocument().getWarningCallback().warning(new com.belvovio.viewer.internal.visio.NamedId(0, notice));
            }
        }

        Font2 fontResource = renderContext.getResourceDictionary().getOrAddFont(font);
        renderContext.getSerializer().setFont(fontResource, font.getSize() * 72.0f, contentStream);

        renderContext.getSerializer().setTextAngle(element.getAngle(), contentStream);
        positionText(fontResource, element);

        // A stroke is needed when the outline color is not transparent or the font resource
        // simulates bold; otherwise render mode 0 fills only.
        boolean requiresFill = !PdfColor.equalColors(element.getOutlineColor(), PdfColor.transparent) ||
                fontResource.isBoldSimulated();
        if (!requiresFill) {
            setRenderMode(0);
            renderContext.getSerializer().setColor(element.getColor(), false, contentStream);
        } else {
            // Mode 2 both fills and strokes when there is a fill color; mode 1 strokes only when
            // the fill is transparent.
            if (!PdfColor.equalColors(element.getColor(), PdfColor.transparent)) {
                setRenderMode(2);
                renderContext.getSerializer().setColor(element.getColor(), false, contentStream);
            } else {
                setRenderMode(1);
            }
            if (fontResource.isBoldSimulated()) {
                // Simulated bold strokes glyph outlines at a thirtieth of the size, so size 0.3
                // gives 0.01. The stroke uses the fill color, or the outline color when the fill
                // is transparent.
                float width = element.getFont().getSize() / 30f;
                contentStream.writeFormattedLine("{0} w", PdfContentWriter.floatToString(width));
                PdfColor color = !PdfColor.equalColors(element.getColor(), PdfColor.transparent) ? element.getColor() : element.getOutlineColor();
                renderContext.getSerializer().setColor(color, true, contentStream);
            } else {
                contentStream.writeFormattedLine("{0} w", PdfContentWriter.floatToString(0.5f));
                renderContext.getSerializer().setColor(element.getOutlineColor(), true, contentStream);
            }
        }

        boolean shown = showText(element, fontResource);

        boolean hasAngle = element.getAngle() != 0.0f;
        // When showText reports false for an unrotated run, lastX moves past the run's width, so
        // the next upright positioning compares against the advanced offset.
        if (!shown && !hasAngle) {
            lastX += element.getSize().getWidth();
        }
    }

    public void beginText() throws Exception {
        if (textOpen) {
            return;
        }
        contentStream.writeLine("BT");
        textOpen = true;
        showOperator = "Tj";
        lastMatrix = new Matrix2();
    }

    public void endText() throws Exception {
        if (!textOpen) {
            return;
        }
        contentStream.writeLine("ET");
        textOpen = false;
    }

    private void positionText(FontBase font, TextElement2 element) throws Exception {
        Matrix2 matrix = createTextMatrix(font, element);
        // A run with a non-upright matrix, such as simulated italic, or one following such a run,
        // gets a full Tm. Relative moves are used only between two upright matrices.
        if (!isUprightMatrix(matrix) || !isUprightMatrix(lastMatrix)) {
            writeTextMatrix(matrix);
            saveTextPosition(matrix);
            lastMatrix = matrix;
            return;
        }
        if (matrix.getOffsetX() != lastX || matrix.getOffsetY() != lastY) {
            float dx = matrix.getOffsetX() - lastMatrix.getOffsetX();
            float dy = matrix.getOffsetY() - lastMatrix.getOffsetY();
            // dy is negated because the matrix flips y. With a current leading of 14, moving from
            // (72, 100) to (144, 114) writes "72 -14 Td". A different dy writes TD, which also
            // sets the leading to dy, so the tracked text state is updated to match.
            if (dx == 0.0f) {
                // In the same column, the leading is set to dy if it differs, and the next show
                // uses "'", which moves to the next line before showing.
                if (dy != renderContext.getSerializer().getTextState().getLeading()) {
                    renderContext.getSerializer().setLeading(dy, contentStream);
                }
                showOperator = "'";
            } else {
                if (dy == renderContext.getSerializer().getTextState().getLeading()) {
                    contentStream.writeFormattedLine("{0} {1} Td", PdfContentWriter.floatToString(dx), PdfContentWriter.floatToString(-dy));
                } else {
                    contentStream.writeFormattedLine("{0} {1} TD", PdfContentWriter.floatToString(dx), PdfContentWriter.floatToString(-dy));
                    renderContext.getSerializer().getTextState().setLeading(dy);
                }
            }
            saveTextPosition(matrix);
            lastMatrix = matrix;
        }
    }

    private void writeTextMatrix(Matrix2 matrix) throws Exception {
        contentStream.writeMatrix(matrix, "Tm");
    }

    private static boolean isUprightMatrix(Matrix2 matrix) {
        return matrix.getM11() == 1.0f &&
                matrix.getM12() == 0.0f &&
                matrix.getM21() == 0.0f &&
                matrix.getM22() == -1.0f;
    }

    private static Matrix2 createTextMatrix(FontBase font, TextElement2 element) {
        // An m22 of -1 flips y, simulated italic adds a shear in m21, and the position is scaled
        // by 72.
        return new Matrix2(
                1.0f,
                0.0f,
                font.isItalicSimulated() ? 0.34906584f : 0.0f,
                -1.0f,
                element.getPosition().getX() * 72.0f,
                element.getPosition().getY() * 72.0f
        );
    }

    private void saveTextPosition(Matrix2 matrix) {
        lastX = matrix.getOffsetX();
        lastY = matrix.getOffsetY();
    }

    private void setRenderMode(int mode) throws Exception {
        renderContext.getSerializer().setRenderMode(mode, contentStream);
    }

    private boolean showText(TextElement2 element, Font2 font) throws Exception {
        boolean encoded = false;
        contentStream.write("(");
        // Encoded bytes go straight to the stream's writer between the parentheses; the return
        // value is what encodeText reports.
        if (font.encodeText(element.getText(), contentStream.getWriter())) {
            encoded = true;
        }
        contentStream.writeLine(")");
        contentStream.writeLine(showOperator);
        showOperator = "Tj";
        return encoded;
    }

    public static boolean canEncodeText(TextFont font, String text) {
        FontInfo info = FontCatalog.getInstance().findFontByName(font.getFontName(), font.getFlags());
        if (null == info) {
            return false;
        }

        // Each pair's first value is taken as a code point, and 10 and 13 are skipped. Any other
        // code point without a glyph rejects the text. Text with no code points is accepted once
        // the font is found.
        IntPair[] splitInfo = SurrogateSplitter.getInstance().splitSurrogates(text);
        for (int i = 0; i < splitInfo.length; i++) {
            int codePoint = splitInfo[i].first;
            if ((codePoint == 10 || codePoint == 13) ? false : !info.getMetrics().hasGlyph(codePoint)) {
                return false;
            }
        }
        return true;
    }

    public static TextFont selectFallbackFont(TextFont font, String text) throws Exception {
        // This is the fallback matrix for cases where the original font cannot encode the text
        TextFont arialUnicode = null;
        // Only arialUnicode is looked up before it is created; it stays null when the catalog
        // lacks it, and each use checks for that.
        if (FontCatalog.getInstance().findFontByName("Arial Unicode MS", font.getFlags()) != null) {
            arialUnicode = FontCatalog.getInstance()
                    .createFont(
                            "Arial Unicode MS",
                            font.getSize(),
                            font.getFlags()
                    );
        }
        TextFont msGothic = FontCatalog.getInstance().createFont(
                "MS Gothic",
                font.getSize(),
                font.getFlags()
        );
        TextFont timesNewRoman = FontCatalog.getInstance().createFont(
                "Times New Roman",
                font.getSize(),
                font.getFlags()
        );
        TextFont segoeUiEmoji = FontCatalog.getInstance().createFont("Segoe UI Emoji",
                font.getSize(),
                font.getFlags()
        );
        TextFont arial = FontCatalog.getInstance().createFont(
                "Arial",
                font.getSize(),
                font.getFlags()
        );

        // Runs matching this name never reach the later candidates. They get arialUnicode when it
        // covers the text, otherwise msGothic without any coverage check.
        if ("Arial".equals(font.getFontName())) {
            if (arialUnicode != null && canEncodeText(arialUnicode, text)) {
                return arialUnicode;
            }

            return msGothic;
        }

        // Runs matching this name try arial first. All remaining runs then try timesNewRoman,
        // arialUnicode and segoeUiEmoji in that order, taking the first that covers the text.
        if ("Corbel".equals(font.getFontName())
                && arial != null
                && canEncodeText(arial, text)) {
            return arial;
        }

        if (canEncodeText(timesNewRoman, text)) {
            return timesNewRoman;
        }

        if (arialUnicode != null && canEncodeText(arialUnicode, text)) {
            return arialUnicode;
        }

        if (segoeUiEmoji != null && canEncodeText(segoeUiEmoji, text)) {
            return segoeUiEmoji;
        }

        // For non-empty text, ask the catalog for a font that covers it
        IntPair[] pairs = SurrogateSplitter.getInstance().splitSurrogates(text);
        // Empty text skips the catalog search and ends with msGothic.
        if (pairs.length > 0) {
            FontInfo symbolicFontInfo = FontCatalog.getInstance().findFontByIndex(font.getFlags(), text);
            if (symbolicFontInfo != null) {
                return new TextFont(
                        font.getSize(),
                        font.getFlags(),
                        symbolicFontInfo
                );
            }
        }

        return msGothic;
    }
}

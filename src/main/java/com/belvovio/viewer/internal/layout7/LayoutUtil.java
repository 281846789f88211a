/*
 * Static helpers that lay out a field's result inside a document. They open a builder at the
 * field, split paragraphs and restyle the new one, add tab stops measured from text widths and
 * paragraph indents, set font attributes on runs, and open included documents. layoutFieldRun is
 * the main measuring path: it extracts the text before a run, measureFieldWidth turns its width
 * plus the style's indents into a position, findTabAfter and resolveIndentWidth refine that
 * position, and resolveFormat supplies the paragraph format for each style level. Several steps
 * read the document's field flag and apply extra settings only when it is set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DocumentStream;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FontMetrics;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class LayoutUtil {
    /**
     * Attribute keys copied from the field's paragraph onto the new paragraph in applyLayoutStyle;
     * other attributes of the source paragraph are not applied.
     */
    private static int[] attributeKeys = {0x50C, 0x516, 0x53C, 0x51E, 0x596, 0x5F0, 0x5DC, 0x5D2, 0x532, 0x528, 0x50A,
            0x514, 0x5C8, 0x67C};

    /**
     * Returns a builder positioned at the field's paragraph format. For supported types that are
     * not first in their branch, it first inserts a paragraph break. The break goes at the
     * separator's paragraph when that sits under a different parent than the paragraph format, and
     * at the paragraph format otherwise.
     */
    static DocumentBuilder2 createLayoutCopy(Field2 f) {
        DocumentBuilder2 builder = new DocumentBuilder2(f.getTableFormat().getDocument());
        if (isSupportedType(f) && !f.getTableFormat().isFirstOfBranch()) {
            if (f.getSeparator().getParentNode() != f.getParagraphFormat().getParentNode())
                builder.moveCursorTo(f.getSeparator().getParagraph());
            else
                builder.moveCursorTo(f.getParagraphFormat());
            builder.insertParagraphBreak();
        }
        builder.moveCursorTo(f.getParagraphFormat());
        return builder;
    }

    /**
     * Types 8 and 13 need the extra break and 73 does not; any other type throws
     * IllegalArgumentException, so callers may pass only these three.
     */
    private static boolean isSupportedType(Field2 f) {
        switch (f.getType()) {
            case 8:
            case 13:
                return true;

            case 73:
                return false;
            default:
                throw new IllegalArgumentException();
        }
    }

    static void applyLayoutStyle(Field2 field, DocumentBuilder2 builder, int styleKey) {
        builder.moveCursorTo(field.getParagraphFormat());
        builder.insertParagraphBreak();
        // After the break the cursor moves to the following paragraph, so the resets and style
        // below land on the new paragraph and leave the field's own paragraph as it was.
        builder.moveCursorTo(builder.getCursorParagraph().getNextNonComposite());

        // Captures the field's paragraph attributes before the resets so they can be re-applied at
        // the end, restricted to attributeKeys.
        PageBreakBox paraFormat = (PageBreakBox) field.getTableFormat().getParagraph().getAttributes().getValue();

        // Resetting formatting would drop the suppress-auto-hyphens setting. When the document
        // flag is set, the setting is read first and restored after each reset: once for the style
        // manager and once for the paragraph cursor.
        boolean manual = builder.getDocument().getFields().isFlagSet();
        boolean state1 = manual &&
                builder.getStyleManager().isSuppressAutoHyphens();
        builder.getStyleManager().resetFormatting();
        builder.getStyleManager().setStyleIndex(styleKey);
        if (state1)
            builder.getStyleManager().setSuppressAutoHyphens(true);

        boolean state2 = manual &&
                builder.getCursorParagraph().createCursor().isSuppressAutoHyphens();
        builder.getCursorParagraph().createCursor().resetFormatting();
        if (state2)
            builder.getCursorParagraph().createCursor().setSuppressAutoHyphens(true);

        paraFormat.applyTo(builder.getCursorParagraph().getAttributes(), attributeKeys);
    }

    /**
     * Sets font family attributes on attrs: theme fonts when the document has a paragraph
     * collection, fixed font names otherwise. Two further font keys are set only when the
     * document's field flag is set.
     */
    static void applyDocumentFonts(Document2 doc, IndexedStore attrs) {
        boolean manual = doc.getFields().isFlagSet();
        if (doc.getParagraphs() != null) {
            attrs.set2(0xE6, FontFamily2.ofTheme(131076));
            attrs.set2(0xF0, FontFamily2.ofTheme(131076));
            if (manual) {
                attrs.set2(0x10E, FontFamily2.ofTheme(131074));
                attrs.set2(0xEB, FontFamily2.ofTheme(131075));
            }
        } else {
            attrs.set2(0xE6, FontFamily2.ofName("Calibri"));
            attrs.set2(0xF0, FontFamily2.ofName("Calibri"));
            if (manual) {
                attrs.set2(0x10E, FontFamily2.ofName("Arial"));
                attrs.set2(0xEB, FontFamily2.ofName("Calibri"));
            }
        }
        // Key 190 receives 0x16, and key 350 does too when the flag is set; key 440 is cleared to
        // NONE in every case.
        attrs.set2(190, 0x16);
        if (manual)
            attrs.set2(350, 0x16);
        attrs.set2(440, IndirectValue.NONE);
    }

    /**
     * Adds a tab stop just inside the right edge of the cursor's column. Nothing is added when the
     * cursor paragraph has an open field begin or already ends with an alignment-2 tab.
     */
    static void applyTabPosition(DocumentBuilder2 builder, Paragraph2 para) {
        if (hasFieldBegin(builder.getCursorParagraph()))
            return;
        if (findRightTab(builder.getCursorParagraph()) != null)
            return;

        ColumnNode2 range = builder.getCursorBody();
        int colCount = range.getColumnInfo().getCount();
        double page = range.getLayout().getContentWidth();
        // With several columns the width is computed per column: the spacing is scaled by 1/20 and
        // counted once between each pair of columns. Example: content width 468, 2 columns and
        // spacing 720 give (468 - 36) / 2 = 216, so the tab goes at 215.5.
        if (colCount > 1)
            page = (page - range.getColumnInfo().getSpacing() / 20.0 * (colCount - 1)) / colCount;

        // The leader defaults to 1 and is taken from para's last tab when that tab has alignment
        // 2.
        int leaderType = 1;
        TabStop tab = findRightTab(para);
        if (tab != null)
            leaderType = tab.getLeader();

        applyTabStop(builder.getCursorParagraph(), page - 0.5, 2, leaderType);
    }

    private static boolean hasFieldBegin(Paragraph2 para) {
        FieldBegin begin = para.getTableStyle();
        if (begin == null)
            return false;
        return begin.isOpen();
    }

    /**
     * Returns the last tab stop of para's cloned attributes only when its alignment is 2. It
     * returns null for a null paragraph, a missing or empty tab collection, or any other
     * alignment.
     */
    private static TabStop findRightTab(Paragraph2 para) {
        if (para == null)
            return null;

        PageBreakBox format = para.cloneAttributes(0);
        TabStopCollection tabs = format.getTabStops();
        if (tabs == null)
            return null;
        if (tabs.getCount() == 0)
            return null;
        if (tabs.getTabStop(tabs.getCount() - 1).getAlignment() != 2)
            return null;
        return tabs.getTabStop(tabs.getCount() - 1);
    }

    /**
     * Adds the tab to the paragraph's own format only when the paragraph's style has no tab at
     * that position, or has a clear tab there. A tab the style already supplies is therefore not
     * duplicated.
     */
    private static void applyTabStop(Paragraph2 para, double position, int alignment, int leaderType) {
        ParagraphFormat5 format = para.getParagraphFormat();

        TabStop t = format.getStyle().getParagraphFormat().getTabStopCollection().getTabStopByPosition(position);
        if (t == null || t.isClearTab())
            format.getTabStopCollection().addTabStop(position, alignment, leaderType);
    }

    static Element4 createTextRun(DocumentBuilder2 builder) {
        Element4 run = new Run(builder.getDocument());
        builder.getCursorParagraph().addLast(run);
        return run;
    }

    /**
     * Returns -1 for null, -2 for an empty string, and otherwise the code ListUtil gives for the
     * first character.
     */
    static int getCharClass(String text) {
        if (text == null) return -1;
        if (text.length() == 0) return -2;
        return ListUtil.charToCode(text.charAt(0));
    }

    /**
     * Measures the text from the first child of the run's paragraph up to the run. It adds a tab
     * with alignment 0 and leader 0 at the measured position, then sets the document fonts on the
     * run itself.
     */
    static void layoutFieldRun(Run runChar, int styleKey, boolean matchLabels) {
        com.belvovio.viewer.internal.crypto.internal.StringUtil.checkSymbology(runChar.getText(), Defaults.FSN);

        ContentRange2 range = new ContentRange2(runChar.getParagraph().getFirstChild(), true, runChar, false);
        String text = TextExtractor.extractTextPlain(range, true);
        double pos = measureFieldWidth(runChar.getDocument(), runChar.getTextFont(), text, styleKey, matchLabels);

        if (!DoubleComparer.isNaN(pos)) {
            applyTabStop(runChar.getParagraph(), pos, 0, 0);
        }

        applyDocumentFonts(runChar.getDocument(), runChar);
    }

    private static double measureFieldWidth(Document2 document, TextFont font, String text, int styleKey,
                                            boolean matchLabels) {
        FontMetrics metrics = document.getTextProperties().getFontMetrics(font.getName(),
                (float) font.getSize(), font.getFontStyleFlags());
        // The width is measured with the run's font name, size and style flags.
        double basePosition = metrics.measureWidth(text);

        ParagraphFormat5 pf = resolveFormat(styleKey, document, matchLabels);

        double indent = pf.getFirstLineIndent();
        double leftIndent = pf.getLeftIndent();

        // The text starts at left indent plus first-line indent. Example: left 36, first-line -18
        // and text width 10 give a start of 18 and a position of 28 before the tab search.
        double begin = leftIndent + indent;
        double pos = begin + basePosition;
        pos = findTabAfter(styleKey, pos, document, matchLabels);
        if (DoubleComparer.isNaN(pos)) {
            // no suitable tab stop: fall back to the indent-based position
            pos = resolveIndentWidth(styleKey, pos + 11, document);
        }

        // With a negative first-line indent, a position at or before its magnitude yields
        // -Double.MAX_VALUE. Example: first-line -18 and position 10 return that value.
        if (indent < 0) {
            if (pos < -indent || DoubleComparer.equalsDouble(pos, -indent))
                return -Double.MAX_VALUE;
        }

        return pos;
    }

    /**
     * Looks for the next tab after basePosition, and only one with alignment 0 counts. With a
     * negative first-line indent, the distance to the left indent caps the step when that distance
     * is positive and shorter. Example: left indent 36, base 20 and a tab at 72 give a step of 52,
     * capped to 16, so 36 is returned. Every other case returns -Double.MAX_VALUE.
     */
    private static double findTabAfter(int styleKey, double basePosition, Document2 document,
                                       boolean matchLabels) {
        ParagraphFormat5 pf = resolveFormat(styleKey, document, matchLabels);

        double indent = pf.getFirstLineIndent();
        double tabPosition = pf.getLeftIndent();

        double minWidth = 0;

        if (indent < 0) {
            minWidth = tabPosition - basePosition;
        }

        TabStopCollection tabs = pf.getTabStopCollection();
        TabStop tab = tabs.getNextTabStop(basePosition);
        boolean isLeft = (tab != null) && (tab.getAlignment() == 0);
        if (isLeft) {
            double width = tab.getPosition() - basePosition;
            if (minWidth > 0 && minWidth < width)
                width = minWidth;
            if (width > 0)
                return basePosition + width;
        }

        return -Double.MAX_VALUE;
    }

    /**
     * Walks style levels upward from styleKey. It returns last plus the gap when a negative
     * first-line indent has its left indent ahead of last. Otherwise it returns the next level's
     * left indent when that lies ahead, or else moves on to the next level. At level 9 or higher
     * it returns last unchanged.
     */
    private static double resolveIndentWidth(int styleKey, double basePosition, Document2 doc) {
        double last = basePosition;
        int current = styleKey;
        while (true) {
            ParagraphFormat5 pf = resolveFormat(current, doc, false);
            double indent = pf.getFirstLineIndent();
            double x = pf.getLeftIndent();

            double minWidth = 0;
            if (indent < 0) {
                minWidth = x - last;
            }

            if (minWidth > 0)
                return last + minWidth;
            if (current >= 9)
                return last;

            ParagraphFormat5 nextFormat = resolveFormat(current + 1, doc, false);
            x = nextFormat.getLeftIndent();
            if (x - last > 0)
                return x;
            current++;
        }
    }

    /**
     * Maps styleKey through TocField.getStyleIndex and builds the format from the document's style
     * when one is found. Otherwise it uses the built-in default for that index and forces the left
     * indent to (styleKey - 1) * 11, for example 22 for styleKey 3.
     */
    private static ParagraphFormat5 resolveFormat(int styleKey, Document2 doc, boolean matchLabels) {
        int sid = TocField.getStyleIndex(styleKey, matchLabels);
        Style s = doc.getStyleSheet().findStyle(sid, false);
        ParagraphFormat5 pf = null;

        if (s != null) {
            PageBreakBox props = s.buildParagraphProps(0);
            pf = new ParagraphFormat5(props, doc.getStyleSheet());
        } else {
            s = doc.getStyleSheet().getStyleDefinitions().getDefault(sid);
            ParagraphProps props = (ParagraphProps) s.getParagraphProps().getValue();
            pf = new ParagraphFormat5(props, doc.getStyleSheet());
            pf.setLeftIndent((styleKey - 1) * 11.0);
        }
        return pf;
    }

    /**
     * Returns null when no file name resolves or no stream opens. The stream is closed in finally
     * once the Document2 constructor returns, so the document is built from it before closing.
     */
    static Document2 openDocument(IncludeTextField f) throws Exception {
        String sourceFileName = resolveFileName(f);
        if (com.belvovio.viewer.internal.crypto.internal.StringUtil.isNullOrEmpty(sourceFileName))
            return null;

        DocumentStream stream = NodePredicate.openStream(sourceFileName,
                f.getTableFormat().getOwnerDocument().getPageSettings());
        try {
            if (stream != null) {
                return new Document2(stream, null, false);
            }
            return null;
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    /**
     * The name is joined to the directory of the host document's source path only when the field's
     * file flag is set and that path is non-empty; otherwise the name is returned as given.
     */
    private static String resolveFileName(IncludeTextField f) throws Exception {
        String sourceFileName = f.getFileName();
        if (com.belvovio.viewer.internal.crypto.internal.StringUtil.isNullOrEmpty(sourceFileName))
            return null;

        Document2 doc = f.getTableFormat().getDocument();
        if (f.hasFileFlag() && !com.belvovio.viewer.internal.crypto.internal.StringUtil
                .isNullOrEmpty(doc.getSourcePath()))
            sourceFileName = PathUtil.combine(PathUtil.directoryOf(doc.getSourcePath()), sourceFileName);
        return sourceFileName;
    }
}

/*
 * Turns a RichText paragraph node into a ParagraphFormat2 record for the layout model.
 * createParagraphData copies the paragraph settings and spacing, then fillRuns joins the run texts
 * into one string and emits a FrameFormat per run, with the character offsets where the runs meet.
 * Last, it attaches the paragraph style and the alignment. Subclasses decide where the runs and
 * their base style come from, through getRuns and getStyle. HyperlinkRunConverter reads this
 * record back, so the flag mapping and the hyperlink marker written here must stay in step with
 * that class.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.model.layout.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;
import java.util.List;

abstract class AbstractParagraphConverter implements LayoutCommand {

    private final RichText node;
    private final ElementFactory2 context;

    /**
     * The node and the factory context are held for the converter's lifetime, and each call to
     * createParagraphData reads them again to build a new record.
     */
    protected AbstractParagraphConverter(RichText node, ElementFactory2 context) {
        this.node = node;
        this.context = context;
    }

    protected final RichText getNode() {
        return this.node;
    }

    public abstract IGenericEnumerable<TextRun> getRuns();

    public abstract TextStyle2 getStyle();

    public com.belvovio.viewer.internal.records2.ParagraphFormat2 createParagraphData() {
        com.belvovio.viewer.internal.records2.ParagraphFormat2 data = new com.belvovio.viewer.internal.records2.ParagraphFormat2(node.getNodeId());

        data.setSettings(node.getSettings().getValue());
        data.setWidowControl(node.getWidowControl());
        data.setHyphenate(node.getHyphenate());
        data.setJustified(node.isJustified());
        data.setIndent(node.getIndent());
        data.setChildIds(context.getContext().getChildIds(node.getNodeId(), node.getChildren()));
        // Wrapping and flow are both switched on when the paragraph hyphenates or is justified,
        // and stay off only when neither is set.
        data.setWrapEnabled(getNode().getHyphenate() || getNode().isJustified());
        data.setFlowEnabled(getNode().getHyphenate() || getNode().isJustified());

        // Spacing values are optional; a null value is left unset on the record instead of being
        // converted to half inches.
        if (node.getSpaceBefore() != null) {
            data.setSpaceBefore(DisplayUnitsConverter.pointToHalfInch(node.getSpaceBefore()));
        }

        if (node.getSpaceAfter() != null) {
            data.setSpaceAfter(DisplayUnitsConverter.pointToHalfInch(node.getSpaceAfter()));
        }

        if (node.getLineSpacing() != null) {
            data.setLineSpacing(DisplayUnitsConverter.pointToHalfInch(node.getLineSpacing()));
        }

        // Runs are filled before the style and the alignment, and fillRuns starts from whatever
        // run offsets the record already holds.
        fillRuns(data);

        applyStyle(data);
        applyAlignment(data);
        return data;
    }

    /**
     * Builds the paragraph style only when the node has properties. The text flags go into
     * paragraph-style slots one to one: bold into keep-lines, italic into keep-next, underline
     * into page-break-before, strikethrough into widow-control, subscript into suppress-overlap
     * and superscript into bidi. createRun uses the same mapping.
     */
    private void applyStyle(com.belvovio.viewer.internal.records2.ParagraphFormat2 data) {
        TextStyle2 style = this.node.getProperties();
        if (style == null) {
            return;
        }

        data.setParagraphStyle(new com.belvovio.viewer.internal.records2.ParagraphStyle2(context.getDefaults().createId(this.node.getNodeId(), 0, this.node.getProperties())));

        data.getParagraphStyle().setKeepLines(style.isBold());
        data.getParagraphStyle().setKeepNext(style.isItalic());
        data.getParagraphStyle().setPageBreakBefore(style.isUnderline());
        data.getParagraphStyle().setWidowControl(style.isStrikethrough());
        data.getParagraphStyle().setSuppressOverlap(style.isSubscript());
        data.getParagraphStyle().setBidi(style.isSuperscript());
        data.getParagraphStyle().setFontName(style.getFontName());
        data.getParagraphStyle().setBorder(style.getForeground());
        data.getParagraphStyle().setShading(style.getBackground());
        data.getParagraphStyle().setStyleName(style.getStyleId());
        // Font size is optional and is stored in half points when present.
        if (style.getFontSize() != null) {
            data.getParagraphStyle().setFontSize(DisplayUnitsConverter.pointToHalfPoint(style.getFontSize()));
        }
    }

    private void applyAlignment(com.belvovio.viewer.internal.records2.ParagraphFormat2 data) {

        // The same Alignment value is written as both the alignment and the paragraph alignment,
        // with a byte code for it stored beside them.
        com.belvovio.viewer.internal.records2.Alignment alignment = com.belvovio.viewer.internal.records2.Alignment.ofHorizontalAlignment(this.node.getAlignment());
        data.setAlignment(alignment);
        data.setParagraphAlignment(alignment);

        data.setAlignmentCode(com.belvovio.viewer.internal.records2.Alignment.toAlignmentByte(this.node.getAlignment()));
    }

    // true when every character of the text takes exactly one byte in the default encoding
    private boolean isEncodable(String text) {
        return com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings.getDefault().getByteCount(text) == text.length();
    }

    /**
     * Copies only the six on/off text flags. Font name, colors, size and locale are not copied, so
     * runs built from this base style carry just these flags.
     */
    static FontSettings copyStyle(TextStyle2 style) {
        FontSettings result = new FontSettings();

        result.setBold(style.isBold());
        result.setItalic(style.isItalic());
        result.setUnderline(style.isUnderline());
        result.setStrikethrough(style.isStrikethrough());
        result.setSubscript(style.isSubscript());
        result.setSuperscript(style.isSuperscript());

        return result;
    }

    /**
     * Returns at once when there are no runs, which leaves the text and the runs unset. If every
     * run has a default font, the texts are joined and one base run covers them. Otherwise each
     * run gets its own FrameFormat, and a run with a fallback font is preceded by a hyperlink
     * marker that has its own command run.
     */
    public final void fillRuns(com.belvovio.viewer.internal.records2.ParagraphFormat2 data) {
        IGenericEnumerable<TextRun> runs = this.getRuns();
        if (!Enumerables.anyEnumerable(runs)) {
            return;
        }

        StringBuilder builder = new StringBuilder(1024);

        TextStyle2 style = this.getStyle();
        if (style == null) {
            style = TextStyle2.createDefault();
        }

        FontSettings baseStyle = copyStyle(style);

        if (Enumerables.anyMatch(runs, new DelegatePredicate<TextRun>() {
            @Override
            public boolean test(TextRun run) {
                return !run.getFont().isDefault();
            }
        })) {
            // New offsets are added after any already on the record. Each one is the text length
            // after a run, so it marks where the next run begins.
            List<Integer> indexes = Enumerables.toIntegerList(data.getRunOffsets());

            Iterator<TextRun> iterator = runs.iterator();
            while (iterator.hasNext()) {
                TextRun run = iterator.next();
                if (run.getFont().isFallback()) {
                    // The marker wraps the run font's second name in quotes and is formatted with
                    // the run's culture. HyperlinkRunConverter finds it with a regular expression
                    // and does not copy the command run's span into its output.
                    builder.append(StringUtils.format(CultureInfo2.getCulture(run.getFont().getLocale()), "\ufddfHYPERLINK \"{0}\"", run.getFont().getFontName2()));
                    data.getOrderedRuns().addItem(createHyperlinkRun(data));
                    indexes.add(builder.length());
                }

                builder.append(run.getText());
                data.getOrderedRuns().addItem(createRunAt(run.getFont(), data));
                indexes.add(builder.length());
            }

            // the end of the text is not stored as a run offset
            indexes.remove(indexes.size() - 1);

            // Example: a fallback run "abc" linking to u gives offsets 14 and 17, and dropping the
            // end leaves [14] for the two runs. The loop pads with base runs until there is one
            // more run than there are offsets. That happens only when the record started with more
            // offsets than runs.
            while (indexes.size() > data.getOrderedRuns().size() - 1) {
                data.getOrderedRuns().addItem(createRun(baseStyle, data.getOrderedRuns().size()));
            }

            data.setRunOffsets(Enumerables.toIntArray(indexes));
        } else {
            Iterator<TextRun> iterator = runs.iterator();
            while (iterator.hasNext()) {
                TextRun run = iterator.next();
                builder.append(run.getText());
            }

            // The single base run takes the next run index, and no offsets are written in this
            // case.
            data.getOrderedRuns().addItem(createRun(baseStyle, data.getOrderedRuns().size()));
        }

        String text = builder.toString();

        // Text in which each character takes one byte in the default encoding goes into the
        // encodable slot; any other text goes into the Unicode slot.
        if (isEncodable(text)) {
            data.setEncodableText(text);
        } else {
            data.setUnicodeText(text);
        }
    }

    /**
     * HyperlinkRunConverter recognises a hyperlink command run by these three flags being set
     * together. The id uses the current run count, which is the index this run gets once the
     * caller adds it.
     */
    private com.belvovio.viewer.internal.records2.FrameFormat createHyperlinkRun(com.belvovio.viewer.internal.records2.ParagraphFormat2 data) {
        ObjectStateProvider getStyles = context.getStyles();

        com.belvovio.viewer.internal.records2.FrameFormat run = new com.belvovio.viewer.internal.records2.FrameFormat(getStyles.createId(this.node.getNodeId(), data.getOrderedRuns().size(), null));

        run.setAllowOverlap(true); // hyperlink command
        run.setWrapText(true); // hyperlink command
        run.setSuppressed(true); // hyperlink command

        return run;
    }

    /**
     * Writes the style's flags into the same slots that applyStyle uses. The culture id of the
     * style's locale is stored in the height field, which HyperlinkRunConverter turns back into a
     * locale.
     */
    private com.belvovio.viewer.internal.records2.FrameFormat createRun(FontSettings style, int runIndex) {
        com.belvovio.viewer.internal.records2.FrameFormat run = new com.belvovio.viewer.internal.records2.FrameFormat(context.getStyles().createId(node.getNodeId(), runIndex, style));

        run.setKeepLines(style.isBold());
        run.setKeepNext(style.isItalic());
        run.setPageBreakBefore(style.isUnderline());
        run.setWidowControl(style.isStrikethrough());
        run.setSuppressOverlap(style.isSubscript());
        run.setBidi(style.isSuperscript());
        run.setFontName(style.getFontName());
        run.setBorder(style.getForeground().toRawValue());
        run.setShading(style.getBackground().toRawValue());
        run.setLockAnchor(style.isBold6());
        // Wrap text and suppressed follow the fallback flag, and allow-overlap follows the second
        // italic flag. When all three end up true, HyperlinkRunConverter reads the run as a
        // hyperlink command instead of as text.
        run.setWrapText(style.isFallback()); // hyperlink command
        run.setSuppressed(style.isFallback()); // hyperlink command
        run.setAllowOverlap(style.isItalic6()); // hyperlink command
        run.setHeight(CultureInfo2.getCulture(style.getLocale()).getId());

        if (style.getFontSize() != null) {
            run.setFontSize(DisplayUnitsConverter.pointToHalfPoint(style.getFontSize()));
        }

        return run;
    }

    /**
     * Takes its index from the current run count, so it must be called just before the returned
     * run is added, as fillRuns does.
     */
    private com.belvovio.viewer.internal.records2.FrameFormat createRunAt(FontSettings style, com.belvovio.viewer.internal.records2.ParagraphFormat2 data) {
        int runIndex = data.getOrderedRuns().size();
        return createRun(style, runIndex);
    }

    @Override
    public Object build() {
        return createParagraphData();
    }
}

/*
 * Works out list-paragraph indentation from ListLabelMetrics, namely the left and right margins,
 * the text indent, the gap after the label and list-style-position. applyTo then writes it into a
 * CssStyle2. create handles right-to-left text and labels that sit on the margin. fromRange copies
 * the metrics with no adjustment. Each setter records a flag, so applyTo writes only the values
 * that were assigned.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ParagraphFormat3 {
    private double marginLeft;
    private double marginRight;
    private double textIndent;
    private int listPosition = 0;

    /**
     * These flags let applyTo tell an assigned zero apart from a value that was never set.
     */
    private boolean leftSet;
    private boolean rightSet;
    private boolean indentSet;

    private double indent;

    private boolean positionSet;
    private double spacing;
    private double overhang;

    private ParagraphFormat3() {
    }

    final void applyTo(CssStyle2 style, int rank, boolean isRtl) {
        MarginSpec margin = new MarginSpec();
        margin.setLeft(this.marginLeft);
        margin.setLeftSet(leftSet);
        MarginSpec insetMargin = margin.insetLeft(rank, isRtl);
        insetMargin.save(style);
        
        PaddingOption padding = new PaddingOption();
        padding.setRight(marginRight);
        padding.setRightSet(rightSet);
        PaddingOption derivedPadding = padding.deriveAt(rank, isRtl);
        derivedPadding.save(style);
        
        if (this.indentSet) {
            style.putNumber("text-indent", this.textIndent, 4);
        }

        // Position 0 is never written. Only an assigned nonzero position reaches the style.
        if (this.positionSet && this.listPosition != 0) {
            style.put("list-style-position", this.getListPositionName());
        }

        // Right-to-left text defaults to right alignment, but any text-align already present is
        // kept.
        if (isRtl && style.getValue("text-align") == null) {
            style.put("text-align", "right");
        }

    }

    final double getMarginLeft() {
        return this.marginLeft;
    }

    final void setMarginLeft(double value) {
        this.marginLeft = value;
        this.leftSet = true;
    }

    final double getMarginRight() {
        return this.marginRight;
    }

    private void setMarginRight(double value) {
        this.marginRight = value;
        this.rightSet = true;
    }

    private void setTextIndent(double value) {
        this.textIndent = value;
        this.indentSet = true;
    }

    private void setListPosition(int value) {
        this.listPosition = value;
        this.positionSet = true;
    }

    final double getIndent() {
        return this.indent;
    }

    final double getSpacing() {
        return this.spacing;
    }

    static ParagraphFormat3 create(Paragraph2 paragraph, boolean rtl, boolean listPositionInside) {
        ListLabelMetrics metrics = ListLabelMetrics.create(paragraph, 1);
        ParagraphFormat3 format = new ParagraphFormat3();
        double spacing = computeSpacing(paragraph, metrics);
        format.spacing = spacing;

        // A label that starts before the margin is kept as a positive overhang, so an offset of
        // -12 gives 12.
        if (metrics.getOffsetFromStart() < 0.0D) {
            format.overhang = -metrics.getOffsetFromStart();
        }

        // Gap from the end of the label to the tab stop. For example, tab 36, offset 0 and spacing
        // 10 give 26, or 21 in right-to-left text, and a negative result is clamped to 0.
        double indentPosition = metrics.getTabPosition() - (metrics.getOffsetFromStart() + spacing);
        if (rtl) {
            indentPosition -= 5.0D;
        }

        if (indentPosition < 0.0D) {
            indentPosition = 0.0D;
        }

        // A tab within one unit of the margin counts as on it, so 36 against 36.5 qualifies and 36
        // against 37 does not.
        boolean atMargin = Math.abs(metrics.getTabPosition() - metrics.getMargin()) < 1.0D;

        // Right-to-left at the margin moves the gap to the right margin. For example, margin 36
        // and gap 10 give right 10, left 26 and no text indent.
        if (rtl && atMargin) {
            format.setListPosition(0);
            format.setMarginRight(indentPosition);
            format.setMarginLeft(metrics.getMargin() - indentPosition);
            format.setTextIndent(0.0D);
            format.indent = 0.0D;
        } else {
            // Otherwise the indent hangs: offset 18 with margin 36 gives a text indent of -18. The
            // position is inside unless the tab is at the margin.
            format.setListPosition(atMargin ? 0 : 1);
            format.setMarginRight(0.0D);
            format.setMarginLeft(metrics.getMargin());
            format.setTextIndent(metrics.getOffsetFromStart() - metrics.getMargin());
            format.indent = indentPosition;
        }

        return format;
    }

    static ParagraphFormat3 fromParagraph(Paragraph2 paragraph) {
        return fromRange(paragraph, 1);
    }

    /**
     * There is no direction handling or clamping here: the indent and spacing are the metrics'
     * remainder and label width, unchanged.
     */
    static ParagraphFormat3 fromRange(Paragraph2 paragraph, int rangeLength) {
        ListLabelMetrics metrics = ListLabelMetrics.create(paragraph, rangeLength);
        ParagraphFormat3 result;
        (result = new ParagraphFormat3()).setMarginRight(0.0D);
        result.setMarginLeft(metrics.getMargin());
        result.setTextIndent(metrics.getOffsetFromStart() - metrics.getMargin());
        result.indent = metrics.getRemainder();
        result.spacing = metrics.getLabelWidth();
        return result;
    }

    final double getOverhang() {
        return this.overhang;
    }

    private String getListPositionName() {
        switch(this.listPosition) {
            case 0:
                return "outside";
            case 1:
                return "inside";
            case 2:
                return "inherit";
            default:
                throw new IllegalArgumentException();
        }
    }

    private static double computeSpacing(Paragraph2 paragraph, ListLabelMetrics metrics) {
        if (metrics.hasFixedLabel()) {
            return metrics.getLabelWidth();
        } else {
            String label;
            // A label ending in ')' is measured with '.' in its place, so "a)" is measured as
            // "a.", while a lone ")" is measured unchanged.
            if ((label = ShapeSpacing.of(paragraph).getText()).length() > 1 && label.charAt(label.length() - 1) == ')') {
                label = StringUtil.removeAt(label, label.length() - 1, 1) + '.';
            }

            return metrics.measureString(label);
        }
    }
}

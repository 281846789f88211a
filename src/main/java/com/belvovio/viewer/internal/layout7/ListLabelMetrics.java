package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.render.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.core.render.layout.internal.Font;

final class ListLabelMetrics {
    private Cell element;
    private double margin;
    private double offsetFromStart;
    private double tabPosition;
    private double remainder;
    private double labelWidth;
    private boolean hasFixedLabel;

    private ListLabelMetrics(Cell aCell) {
        this.element = aCell;
    }

    final double measureString(String aLabel) {
        return measureText(this.element, aLabel);
    }

    /**
     * Gets the margin (in points).
     */
    final double getMargin() {
        return this.margin;
    }

    /**
     * Gets the position (in points) where the item's label begins.
     */
    final double getOffsetFromStart() {
        return this.offsetFromStart;
    }

    /**
     * Gets the position (in points) where the text of the list item starts.
     */
    final double getTabPosition() {
        return this.tabPosition;
    }

    /**
     * Gets the width (in points) of the list marker.
     */
    final double getLabelWidth() {
        return this.labelWidth;
    }

    /**
     * Gets a value indicating whether the marker width was taken from a picture bullet.
     */
    final boolean hasFixedLabel() {
        return this.hasFixedLabel;
    }

    /**
     * Gets the horizontal distance from the end of the rendered label to the tab position.
     */
    final double getRemainder() {
        return this.remainder;
    }

    /**
     * Creates a {@link ListLabelMetrics} object that provides metrics for rendering the label of the specified
     * list item.
     */
    static ListLabelMetrics createFor(Cell aCell) {
        return create(aCell, 1);
    }

    static ListLabelMetrics create(Cell aCell, int aListItemRenderMode) {
        ShapeSpacing metrics = ShapeSpacing.create(
            aCell,
            aCell.cloneAttributes(259),
            aCell.cloneAttributes(275),
            aListItemRenderMode);

        metrics.resolve();

        double margin = metrics.getBefore();
        double textIndent = metrics.getAfter();

        double pictureLabelWidth = computeLabelWidth(metrics);
        double labelWidth = pictureLabelWidth;
        if (DoubleComparer.isUnset(pictureLabelWidth)) {
            labelWidth = measureText(aCell, metrics.getFallbackText());
        }

        //Find the x-position of the tab point (where the text of the list item starts).
        double labelPreContentWidth;
        switch (metrics.getParagraph().getAlignment()) {
            case 0: //Right
                labelPreContentWidth = labelWidth;
                break;

            case 1: //Center
                labelPreContentWidth = labelWidth / 2.0;
                break;
            case 2: //Left
                labelPreContentWidth = 0.0;
                break;

            default:
                throw new IllegalArgumentException();
        }

        double textStartAnchorPoint = margin + textIndent + labelPreContentWidth;
        double tabPosition = textStartAnchorPoint;

        switch (metrics.getTabType()) {
            case 0: //Tab
            {
                LengthValue[] tabs = NodeHelper.lines(aCell, true, aListItemRenderMode);
                tabPosition = textIndent;
                for (LengthValue tab : tabs) {
                    if (tab.getPoints() >= textStartAnchorPoint) {
                        tabPosition = tab.getPoints();
                        break;
                    }
                }
                break;
            }
            case 1: //Space
                tabPosition = textStartAnchorPoint + measureText(aCell, " ");
                break;

            case 2: //Nothing
                tabPosition = textStartAnchorPoint;
                break;
        }

        ListLabelMetrics obj;
        obj = new ListLabelMetrics(aCell);
        obj.margin = margin;
        obj.tabPosition = tabPosition;
        obj.offsetFromStart = textStartAnchorPoint - labelWidth;
        obj.remainder = tabPosition - textStartAnchorPoint;
        obj.labelWidth = labelWidth;
        obj.hasFixedLabel = !DoubleComparer.isUnset(pictureLabelWidth);
        return obj;
    }


    /**
     * Measures the width of the specified text in the cell's font; uses 10 points when no size is set.
     */
    private static double measureText(Cell aCell, String aText) {
        TextFont textFrame = aCell.getFrameFormat().getTextFrame();

        float _emSizeInPoints = 10.0f;
        if (textFrame.getSize() > 0)
            _emSizeInPoints = (float) textFrame.getSize();
        String _fontName = textFrame.getName();
        int _fontStyleFlags = textFrame.getFontStyleFlags();
        Font font = aCell.getDocument().getFontFactory().createFont(
            _fontName,
            _emSizeInPoints,
            _fontStyleFlags);

        return font.measure(aText);
    }

    /**
     * Gets the width of list item labels that are represented by images.
     */
    private static double computeLabelWidth(ShapeSpacing aTextSpacing) {
        Graphic graphic = aTextSpacing.getPicture();
        TextFont font = aTextSpacing.getFont();
        double size = font.getSize();
        double labelWidth = 0.0;
        if (graphic != null && size > 0.0) {
            long gselBounds;
            float ser = (float) size;
            PictureBullet picture = (PictureBullet) graphic;
            RectangleFactory rec = graphic.getBoundsInPage();
            gselBounds = rec.getArea();
            //The low 32 bits hold the width as float bits.
            float scale = ser / FloatBits.scaleOf(gselBounds);
            float grr = Float.intBitsToFloat((int) gselBounds) * scale;
            labelWidth = grr;
        }
        return labelWidth;
    }
}

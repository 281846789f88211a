/*
 * Lays out and renders a text label as an AutoShape text box whose font, colour, rotation and
 * extra settings come from subclasses. layoutText creates the box on first use, sizes it for the
 * rotation, sets the text and lets the subclass configure it. It then fills unset paragraph
 * formatting from the subclass font and colour and measures the laid-out lines. prepareRender
 * later positions the same box and prepares its renderer, so layoutText must run first or
 * prepareRender does nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

import java.util.Iterator;

abstract class TextBoxRenderer extends LayoutNode2 {

    protected abstract FontValue getFont();

    protected abstract ArgbColor getColor();

    protected abstract float getRotation();

    protected abstract void configureTextBox(AutoShape helper);

    /**
     * Copies emphasis, underline and line fill from the given portion format into the font of the
     * box's first paragraph. Underline and fill are skipped when they are -1. The box must exist
     * and have at least one paragraph.
     */
    protected final void applyRunProperties(PathSource paragraph) {
        if (paragraph.getPortionFormat().getEmphasis() == 1) {
            textBox.getTextFrame().getParagraphs().get(0).getParagraphFormat().getFont().setEmphasis((byte) 1);
        }
        if (paragraph.getPortionFormat().getFontUnderline() != -1) {
            textBox.getTextFrame().getParagraphs().get(0).getParagraphFormat().getFont().setFontUnderline(paragraph.getPortionFormat().getFontUnderline());
        }
        if (paragraph.getPortionFormat().getLineFillFormat().getFillType() != -1) {
            TypeUtil.<FillFormat3>cast(textBox.getTextFrame().getParagraphs().get(0).getParagraphFormat().getFont().getLineFillFormat(), FillFormat3.class).applyFormat(paragraph.getPortionFormat().getLineFillFormat());
        }
    }

    public final RectangleF2[] getTextBoxWidths() {
        return ShapeLayoutHelper.getShapeBounds(textBox.getTextFrameImpl().textLayout);
    }

    /**
     * When <c>true</c>, prepareRender positions and renders the text box.
     */
    private boolean autoRefresh = true;

    /**
     * Set to false to make prepareRender leave the box unpositioned and unprepared.
     */
    public final void setAutoRefresh(boolean value) {
        autoRefresh = value;
    }

    /**
     * Measures the text content and returns the logical size.
     */
    public final PointF2 measureText(String text, float width, float height) {
        // Passes true so the box is resized to the measured text instead of keeping the requested
        // size.
        return layoutText(text, width, height, true);
    }

    /**
     * With applySize false, the layout still runs, but the requested width and height are returned
     * unchanged.
     */
    protected final PointF2 layoutText(String text, float width, float height, boolean applySize) {
        if (textBox == null) {
            textBox = new AutoShape(getGroupAncestor().getLayout().getChartElement());
            textBox.setShapeType(5);
        }

        // A NaN rotation counts as 0. At ±90 degrees, width and height swap: width 100 and height
        // 20 at -90 give a box 20 wide and 100 high.
        float angle = FloatUtil.isNaN(getRotation()) ? 0 : getRotation();
        textBox.setWidth((MathUtils.absFloat(angle) == 90) ? height : width);
        textBox.setHeight((MathUtils.absFloat(angle) == 90) ? width : height);
        textBox.setRotation(-angle);
        // Trims from the end of the text any characters that occur in the
        // SystemFolders.getRootDir() string.
        textBox.setText(StringUtil.trimEnd(text, StringUtil.toCharArray(SystemFolders.getRootDir())));

        // The subclass hook runs before the defaults. The defaults fill only unset font values but
        // always overwrite the fill type and colour.
        configureTextBox(textBox);

        applyParagraphDefaults();
        // Bounds are reset so the measurement reflects the new text and size.
        ShapeLayoutHelper.resetBounds(textBox.getTextFrameImpl().textLayout);
        RectangleF2 bounds = Geometry2.unionOfRects(getTextBoxWidths()).copy();
        if (!applySize)
        {
            return new PointF2((width), (height));
        } else {
            TextFrameFormat2 format = (TextFrameFormat2) textBox.getTextFrameImpl().getTextFrameFormat();
            // Adds x plus z from the frame's effective data to the width, and y plus w to the
            // height, skipping either sum when it is NaN. For example, bounds of 40 by 10 with x =
            // z = 2 and y = w = 1 grow to 44 by 12.
            float effectiveX = (float) (format.getEffectiveData().x + format.getEffectiveData().z);
            float effectiveY = (float) (format.getEffectiveData().y + format.getEffectiveData().w);
            if (!FloatUtil.isNaN(effectiveX)) {
                bounds.setWidth(bounds.getWidth() + effectiveX);
            }
            if (!FloatUtil.isNaN(effectiveY)) {
                bounds.setHeight(bounds.getHeight() + effectiveY);
            }
            PolygonShape polygon = new PolygonShape(bounds.copy());
            // Frame rotation codes 3 to 6 swap the axes: the box takes the polygon's height as its
            // width, and the returned size is swapped to match.
            if (format.getRotation() == 4
                    || format.getRotation() == 3
                    || format.getRotation() == 5
                    || format.getRotation() == 6) {
                // Box sides are rounded up before bounds are reset again, so 44.2 becomes 45.
                textBox.setWidth((float) MathUtils.ceiling(polygon.getHeight()));
                textBox.setHeight((float) MathUtils.ceiling(polygon.getWidth()));
                ShapeLayoutHelper.resetBounds(textBox.getTextFrameImpl().textLayout);
                // The returned size is that of the measured rectangle after rotating it by the
                // label angle.
                polygon.rotate(angle);
                return new PointF2(polygon.getHeight(), polygon.getWidth());
            } else {
                textBox.setWidth((float) MathUtils.ceiling(polygon.getWidth()));
                textBox.setHeight((float) MathUtils.ceiling(polygon.getHeight()));
                ShapeLayoutHelper.resetBounds(textBox.getTextFrameImpl().textLayout);
                polygon.rotate(angle);
                return new PointF2(polygon.getWidth(), polygon.getHeight());
            }
        }
    }

    static String formatValue(Object value, String format) {
        return ValueFormatter.format(value, format, false);
    }

    private void applyParagraphDefaults() {
        FontValue sourceFont = getFont();
        FontSpec3 font = new FontSpec3(sourceFont.getFamily().getName());
        ArgbColor color = getColor().duplicate();
        Iterator iterator = textBox.getTextFrame().getParagraphs().iterator();

        try {
            while (iterator.hasNext()) {
                ParagraphItem para = (ParagraphItem) iterator.next();
                if (para.getParagraphFormat().getBorder().getBorderMode() == -1) {
                    para.getParagraphFormat().getBorder().setBorderMode((byte) 0);
                }

                ShapeTextOwner format = para.getParagraphFormat().getFont();
                // Fill type and colour are always set. The colour is duplicated for each paragraph
                // so that no two paragraphs share one colour instance.
                format.getFillFormat().setFillType((byte) 1);
                ((ColorFormat) format.getFillFormat().getSolidFillColor()).setColorValue(color.duplicate());
                // A single FontSpec3, built from the family name of the subclass font, fills every
                // missing Latin and East Asian font.
                if (format.getLatinFont() == null) {
                    format.setLatinFont(font);
                }

                if (format.getEastAsianFont() == null) {
                    format.setEastAsianFont(font);
                }

                if (DoubleHelper.isNaN(format.getFontHeight())) {
                    format.setFontHeight(sourceFont.getSize());
                }

                if (format.getFontBold() == -1) {
                    format.setFontBold((byte) (sourceFont.isBold10() ? 1 : 0));
                }

                if (format.getFontItalic() == -1) {
                    format.setFontItalic((byte) (sourceFont.isItalic10() ? 1 : 0));
                }

                if (format.getFontUnderline() == -1) {
                    // Underline becomes 2 when the source font is underlined and 0 otherwise. Like
                    // bold and italic, it is set only when the current value is -1.
                    format.setFontUnderline((byte) (sourceFont.isUnderline() ? 2 : 0));
                }

                ParagraphFormat2 paraFormat = para.getParagraphFormat();
                if (paraFormat.getAlignment() == -1) {
                    paraFormat.setAlignment(1);
                }

                if (paraFormat.getKeepWithNext() == -1) {
                    paraFormat.setKeepWithNext(2);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        TextFrameFormat2 format1 = (TextFrameFormat2) textBox.getTextFrameImpl().getTextFrameFormat();
        // Line spacing is reset to NaN, and missing effective-data components are filled from a
        // zero vector.
        format1.setLineSpacing(Float.NaN);
        format1.setEffectiveData(format1.getEffectiveData().fillMissing(Vector4d.zero.copy()).copy());
    }

    @Override
    protected void prepareRender() {
        if (textBox != null && autoRefresh) {
            // Rotated labels, including those with a NaN rotation, are centred on getCenter; for
            // example, centre (100, 50) and a 40 by 20 box give x 80 and y 40. Unrotated labels
            // sit at the absolute position.
            if (getRotation() != 0.0f) {
                textBox.setX(getCenter().getX() - textBox.getWidth() / 2.0f);
                textBox.setY(getCenter().getY() - textBox.getHeight() / 2.0f);
            } else {
                textBox.setX(getAbsoluteX());
                textBox.setY(getAbsoluteY());
            }
            ChartLayout3 ctx = getGroupAncestor().getLayout();

            // The binder is attached to the group's absolute bounds only while the renderer
            // prepares. It is detached in finally, even if preparation throws.
            RectangleF2 boundWrapper = new RectangleF2(getGroupAncestor().getAbsoluteX(), getGroupAncestor().getAbsoluteY(), getGroupAncestor().getWidth52(), getGroupAncestor().getHeight46());
            ShapeGroupBinder tempFix = new ShapeGroupBinder(ctx);
            tempFix.reattach(boundWrapper.copy());
            try {
                textBox.getRenderer().prepare(ctx.getChartStyle(), ctx.getChartOptions(), LockGuard.getEmptyInstance());
            } finally {
                tempFix.detachFromOwner();
            }
        }
    }

    public final AutoShape getTextBox() {
        return textBox;
    }

    /**
     * Null until the first layoutText call.
     */
    protected AutoShape textBox;
}

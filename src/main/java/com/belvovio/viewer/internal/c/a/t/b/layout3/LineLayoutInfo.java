/*
 * Holds one laid-out text line copied from a TextItem: its text, start position, font, borders,
 * shape, runs and measured size. isSameAs and isSameStyle decide whether two lines share
 * formatting and shape, reading the global render options to pick the shape test. formatText turns
 * the horizontal gap before this line into spaces or a tab, and carries leftover width between
 * calls through a one-element array. getStartOrder supplies a comparator that sorts lines by start
 * X with a tolerance.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.text.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.engine.text.processing.arrays.StringHelper;
import com.belvovio.viewer.internal.core.engine.text.processing.collections.ObjectList;
import com.belvovio.viewer.internal.core.engine.text.processing.fonts.FontRepository;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.engine.text.processing.geometry.RectF;
import com.belvovio.viewer.internal.core.engine.text.processing.geometry.SizeF;
import com.belvovio.viewer.internal.core.engine.text.processing.graphics.GraphicsShape;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.core.engine.text.processing.styles.BorderStyle;
import com.belvovio.viewer.internal.core.engine.text.processing.styles.FontInfo;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class LineLayoutInfo {
    private String text;
    public int pageIndex;
    private boolean hidden = false;
    private boolean underlined = false;
    private float startX;
    private int index;
    private float lineHeight;
    private float wordSpacing;
    private String fontName;
    private FontInfo fontInfo = null;
    private int flags;
    /**
     * Bounding rectangle copied from the source item; the constructor also uses its width as the
     * upper limit for lineMetrics.
     */
    private RectF maxMetrics = new RectF();
    private BorderStyle leftBorder;
    private BorderStyle rightBorder;
    private float leftOffset = 0.0F;
    private GraphicsShape shape = null;
    private float width = 0.0F;
    private boolean lastInParagraph = true;
    /**
     * runs and segments are new LinkedLists built from the item's lists, so adding or removing
     * entries here leaves the item's lists unchanged; the elements themselves are shared.
     */
    private List<LayoutData.LayoutItem> runs;
    private List<LayoutData.LayoutItem> segments;
    private float offset = 0.0F;
    private float scale = 1.0F;
    /**
     * Measured size of the text in its own font, set in the constructor and reported by
     * getMetrics.
     */
    private SizeF lineMetrics = SizeF.EMPTY.copy();
    private LayoutData.LayoutItem fontStyle = null;
    private ObjectList textBounds = new ObjectList();
    private float ascent = 0.0F;

    public ObjectList getTextBounds() {
        return this.textBounds;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean b) {
        this.hidden = b;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    float getLeftOffset() {
        return this.leftOffset;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float value) {
        this.scale = value;
    }

    /**
     * Copies every per-line value from the item; index is the caller's ordinal and takes part in
     * isSameStyle.
     */
    public LineLayoutInfo(TextItem item, int index) {
        this.text = item.getText();
        this.pageIndex = item.getPageIndex();
        this.hidden = item.isHidden();
        this.startX = item.getPosition().getX();
        this.index = index;
        this.lineHeight = item.getLineHeight();
        this.fontStyle = item.getFontStyle();
        this.fontInfo = item.getFontInfo();
        item.getBounds().copyTo(this.maxMetrics);
        this.leftBorder = item.getLeftBorder();
        this.rightBorder = item.getRightBorder();
        this.lastInParagraph = item.isLastInParagraph();
        this.shape = item.getGraphicsState().getShape();
        this.width = item.getWidth();
        this.underlined = item.isUnderlined();
        this.scale = item.getScale();
        this.leftOffset = item.getLeftOffset();
        this.runs = new LinkedList<>(item.getRuns());
        this.segments = new LinkedList<>(item.getSegments());
        // Measures the text with the item's font and then caps the result: if the measured width
        // is wider than the bounds, the bounds size replaces it, so getMetrics never reports a
        // width beyond getMaxMetrics.
        item.getFontInfo().measureString(item.getText()).copyTo(this.lineMetrics);
        if (this.lineMetrics.getWidth() > this.maxMetrics.getSize().getWidth())
            this.maxMetrics.getSize().copyTo(this.lineMetrics);
    }

    public LayoutData.LayoutItem getFontStyle() {
        return this.fontStyle;
    }

    /**
     * Returns false for anything that does not coerce to a LineLayoutInfo; otherwise the style
     * must match first and then the shape.
     */
    public boolean isSameAs(Object obj) {

        LineLayoutInfo ll = (LineLayoutInfo) TypeHelper.coerce(obj, LineLayoutInfo.class);
        if (ll != null) {
            if (!this.isSameStyle(ll)) {
                return false;
            } else {
                // When shape awareness is off and the layout mode is not 0, lines match only if
                // neither has a shape; in every other mode the two shapes are compared with
                // GraphicsShape.areEqual.
                if (!RenderContext2.getInstance().getOptions().isShapeAware() && RenderContext2.getInstance().getOptions().getLayoutMode() != 0) {
                    return this.getShape() == null && ll.getShape() == null;
                } else {
                    return GraphicsShape.areEqual(this.getShape(), ll.getShape());
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Every listed property must match, including the index, so lines with equal formatting but
     * different indexes count as different styles; floats go through SingleUtils.equalsValue
     * instead of ==.
     */
    public boolean isSameStyle(LineLayoutInfo ll) {
        return this.getIndex() == ll.getIndex()
                && LineCollector.isSameFormat(this.getFontInfo(), ll.getFontInfo())
                && SingleUtils.equalsValue(this.getWordSpacing(), ll.getWordSpacing())
                && StringHelper.areEqual(this.getFontName(), ll.getFontName())
                && this.getFlags() == ll.getFlags()
                && BorderStyle.areEqual(this.leftBorder, ll.leftBorder)
                && BorderStyle.areEqual(this.rightBorder, ll.getRightBorder())
                && this.isUnderlined() == ll.isUnderlined()
                && SingleUtils.equalsValue(this.scale, ll.scale);
    }

    public static Comparator<LineLayoutInfo> getStartOrder() {
        return new LineLayoutInfo.StartOrderComparator();
    }

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float value) {
        this.offset = value;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public float getStartX() {
        return this.startX;
    }

    public int getIndex() {
        return this.index;
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    public void setLineHeight(float value) {
        this.lineHeight = value;
    }

    public float getWordSpacing() {
        return this.wordSpacing;
    }

    public void setWordSpacing(float value) {
        this.wordSpacing = value;
    }

    public String getFontName() {
        return this.fontName;
    }

    public FontInfo getFontInfo() {
        return this.fontInfo;
    }

    public int getFlags() {
        return this.flags;
    }

    public RectF getMaxMetrics() {
        return this.maxMetrics;
    }

    public BorderStyle getLeftBorder() {
        return this.leftBorder;
    }

    public BorderStyle getRightBorder() {
        return this.rightBorder;
    }

    public SizeF getMetrics() {
        return this.lineMetrics;
    }

    /**
     * widthReduction is an in/out array of length one that carries rounding error into the next
     * call. Example: the space width is 4 and the gap is 7, giving 1.75 spaces; the floor is 1 and
     * the remainder 0.75 is above 0.6, so 2 spaces are emitted if nextX is -1 or if the line still
     * ends before nextX; then widthReduction[0] drops by 2*4-7 = 1.
     */
    public String formatText(float currentX, float nextX, float[] widthReduction, ObjectList tabStops, float spaceWidth, int defaultTabWidth) {
        TextBuilder strBuilder = new TextBuilder();
        float space = this.getStartX() - currentX;
        float widthOfSpace = this.getCharWidth();

        // space - available space.
        if (space / widthOfSpace > 0.6F && (space + widthReduction[0]) / widthOfSpace > 0.6F) {
            space += widthReduction[0];
            widthReduction[0] = 0.0F;
        }

        double spaceCount = space / widthOfSpace;
        // More than two spaces' worth of gap becomes a tab when tab widths are enabled: a stop of
        // {startX, startX - spaceWidth, spaceCount} is recorded and the carry-over is reset.
        if (spaceCount > 2.0D && defaultTabWidth != 0) {
            tabStops.add(new float[]{this.getStartX(), this.getStartX() - spaceWidth, (float) spaceCount});
            widthReduction[0] = 0.0F;
            return "\t";
        } else {
            int count = 0;
            // 0.6000000238418579 is the float 0.6F widened to double, so this matches the 0.6F
            // threshold above; a gap below it yields no spaces at all.
            if (spaceCount > 0.6000000238418579D) {
                int spaceCount2 = (int) MathHelper.floor(spaceCount);
                if (SingleUtils.equalsValue(nextX, -1.0F)) {
                    if (spaceCount - (double) spaceCount2 > 0.6000000238418579D) {
                        ++spaceCount2;
                    }

                    count = spaceCount2;
                } else if (spaceCount - (double) spaceCount2 > 0.6000000238418579D && widthOfSpace * (float) (spaceCount2 + 1) + this.getStartX() + this.getMetrics().getWidth() < nextX) {
                    ++spaceCount2;
                    count = spaceCount2;
                } else {
                    count = spaceCount2;
                }

                for (int i = 0; i < count; ++i) {
                    strBuilder.appendChar(' ');
                }
            }

            // Only a positive gap updates the carry-over, so overlapping lines do not build up
            // negative width.
            if (space > 0.0F) {
                widthReduction[0] -= (float) count * widthOfSpace - space;
            }

            return strBuilder.toString();
        }
    }

    /**
     * Flag bit 2 sets style bit 1 and flag bit 4 sets style bit 2 before a font is looked up; a
     * stored fontInfo is used as it is, and the lookup runs only when there is none.
     */
    public float getCharWidth() {
        int fontStyle = 0;
        if ((this.getFlags() & 2) == 2) {
            fontStyle |= 1;
        }

        if ((this.getFlags() & 4) == 4) {
            fontStyle |= 2;
        }

        FontInfo fi = this.fontInfo == null ? FontRepository.getInstance().getFont(this.getFontName(), this.getWordSpacing(), fontStyle) : this.fontInfo;
        return fi.measureString(" ").getWidth();
    }

    public GraphicsShape getShape() {
        return this.shape;
    }

    public void setShape(GraphicsShape value) {
        this.shape = value;
    }

    public float getAscent() {
        return this.ascent;
    }

    public void setAscent(float value) {
        this.ascent = value;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    boolean isLastInParagraph() {
        return this.lastInParagraph;
    }

    public List<LayoutData.LayoutItem> getRuns() {
        return this.runs;
    }

    public List<LayoutData.LayoutItem> getSegments() {
        return this.segments;
    }

    /**
     * Orders lines by start X and returns 0 when LayoutGeometry.approxEquals treats the two starts
     * as equal.
     */
    private static class StartOrderComparator implements Comparator<LineLayoutInfo> {
        private StartOrderComparator() {
        }

        /**
         * When both lines are non-null their startX values are compared directly; otherwise the
         * null side is coerced to PageElement2, and an exception is thrown when that yields
         * nothing.
         */
        public int compareStart(LineLayoutInfo z1, LineLayoutInfo z2) {
            float start1 = 0.0F;
            float start2 = 0.0F;
            if (z1 != null && z2 != null) {
                start1 = z1.getStartX();
                start2 = z2.getStartX();
            } else {
                if (z1 == null) {
                    PageElement2 pe = (PageElement2) TypeHelper.coerce(z1, PageElement2.class);
                    if (pe != null) {
                        start1 = pe.getBounds().getX();
                    } else {
                        throw new ArgumentException2("Please report exception. TextLine flow output failed.");
                    }
                } else {
                    start1 = z1.getStartX();
                }

                if (z2 == null) {
                    PageElement2 pe = (PageElement2) TypeHelper.coerce(z2, PageElement2.class);
                    if (pe != null) {
                        start2 = pe.getBounds().getX();
                    } else {
                        throw new ArgumentException2("Please report exception. TextLine flow output failed.");
                    }
                } else {
                    start2 = z2.getStartX();
                }
            }

            return LayoutGeometry.approxEquals(start1, start2) ? 0 : (start1 < start2 ? -1 : 1);

        }

        public int compare(LineLayoutInfo z1, LineLayoutInfo z2) {
            return this.compareStart(z1, z2);
        }
    }
}

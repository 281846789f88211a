/*
 * Holds the layout of one chart element and turns its rectangle into page-relative coordinates.
 * The integer layoutType chooses the behaviour of nearly every method. Getters return a lazily
 * built default font, and a 4000-unit clamp for types 1 and 10. updateWorkingRect rebuilds
 * workingRect from originalRect, then shifts it by the inherited spacing values and keeps it
 * inside the page margins. computeScaledRect calls updateWorkingRect first and then scales the
 * result to 4000 units. The setters clear the dirty flags that decide which adjustments
 * updateWorkingRect applies, and release is guarded by the disposed flag so that it acts once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.platform.runtime.Disposer;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;

/**
 * Extends ChartStyle2, which supplies the font, color, position, size, dirty-flag, workingRect and
 * spacing members used here. The layoutType values 0, 1, 8, 9, 10, 12, 13 and 16 each select
 * branches below.
 */
class ElementLayout extends ChartStyle2 {

    /**
     * Page node whose first and second values bound the working rect horizontally and vertically,
     * and divide coordinates when rectangles are scaled.
     */
    private ShapeNode pageInfo;

    /**
     * Returned both as the DisposableNode and as the element format. It is disposed only by
     * release(true).
     */
    private DisposableNode layoutState;

    private ContentNode drawingStyle;

    /**
     * Unscaled rectangle that updateWorkingRect copies into workingRect on every call, and that
     * computeOriginalRect scales directly.
     */
    Rectangle2 originalRect = Rectangle2.empty();

    /**
     * Element described by this layout. For layoutType 12 it is expected to be a Worksheet or a
     * ShapeNode3, because getDefaultFontSize and computeScaledRect cast it to one or the other.
     */
    private Object source = null;

    /**
     * Set by release so that a later release call does nothing.
     */
    private boolean disposed = false;

    /**
     * Each instance gets its own DisposableNode and ContentNode built over the same pageInfo.
     * color, workingRect, layoutType and runHandler are inherited fields set here.
     */
    ElementLayout(ShapeNode pageInfo, Object source, int layoutType) {
        this.pageInfo = pageInfo;
        this.layoutState = new DisposableNode(pageInfo);
        this.drawingStyle = new ContentNode(pageInfo);
        this.color = ArgbColor.black();
        this.workingRect = Rectangle2.empty();
        this.originalRect = Rectangle2.empty();

        this.source = source;
        this.layoutType = layoutType;
        this.runHandler = new RunHandler();
    }

    ShapeNode getPageInfo() {
        return this.pageInfo;
    }

    @Override
    public ShapeSettings2 getShapeSettings() {
        return this.pageInfo;
    }

    Object getSource() {
        return this.source;
    }

    DisposableNode getLayoutState() {
        return this.layoutState;
    }

    @Override
    public ChartElementFormat getElementFormat() {
        return this.layoutState;
    }

    ContentNode getDrawingStyle() {
        return drawingStyle;
    }

    @Override
    public ShapeBase getShapeBase() {
        return this.drawingStyle;
    }

    /**
     * The first call builds the font: Arial 10 for type 0, otherwise a font from the page's layout
     * source. It also overwrites the color as a side effect. Later calls return an unstored copy
     * at 70% size while the run state is superscript or subscript, so a size of 10 becomes 7. The
     * very first call returns the full-size font even in that state.
     */
    @Override
    public Font2 getFont() {
        if (font == null) {
            if (layoutType == 0) {
                this.font = MathUtil.createFont("Arial", 10.0f, 0);
                setColor(ArgbColor.black());
            }
            else {
                this.font = MathUtil.createFontFromSource(this.pageInfo.getLayoutSource());
                setColor(this.pageInfo.getLayoutBox());
            }
        }
        else {
            if (getRunState().isSuperscript() || getRunState().isSubscript()) {
                return new Font2(this.font.getName(), 0.7f * this.font.getSize(), this.font.getStyle());
            }
        }
        return this.font;
    }

    @Override
    public void setFont(Font2 font) {
        this.font = font;
    }

    /**
     * Same lazy creation as getFont, including the color side effect, but it never applies the
     * superscript or subscript scaling.
     */
    @Override
    Font2 ensureFont() {
        if (this.font == null) {
            if (layoutType == 0) {
                this.font = MathUtil.createFont("Arial", 10.0f, 0);
                setColor(ArgbColor.black());
            }
            else {
                this.font = MathUtil.createFontFromSource(this.pageInfo.getLayoutSource());
                setColor(this.pageInfo.getLayoutBox());
            }
        }
        return this.font;
    }

    void setFontInternal(Font2 font) {
        this.font = font;
    }

    @Override
    public ArgbColor getColor() {
        return color;
    }

    @Override
    public void setColor(ArgbColor color) {
        this.color = color;
    }

    /**
     * For types 1 and 10, unless the element is unlimited, this keeps the right edge within 4000.
     * For example, left 3900 with width 300 is reported as 3700. The stored left is not changed.
     */
    @Override
    public int getLeft() throws Exception {
        switch (layoutType) {
            default:
                return this.left;
            case 1:
            case 10:
                if (!this.isUnlimited() && this.left + getWidth() > 4000) {
                    return 4000 - getWidth();
                }
                else {
                    return this.left;
                }
        }
    }

    /**
     * Clearing positionDirty lets updateWorkingRect take the size from getSize for layout type 10.
     */
    @Override
    public void setLeft(int left) {
        this.left = left;
        this.positionDirty = false;
    }

    /**
     * Vertical counterpart of getLeft: for types 1 and 10 the bottom is held at or below 4000
     * unless the element is unlimited.
     */
    @Override
    public int getTop() throws Exception {
        switch (layoutType) {
            default:
                return this.top;
            case 1:
            case 10:
                if (!this.isUnlimited() && this.top + getHeight() > 4000) {
                    return 4000 - getHeight();
                }
                else {
                    return this.top;
                }
        }
    }

    @Override
    public void setTop(int top) {
        this.top = top;
        this.positionDirty = false;
    }

    /**
     * Types 1 and 10 report a negative width as 0, which also keeps the clamp in getLeft from
     * moving left beyond 4000.
     */
    @Override
    public int getWidth() {
        switch (layoutType) {
            default:
                return this.width;
            case 1:
            case 10:
                return this.width < 0 ? 0 : this.width;
        }
    }

    /**
     * Clearing widthDirty makes the next updateWorkingRect recompute the horizontal position from
     * the spacing.
     */
    @Override
    public void setWidth(int width) {
        this.width = width;
        this.widthDirty = false;
    }

    @Override
    public int getHeight() {
        switch (layoutType) {
            default:
                return this.height;
            case 1:
            case 10:
                return this.height < 0 ? 0 : this.height;
        }
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
        // Clearing heightDirty makes the next updateWorkingRect recompute the vertical position.
        this.heightDirty = false;
    }

    /**
     * Returns a rank, not a point size. It is 14 unless layoutType is 12, in which case it comes
     * from the source Worksheet or from the worksheet reached through a ShapeNode3 source's layer.
     */
    int getDefaultFontSize() {
        int rank = 14;
        int m_intMargin = 5;
        if (layoutType == 12) {
            if (this.source instanceof Worksheet) {
                rank = ((Worksheet) this.source).getRank();
            }
            else {
                rank = ((ShapeNode3) this.source).getLayer().getWorksheet().getRank();
            }
        }
        return rank;
    }

    @Override
    void updateWorkingRect() throws Exception {
        // Starting from originalRect on each call keeps repeated calls from piling up spacing
        // offsets.
        this.workingRect.setLeft(this.originalRect.getLeft());
        this.workingRect.setTop(this.originalRect.getTop());
        this.workingRect.setWidth(this.originalRect.getWidth());
        this.workingRect.setHeight(this.originalRect.getHeight());

        int rank = getDefaultFontSize();

        int m_intMargin = 5;
        // For type 12, the unshifted width and height are pushed into the source's text format. A
        // source of any other class returns here with workingRect equal to originalRect.
        if (this.layoutType == 12) {
            TextFormatState textFormat = null;
            if (getSource() instanceof ShapeNode3) {
                textFormat = ((ShapeNode3) getSource()).getEffect();
            }
            else if (getSource() instanceof Worksheet) {
                textFormat = ((Worksheet) getSource()).getTextFrame2();
            }
            else {
                return;
            }
            (textFormat).settings.setWidth(this.workingRect.getWidth());
            (textFormat).settings.setHeight(this.workingRect.getHeight());
            // Ranks 44 and 35 keep the copied rectangle with no spacing or margin adjustment.
            if (rank == 44 || rank == 35) {
                return;
            }
        }
        // When type 10 has an explicit position, the rectangle takes its size from getSize instead
        // of originalRect.
        if (!this.positionDirty && this.layoutType == 10) {
            Size2 sz = getSize();
            this.workingRect.setWidth(sz.getWidth());
            this.workingRect.setHeight(sz.getHeight());
        }
        if (!this.widthDirty) {
            if ((this.layoutType == 12 && !isFixedSize())
                || (this.layoutType == 16 && !isFixedSize())) {
                int left = this.workingRect.getLeft();
                // For ranks 6 to 8, width is briefly set to height so that any use of this.width
                // inside getHorizontalSpacing sees the height. The spacing is subtracted instead
                // of added, and width is restored afterwards.
                if (rank == 6 || rank == 7 || rank == 8) {
                    // invert width & height
                    int orgWidth = this.width;
                    this.width = this.height;
                    left -= getHorizontalSpacing();
                    this.width = orgWidth;
                }
                else {
                    left += getHorizontalSpacing();
                }
                // Left is kept at least 5. If the right edge plus 5 passes the page's first value,
                // the rect is moved in. For example, a first value of 1000, width 200 and left 900
                // gives a right edge of 1100, so left becomes 1000 - 5 - 200 = 795.
                this.workingRect.setLeft(left >= m_intMargin ? left : m_intMargin);
                if (this.workingRect.getRight() + m_intMargin > pageInfo.getFirstValue()) {
                    this.workingRect.setLeft(pageInfo.getFirstValue() - m_intMargin - this.workingRect.getWidth());
                }
            }
            else if ((this.layoutType == 8 && !isFixedSize())
                || (this.layoutType == 9 && !isFixedSize())
                || (this.layoutType == 13 && !isFixedSize())) {
                int left = this.workingRect.getLeft();
                // For an Axis2 source with type 9, orientations 1 and 2 subtract the spacing
                // unless the axis is reversed. Orientations 0 and 3 add it with width swapped for
                // height, and any other orientation adds it.
                if ((getSource() instanceof Axis2) && this.layoutType == 9) {
                    Axis2 axis = (Axis2) getSource();
                    if (axis.getOrientation() == 1 || axis.getOrientation() == 2) {
                        if (axis.reversed) {
                            left += getHorizontalSpacing();
                        }
                        else {
                            left -= getHorizontalSpacing();
                        }
                    }
                    else if (axis.getOrientation() == 0 || axis.getOrientation() == 3) {
                        // swap
                        int orgWidth = this.width;
                        this.width = this.height;
                        left += getHorizontalSpacing();
                        this.width = orgWidth;
                    }
                    else {
                        left += getHorizontalSpacing();
                    }
                }
                else {
                    left += getHorizontalSpacing();
                }
                this.workingRect.setLeft(left >= m_intMargin ? left : m_intMargin);
                if (this.workingRect.getRight() + m_intMargin > pageInfo.getFirstValue()) {
                    this.workingRect.setLeft(pageInfo.getFirstValue() - m_intMargin - this.workingRect.getWidth());
                }
            }
            else if (this.layoutType == 1) {
            }
            else if (this.layoutType == 10) {
                // Type 10 ignores the original left and places it at the spacing plus the margin.
                // For example, a spacing of 20 gives 25.
                this.workingRect.setLeft(getHorizontalSpacing());
                this.workingRect.setLeft(this.workingRect.getLeft() + m_intMargin);
            }
            else {
                // Every remaining type also discards the original left and uses the spacing value
                // alone.
                this.workingRect.setLeft(getHorizontalSpacing());
            }
        }
        // Vertical counterpart of the width block. It is gated by heightDirty and bounded by the
        // page's second value, with the same margin rules.
        if (!this.heightDirty) {
            if ((this.layoutType == 12 && !isFixedSize())
                || (this.layoutType == 16 && !isFixedSize())) {
                int top = this.workingRect.getTop();
                if (rank == 6 || rank == 7 || rank == 8) {
                    // invert width & height
                    int orgHeight = this.height;
                    this.height = this.width;
                    top -= getVerticalSpacing();
                    this.height = orgHeight;
                }
                else {
                    top += getVerticalSpacing();
                }
                this.workingRect.setTop(top >= m_intMargin ? top : m_intMargin);
                if (this.workingRect.getBottom() + m_intMargin > pageInfo.getSecondValue()) {
                    this.workingRect.setTop(pageInfo.getSecondValue() - m_intMargin - this.workingRect.getHeight());
                }
            }
            else if ((this.layoutType == 8 && !isFixedSize())
                || (this.layoutType == 9 && !isFixedSize())
                || (this.layoutType == 13 && !isFixedSize())) {
                int top = this.workingRect.getTop();
                // On the vertical side the axis rules are reversed. Orientations 1 and 2 always
                // subtract, and orientations 0 and 3 use reversed to choose between subtracting
                // and adding while height is swapped for width.
                if ((getSource() instanceof Axis2) && this.layoutType == 9) {
                    Axis2 axis = (Axis2) getSource();
                    if (axis.getOrientation() == 1 || axis.getOrientation() == 2) {
                        top -= getVerticalSpacing();
                    }
                    else if (axis.getOrientation() == 0 || axis.getOrientation() == 3) {
                        // swap
                        int orgHeight = this.height;
                        this.height = this.width;

                        if (axis.reversed) {
                            top -= getVerticalSpacing();
                        }
                        else {
                            top += getVerticalSpacing();
                        }
                        this.height = orgHeight;
                    }
                    else {
                        top += getVerticalSpacing();
                    }
                }
                else {
                    top += getVerticalSpacing();
                }
                this.workingRect.setTop(top >= m_intMargin ? top : m_intMargin);
                if (this.workingRect.getBottom() + m_intMargin > pageInfo.getSecondValue()) {
                    this.workingRect.setTop(pageInfo.getSecondValue() - m_intMargin - this.workingRect.getHeight());
                }
            }
            else if (this.layoutType == 1) {
            }
            else if (this.layoutType == 10) {
                // Type 10 places top at the vertical spacing plus the margin, ignoring the
                // original top.
                this.workingRect.setTop(getVerticalSpacing());
                this.workingRect.setTop(this.workingRect.getTop() + m_intMargin);
            }
            else {
                this.workingRect.setTop(getVerticalSpacing());
            }
        }
    }

    /**
     * Types 1, 8 and 10 always use the page's first value less both margins, so 1000 gives 990.
     * Other types use that value only when fixed size, otherwise defaultMaxWidth.
     */
    @Override
    protected int getMaxWidth() throws Exception {
        int m_intMargin = 5;
        switch (layoutType) {
            default:
                return isFixedSize() ? pageInfo.getFirstValue() - 2 * m_intMargin : defaultMaxWidth;
            case 1:
            case 8:
            case 10:
                return pageInfo.getFirstValue() - 2 * m_intMargin;
        }
    }

    /**
     * Same rule as getMaxWidth, applied to the page's second value.
     */
    @Override
    protected int getMaxHeight() throws Exception {
        int m_intMargin = 5;
        switch (layoutType) {
            default:
                return isFixedSize() ? pageInfo.getSecondValue() - 2 * m_intMargin : defaultMaxHeight;
            case 1:
            case 8:
            case 10:
                return pageInfo.getSecondValue() - 2 * m_intMargin;
        }
    }

    /**
     * Full scale of 4000 for types 1, 8 and 10, and for 9, 12, 13 and 16 when fixed size. Those
     * four types use 1000 when not fixed size. Every other type uses defaultScale.
     */
    @Override
    protected int getScale() {
        switch (layoutType) {
            default:
                return defaultScale;
            case 12:
            case 16:
                return isFixedSize() ? 4000 : 1000;
            case 1:
            case 8:
            case 10:
                return 4000;
            case 13:
            case 9:
                return isFixedSize() ? 4000 : 1000;

        }
    }

    /**
     * Calling updateWorkingRect first makes the result reflect the current spacing and dirty
     * flags. The copy leaves workingRect unchanged. Scaling always uses 4000 over the page extents
     * less both margins, whatever getScale returns.
     */
    Rectangle2 computeScaledRect() throws Exception  {
        updateWorkingRect();

        Rectangle2 rect = new Rectangle2(this.workingRect.getLeft(), this.workingRect.getTop(), this.workingRect.getWidth(), this.workingRect.getHeight());

        int m_intMargin = 5;

        // The margin is removed only when it would not drive the coordinate to zero or below. For
        // example, left 105 becomes 100, while left 3 stays 3.
        if (rect.getLeft() > m_intMargin) {
            rect.setLeft(rect.getLeft() - m_intMargin);
        }
        if (rect.getTop() > m_intMargin) {
            rect.setTop(rect.getTop() - m_intMargin);
        }
        int scale = 4000;

        int height = pageInfo.getSecondValue() - 2 * m_intMargin;
        int width = pageInfo.getFirstValue() - 2 * m_intMargin;

        int rank = 14;
        // origLeft is saved before left is overwritten, because rank 6 needs the unscaled left for
        // its top.
        int origLeft = rect.getLeft();
        if (layoutType == 12) {
            if (source instanceof Worksheet) {
                rank = ((Worksheet) source).getRank();
            }
            else {
                rank = ((ShapeNode3) source).getLayer().getWorksheet().getRank();
            }
        }

        if (layoutType == 12) {
            // For type 12 with rank 6, the axes are exchanged: the new left is the top scaled by
            // height, and the new top is the old left scaled by width. For example, with a width
            // of 1000 and origLeft 100, top becomes 4000 * 100 / 1000 = 400.
            if (rank == 6) {
                rect.setLeft((MathUtil.round(scale * (double) rect.getTop() / height)));
            }
            else {
                rect.setLeft((MathUtil.round(scale * (double) rect.getLeft() / width)));
            }
        }
        else {
            rect.setLeft((MathUtil.round(scale * (double) rect.getLeft() / width)));
        }

        if (layoutType == 12) {
            if (rank == 6) {
                rect.setTop(MathUtil.round(scale * (double) origLeft / width));
            }
            else {
                rect.setTop(MathUtil.round(scale * (double) rect.getTop() / height));
            }
        }
        else {
            rect.setTop(MathUtil.round(scale * (double) rect.getTop() / height));
        }
        // Width and height are scaled by the page extents without any margin subtraction of their
        // own.
        rect.setWidth(MathUtil.round(scale * (double) rect.getWidth() / width));
        rect.setHeight(MathUtil.round(scale * (double) rect.getHeight() / height));

        return rect;
    }

    /**
     * Works from originalRect without calling updateWorkingRect, and uses getScale, getMaxWidth
     * and getMaxHeight. The result therefore depends on the layout type and on fixed size.
     */
    Rectangle2 computeOriginalRect() throws Exception  {
        Rectangle2 rect = new Rectangle2(this.originalRect.getLeft(), this.originalRect.getTop(),
            this.originalRect.getWidth(), this.originalRect.getHeight());

        int m_intMargin = 5;

        if (rect.getLeft() > m_intMargin) {
            rect.setLeft(rect.getLeft() - m_intMargin);
        }
        if (rect.getTop() > m_intMargin) {
            rect.setTop(rect.getTop() - m_intMargin);
        }

        rect.setLeft(MathUtil.round(getScale() * (double) rect.getLeft() / getMaxWidth()));
        rect.setTop(MathUtil.round(getScale() * (double) rect.getTop() / getMaxHeight()));
        rect.setWidth(MathUtil.round(getScale() * (double) rect.getWidth() / getMaxWidth()));
        rect.setHeight(MathUtil.round(getScale() * (double) rect.getHeight() / getMaxHeight()));

        return rect;
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    @Override
    public void dispose() {
        release(true);
        Disposer.register(this);
    }

    protected void release(boolean disposing) {
        // Both the font and layoutState are disposed only on the first call with disposing true.
        // Any first call sets disposed, which turns later calls into no-ops.
        if (!this.disposed) {
            if (disposing) {
                if (this.font != null) {
                    this.font.dispose();
                }

                if (this.layoutState != null) {
                    this.layoutState.dispose();
                }
            }
            disposed = true;
        }
    }

}

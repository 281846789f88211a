/*
 * Layout node for an outline block that holds its width, height cap, margins, border indents,
 * padding and keep/resize flags. It takes part in layout and in visitor traversal. Its inner size
 * comes from its own width with unbounded height rather than from the parent's size, and its
 * position comes from LocationHelper. The border indents are read by nested OutlineElement nodes
 * in calculateMargins to indent each nesting level. accept wraps the inherited child traversal in
 * visitOutlineStart and visitOutlineEnd calls.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.Alignment;
import com.belvovio.viewer.internal.records2.OutlineIndentDistance;

public final class OutlineContainer extends IndentedElement<ContextFactory, OutlineContainer> implements CompositeNode {
    private DateTime fontSettings;
    private float width;
    private float height;
    private float maxHeight;
    private float marginTop;
    private float marginBottom;
    private float marginLeft;
    private boolean expanded;
    private OutlineIndentDistance borderInternal;
    private Alignment paddingInternal;
    private Alignment marginInternal;
    private boolean hasContent;
    private boolean autoResize;
    private boolean keepTogether;
    private boolean keepWithNext;

    /**
     * Defaults are width 0, maxHeight Float.MAX_VALUE so there is no cap, and hasContent true,
     * plus default margin, centred padding and a default border. Height, the side margins,
     * expanded and the other flags keep Java's zero/false defaults.
     */
    public OutlineContainer() {
        super(5);
        fontSettings = new DateTime();
        setFontSettingsInternal(DateTime.getDefaultValue());
        setMarginInternal(Alignment.createDefault());
        setPaddingInternal(Alignment.createCentered());
        setBorderInternal(OutlineIndentDistance.createDefault());
        setWidth(0);
        setMaxHeight(Float.MAX_VALUE);
        setHasContent(true);
    }

    /**
     * fontSettings passes through copy() on both get and set. By contrast, border, padding and
     * margin references are stored and returned exactly as passed.
     */
    DateTime getFontSettingsInternal() {
        return fontSettings.copy();
    }

    void setFontSettingsInternal(DateTime value) {
        fontSettings = value.copy();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(float value) {
        maxHeight = value;
    }

    @Override
    public float getMarginTop() {
        return marginTop;
    }

    @Override
    public void setMarginTop(float value) {
        marginTop = value;
    }

    @Override
    public float getMarginBottom() {
        return marginBottom;
    }

    @Override
    public void setMarginBottom(float value) {
        marginBottom = value;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float value) {
        marginLeft = value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean value) {
        expanded = value;
    }

    /**
     * OutlineElement.calculateMargins reads getIndents() from this border and sums entries from
     * index 2 onward by nesting level.
     */
    OutlineIndentDistance getBorderInternal() {
        return borderInternal;
    }

    void setBorderInternal(OutlineIndentDistance value) {
        borderInternal = value;
    }

    Alignment getPaddingInternal() {
        return paddingInternal;
    }

    void setPaddingInternal(Alignment value) {
        paddingInternal = value;
    }

    Alignment getMarginInternal() {
        return marginInternal;
    }

    void setMarginInternal(Alignment value) {
        marginInternal = value;
    }

    boolean hasContent() {
        return hasContent;
    }

    void setHasContent(boolean value) {
        hasContent = value;
    }

    boolean isAutoResize() {
        return autoResize;
    }

    void setAutoResize(boolean value) {
        autoResize = value;
    }

    boolean isKeepTogether() {
        return keepTogether;
    }

    void setKeepTogether(boolean value) {
        keepTogether = value;
    }

    boolean isKeepWithNext() {
        return keepWithNext;
    }

    void setKeepWithNext(boolean value) {
        keepWithNext = value;
    }

    @Override
    public int size() {
        // Reports one less than the inherited indent position.
        return getIndentPosition() - 1;
    }

    @Override
    public void accept(DocumentVisitor visitor) {
        // Order matters to visitors: the start call sees the container before any child, and the
        // end call comes after all of them.
        visitor.visitOutlineStart(this);
        super.accept(visitor);
        visitor.visitOutlineEnd(this);
    }

    @Override
    SizeF2 calculateInnerSize(SizeF2 parentInnerSize) {
        // parentInnerSize is ignored. Example: width 200 makes the base compute from (200,
        // Float.MAX_VALUE), so the default width of 0 gives zero available width.
        return super.calculateInnerSize(new SizeF2(getWidth(), Float.MAX_VALUE));
    }

    @Override
    FloatPoint calculateRelativePosition() {
        return LocationHelper.computeOffsetInParent(this);
    }
}

/*
 * Base class for laid-out PDF elements. It holds alignment, a lazily created margin, a hyperlink,
 * the z-order and paragraph placement flags. Changing the z-index sets a static layout-dirty flag
 * that all elements share. renderHyperlink places the hyperlink box only when a hyperlink is set.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;

/**
 * Element of PDF with layout.
 */
public abstract class LayoutElement implements DeepCloneable {
    private TextAlignment horizontalAlignment = TextAlignment.Left;
    private Rectangle2 margin;
    private ContextHolder hyperlink;
    private VerticalAlignment verticalAlignment = VerticalAlignment.Top;
    private int zIndex;
    private boolean inLineParagraph;
    private boolean inNewPage;
    private boolean keptWithNext;
    private boolean firstParagraphInColumn;
    /**
     * Static, so one flag is shared by every element and subclass; shown code sets it only through
     * setLayoutDirty.
     */
    private static boolean layoutDirty;
    private LinkAnnotation owner;

    public VerticalAlignment getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment value) {
        this.verticalAlignment = value;
    }

    /*
     * Alignment Accessor
     */
    public TextAlignment getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setHorizontalAlignment(TextAlignment value) {
        this.horizontalAlignment = value;
    }

    /*
     * space properties
     */
    public Rectangle2 getMargin() {
        // Never returns null, because it creates a new Rectangle2 on demand, even after
        // setMargin(null).
        if (this.margin == null) {
            this.margin = new Rectangle2();
        }
        return this.margin;
    }

    public void setMargin(Rectangle2 value) {
        this.margin = value;
    }

    public boolean isInLineParagraph() {
        return this.inLineParagraph;
    }

    public boolean isInNewPage() {
        return this.inNewPage;
    }

    public boolean isKeptWithNext() {
        return keptWithNext;
    }

    public boolean isFirstParagraphInColumn() {
        return this.firstParagraphInColumn;
    }

    public void setFirstParagraphInColumn(boolean value) {
        this.firstParagraphInColumn = value;
    }

    public ContextHolder getHyperlink() {
        return this.hyperlink;
    }

    public void setHyperlink(ContextHolder value) {
        this.hyperlink = value;
    }

    public int getZIndex() {
        return this.zIndex;
    }

    public void setZIndex(int value) {
        // Marks the layout dirty even if the new value equals the old one.
        setLayoutDirty(true);
        this.zIndex = value;
    }

    static boolean isLayoutDirty() {
        return layoutDirty;
    }

    static void setLayoutDirty(boolean value) {
        layoutDirty = value;
    }

    LinkAnnotation getOwner() {
        return this.owner;
    }

    void setOwner(LinkAnnotation value) {
        this.owner = value;
    }

    @Override
    public Object deepClone() {
        return null;
    }

    /**
     * Writes only the first slot of one array, chosen by orientation; the other array is left
     * unchanged, and both need at least one element.
     */
    void copyCoordinate(double[] xParent, double[] yParent, double left, double top, boolean isHorizontal) {
        if (isHorizontal)
            xParent[0] = (left);
        else
            yParent[0] = (top);
    }

    void renderHyperlink(CategoryCache resources, DoubleRect rect) {
        // Without a hyperlink nothing is placed.
        if (getHyperlink() == null)
            return;

        SurrogateConverter.placeFloatingBox(resources, rect, getHyperlink());
    }

    private static final NameIndex propertyNames = new NameIndex("Id", "id", "IsInLineParagraph", "IsInNewPage", "IsKeptWithNext", "IsFirstParagraphInColumn", "ZIndex", "HorizontalAlignment",
            "VerticalAlignment", "Margin", "Hyperlink");
}

/*
 * Holds a page element's position, size, visibility, border and fill colors, index, depth and
 * scale factor. Each instance owns its two Color2 objects: the setters, the copy constructor and
 * copyTo all copy color values into them rather than swapping references. copyTo writes every
 * field into an existing element, while the copy constructor carries all but depth and scale
 * factor, which stay at 0 and 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;

public abstract class PageElement extends ImageOptionsBase {
    private boolean visible;
    private float height;
    private float width;
    private float left;
    private float top;
    /**
     * Created per instance from the defaults; getBorderStyle returns this object itself, so edits
     * through it change this element.
     */
    private Color2 borderStyle = Color2.getDefaultForeground();
    private Color2 fillStyle = Color2.getDefaultBackground();
    private int index = 0;
    private int depth = 0;
    private int scaleFactor = 1;

    protected PageElement() {
    }

    public PageElement(PageElement obj) {
        super(obj);
        this.left = obj.left;
        this.top = obj.top;
        this.visible = obj.visible;
        this.height = obj.height;
        this.width = obj.width;
        obj.borderStyle.copyTo(this.borderStyle);
        obj.fillStyle.copyTo(this.fillStyle);
        this.index = obj.index;
    }

    public final int getIndex() {
        return this.index;
    }

    public float getLeft() {
        return this.left;
    }

    public void setLeft(float value) {
        this.left = value;
    }

    public float getTop() {
        return this.top;
    }

    public void setTop(float value) {
        this.top = value;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    /**
     * @return width and height as one size.
     */
    public SizeF2 getSize() {
        // A new SizeF2 is built on each call, so changing the returned size does not touch this
        // element.
        return new SizeF2(this.width, this.height);
    }

    /**
     * @param value sets height and width.
     */
    public void setSize(SizeF2 value) {
        this.height = value.getHeight();
        this.width = value.getWidth();
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public Color2 getBorderStyle() {
        return this.borderStyle;
    }

    /**
     * Copies the given color into the border style.
     *
     * @param color
     */
    public void setBorderStyle(Color2 color) {
        // Copying rather than assigning keeps the caller's color object from being tied to this
        // element; a null color fails here.
        color.copyTo(this.borderStyle);
    }

    /**
     * Copies the given color into the fill style.
     *
     * @param color
     */
    public void setFillStyle(Color2 color) {
        color.copyTo(this.fillStyle);
    }

    public final int getDepth() {
        return this.depth;
    }

    public final int getScaleFactor() {
        return this.scaleFactor;
    }

    public final void setScaleFactor(int value) {
        this.scaleFactor = value;
    }

    /**
     * Size goes through setSize and colors through the setters so the target keeps its own Color2
     * objects; index and depth are written straight to the fields because they have no setters.
     */
    public final void copyTo(PageElement pageElement) {
        pageElement.setSize(this.getSize());
        pageElement.index = this.index;
        pageElement.depth = this.depth;
        pageElement.setBorderStyle(this.borderStyle);
        pageElement.left = this.left;
        pageElement.top = this.top;
        pageElement.visible = this.visible;
        pageElement.setFillStyle(this.fillStyle);
        pageElement.setScaleFactor(this.getScaleFactor());
    }
}

/*
 * Wraps an Image2 as a layout element whose bounds start as the image's location and size. The
 * offset is read and written through the bounds location, so layout code moves a picture by moving
 * its bounds. render draws from the source image's own location and size, not from the bounds.
 * Text-related properties return neutral values, and the enumeration members throw. After dispose
 * the source is null, so render and getImageBytes must not be called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class PictureElement extends LayoutElement
{
    public static final int KIND_PICTURE = 1;
    public static final int KIND_IMAGE = 1;
    public static final int KIND_FIGURE = 1;
    /**
     * Flag stored for callers; nothing else in this class reads it.
     */
    private boolean highlighted = false;
    private Image2 source;
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Stays -1 when the single-argument constructor is used.
     */
    private int index = -1;
    
    public PictureElement(final Image2 pic) {
        this.source = pic;
        final SizeF2 size = pic.getSize().copy();
        size.setWidth(size.getWidth() / 1.0f / 1.0f);
        size.setHeight(size.getHeight() / 1.0f / 1.0f);
        this.bounds = new Rectangle2(pic.getLocation().copy(), size.copy());
    }
    
    public PictureElement(final Image2 pic, final int index) {
        this(pic);
        this.index = index;
    }
    
    @Override
    public PointF2 getOffset() {
        return this.bounds.getLocation();
    }
    
    @Override
    public void setOffset(final PointF2 value) {
        this.bounds.setLocation(value.copy());
    }
    
    @Override
    public Rectangle2 getBounds() {
        return this.bounds;
    }
    
    @Override
    public String getLabel() {
        // An empty label means a picture never counts as a one-character separator in
        // LineBuilder.addElement.
        return "";
    }
    
    @Override
    public void dump() {
        System.out.println("<Picture>");
        System.out.println("</Picture>");
    }
    
    @Override
    public float getMargin() {
        return 0.0f;
    }
    
    @Override
    public PointF2 getCenter() {
        // Midpoint of the bounds; for example, x 10, y 20, width 40 and height 30 give (30, 35).
        return new PointF2(this.getBounds().getWidth() / 2.0f + this.getBounds().getX(), this.getBounds().getHeight() / 2.0f + this.getBounds().getY());
    }
    
    @Override
    public float getSpacing() {
        return 0.0f;
    }
    
    @Override
    public int getOrder() {
        return 0;
    }
    
    @Override
    public String getName() {
        return "";
    }
    
    @Override
    public float getScale() {
        return 1.0f;
    }
    
    /**
     * A picture has no children, so each enumeration entry point, including next through getChild,
     * throws InvalidOperationException2.
     */
    public ElementIterator<ItemReference> getElementIterator() {
        throw new InvalidOperationException2("Enumeration is not supported.");
    }
    
    @Override
    public boolean hasNext() {
        throw new InvalidOperationException2("Enumeration is not supported.");
    }
    
    @Override
    public void reset() {
        throw new InvalidOperationException2("Enumeration is not supported.");
    }
    
    @Override
    public void render(final Page2 page) {
        final SizeF2 size = this.source.getSize().copy();
        size.setWidth(size.getWidth() / 1.0f / 1.0f);
        size.setHeight(size.getHeight() / 1.0f / 1.0f);
        // Adds a new Image2 built from the source's position, size and bytes to the page, so a
        // changed offset does not affect where the image is drawn.
        page.addImage(new Image2(this.source.getLocation().copy(), size.copy(), this.source.getBytes()));
    }
    
    @Override
    public boolean isCollapsed() {
        return false;
    }
    
    @Override
    public ItemReference getChild() {
        throw new InvalidOperationException2("Enumeration is not supported.");
    }
    
    public byte[] getImageBytes() {
        return this.source.getBytes();
    }
    
    @Override
    public float getDepth() {
        return 0.0f;
    }
    
    @Override
    public boolean isFixed() {
        return false;
    }
    
    public boolean getHighlighted() {
        return this.highlighted;
    }
    
    public void setHighlighted(final boolean value) {
        this.highlighted = value;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    @Override
    public Object next() {
        return this.getChild();
    }
    
    public void dispose() {
        // The null check lets dispose be called more than once.
        if (this.source != null) {
            this.source.dispose();
        }
        this.source = null;
    }
}

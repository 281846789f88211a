/*
 * Graphics element for text at a location, with a box size and a font. The font defaults to a
 * shared 12-point font built once when the class loads. Its bounds are the location plus the size,
 * and ShapeTransformVisitor reads them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class TextShape extends GraphicsElement
{
    private FloatSize size;
    private String fontName;
    private Font2 font;
    /**
     * Shared by every instance that keeps the default font; it is assigned in the static block.
     */
    private static final Font2 DEFAULT_FONT;
    
    public FloatSize getSize() {
        return this.size;
    }
    
    public void copySizeTo(final FloatSize floatSize) {
        // Writes the argument's values into size, replacing the stored size.
        floatSize.copyTo(this.size);
    }
    
    public String getFontName() {
        return this.fontName;
    }
    
    public void setFontName(final String fontName) {
        this.fontName = fontName;
    }
    
    public Font2 getFont() {
        return this.font;
    }
    
    public void setFont(final Font2 font) {
        this.font = font;
    }
    
    public TextShape(final FloatPoint floatPoint, final String s, final FloatSize floatSize) {
        // The location is copied before it goes to the superclass, and the size is copied into a
        // fresh FloatSize, so neither argument object is kept.
        super(floatPoint.copy(), s);
        this.size = new FloatSize();
        this.font = TextShape.DEFAULT_FONT;
        floatSize.copyTo(this.size);
    }
    
    public TextShape() {
        this.size = new FloatSize();
        this.font = TextShape.DEFAULT_FONT;
    }
    
    @Override
    public void accept(final GraphicsVisitor graphicsVisitor) {
        if (this.isVisible()) {
            graphicsVisitor.visit(this);
        }
    }
    
    @Override
    public RectangleF2 getBounds() {
        // Example: location (10, 20) with size 30 by 12 gives a box from (10, 20) to (40, 32).
        return new RectangleF2(this.getLocation(), this.size);
    }
    
    static {
        // Runs once when the class loads; an exception thrown here leaves the class uninitialized,
        // and the runtime reports it as ExceptionInInitializerError.
        DEFAULT_FONT = FontRepository.getDefaultInstance().createFont("Times New Roman", 12.0f, 0);
    }
}

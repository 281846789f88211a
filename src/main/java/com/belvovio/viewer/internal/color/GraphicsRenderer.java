/*
 * Wraps a Java2D Graphics2D and offers drawing calls for images, rectangles and text that take the
 * viewer's own Canvas2, Brush2, Font2 and rectangle types. Text drawing and text measuring share
 * one layout path: an AntiDiagonalPaintContext built from the text, font, style and box hands out
 * line objects through nextLine until it returns null, and drawing paints each line while
 * measuring sums them up. Drawing text swaps paint, font, clip and transform on the shared
 * Graphics2D and restores them in nested finally blocks, while measuring first swaps in a font
 * that has glyphs for the text. A settable unit index picks a factor from a static table that
 * scales text positions, and matrices passed to concatenateTransform build up in a private matrix
 * that then becomes the whole Graphics2D transform.
 */
package com.belvovio.viewer.internal.color;

import com.belvovio.viewer.internal.pdf.content.FontLookup;
import com.belvovio.viewer.internal.core.engine.common.runtime.fonts.CompositeMode;
import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.shapes.FontCache;
import com.belvovio.viewer.internal.shapes.FontSubstituter;
import com.belvovio.viewer.internal.core.engine.common.platform.awt.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.core.engine.common.platform.awt.drawing.text.layout.ArchiveException;
import com.belvovio.viewer.internal.core.engine.common.platform.awt.drawing.text.layout.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.engine.common.platform.awt.NumberFormatter;
import com.belvovio.viewer.internal.core.engine.common.runtime.exceptions.BigNumber;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

public class GraphicsRenderer {
    
    /**
     * Every call draws on this one object, so state left on it carries into later calls, such as
     * the paint set by fillRectangle or a transform from scale or concatenateTransform.
     */
    protected final Graphics2D graphics;
    float scaleFactor = 1.0f;
    /**
     * Index into unitScales; it starts at 1, whose factor is 1, so text positions are unscaled
     * until setUnitIndex picks another entry, and any value outside 0 to 6 makes
     * drawStringInternal throw ArrayIndexOutOfBoundsException.
     */
    int unitIndex = 1;
    /**
     * Accumulated matrix for concatenateTransform; only that method changes it, so scale and the
     * Graphics2D's own transform are not reflected here.
     */
    private Matrix2 transformState;
    /**
     * Factors derived from the 96 dpi default: entries 0 to 2 are 1, entry 3 is 96/72 ≈ 1.333,
     * entry 4 is 96, entry 5 is 96/300 = 0.32 and entry 6 is 96/25.4 ≈ 3.78.
     */
    private static final float[] unitScales = { 1f, 1f, 1f, getDefaultDpi() / 72.0f, getDefaultDpi(), getDefaultDpi() / 300.0f, getDefaultDpi() / 25.4f };
    
    /**
     * Gets the scale factors of the graphics units.
     *
     */
    public static final float[] getUnitScales() {
        // Hands out the static array itself, so writing into it changes text placement for every
        // renderer.
        return unitScales;
    }
    
    protected GraphicsRenderer(Graphics2D graphics) {
        this.graphics = graphics;
        // The accumulated transform starts from a new Matrix2, not from whatever transform the
        // Graphics2D already holds.
        transformState = new Matrix2();
    }
    
    public Graphics2D getGraphics2() {
        return graphics;
    }
    
    /**
     * Specifies the default screen dots-per-inch.
     *
     */
    public static int getDefaultDpi() {
        return 96;
    }
    
    public void setColor(ArgbColor value) {
        throw new BigNumber("");
    }
    
    public void close() {
        dispose();
    }
    
    public void dispose() {
        graphics.finalize();
    }
    
    public void drawImage(Canvas2 image, float x, float y, float width, float height) {
        // The float arguments are cast to int, which truncates toward zero, so 10.9 becomes 10 and
        // -0.5 becomes 0; the image is scaled into the resulting width and height.
        graphics.drawImage(image.getImage(), (int) x, (int) y, (int) width, (int) height, null);
    }
    
    public void drawImage(Canvas2 image, Point2 location) {
        graphics.drawImage(image.getImage(), location.getX(), location.getY(), null);
    }
    
    public void drawImageAt(Canvas2 image, int x, int y) {
        graphics.drawImage(image.getImage(), x, y, null);
    }
    
    public void drawImage(Canvas2 image, Rectangle2 bounds) {
        // Only the rectangle's top-left corner is used, so the image is drawn at its own size.
        drawImageAt(image, bounds.getX(), bounds.getY());
    }
    
    public void drawImageRegion(Canvas2 image, RectangleF2 destRegion, RectangleF2 srcRegion, int unit) {
        // The eight-coordinate Graphics.drawImage takes corners rather than sizes, so right and
        // bottom edges are passed; a destination at x 10 with width 30 spans 10 to 40, and every
        // coordinate is truncated to int.
        graphics.drawImage(image.getImage(),
                (int) destRegion.getX(),
                (int) destRegion.getY(),
                (int) destRegion.getRight(),
                (int) destRegion.getBottom(),
                (int) srcRegion.getX(),
                (int) srcRegion.getY(),
                (int) srcRegion.getRight(),
                (int) srcRegion.getBottom(),
                null);
    }
    
    public void drawImageRegion(Canvas2 image, Rectangle2 destRegion, Rectangle2 srcRegion, int unit) {
        graphics.drawImage(image.getImage(),
                destRegion.getX(),
                destRegion.getY(),
                destRegion.getRight(),
                destRegion.getBottom(),
                srcRegion.getX(),
                srcRegion.getY(),
                srcRegion.getRight(),
                srcRegion.getBottom(),
                null);
    }
    
    public void drawImageTiled(Canvas2 image, int brightness, int contrast) {
        throw new BigNumber("");
    }
    
    public void drawRectangle(Pen pen, Rectangle2 bounds) {
        graphics.drawRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }
    
    public void drawString(String s, Font2 font, Brush2 brush, RectangleF2 bounds, TextStyle options) {
        // The rectangle's size becomes the layout box that drawStringInternal aligns within and
        // clips to.
        drawStringInternal(s, font, brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), options);
    }
    
    public void drawString(String s, Font2 font, Brush2 brush, float x, float y, TextStyle options) {
        // Infinite width and height mean no box: drawStringInternal then skips clipping and
        // measures alignment against a zero-size base.
        drawStringInternal(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, options);
    }
    
    public void drawString(String s, Font2 font, Brush2 brush, PointF2 point) {
        drawStringInternal(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY, null);
    }
    
    private void drawStringInternal(String text, Font2 font, Brush2 brush, float x, float y, float width, float height, TextStyle option) {
        // Both checks run before any Graphics2D state is changed, so a rejected call leaves the
        // graphics untouched.
        if(brush == null) throw new IllegalArgumentException("brush");
        if(font == null) throw new IllegalArgumentException("font");
        
        // Alignment 0 leaves the origin as given; 1 moves it by half the free space and any other
        // value by all of it.
        if (option != null && option.getAlignment() != 0) {
            TextSize measuredSize = measureStringInternal(text, font, option, width, height, null);
            float baseRectWidth = width;
            float baseRectHeight = height;
            
            // With an unbounded width both base sizes become 0, even if height is finite, so the
            // free space is the negative measured size and the text shifts back by it, or by half
            // for alignment 1.
            if (NumberFormatter.isInfinity(width)) {
                baseRectWidth = 0;
                baseRectHeight = 0;
            }
            
            // Horizontal example: box height 100, measured height 20 and alignment 1 give offset
            // 80 and moveOffset 40, so y moves down 40 and height shrinks to 20; for vertical text
            // the measured size comes already swapped by measureStringInternal.
            float offset = option.isVertical() ? baseRectWidth - measuredSize.getWidth() : baseRectHeight - measuredSize.getHeight();
            float moveOffset = option.getAlignment() == 1 ? offset / 2.0f : offset;
            
            // Vertical
            if (option.isVertical()) {
                
                // Right-to-left vertical text with alignment 2 keeps its x, while the box width
                // below still shrinks.
                if (!option.isRightToLeft() || option.getAlignment() != 2)
                    x += moveOffset;
                
                if (!NumberFormatter.isInfinity(width))
                    width -= offset;
            }
            // Horizontal
            else {
                y += moveOffset;
                if (!NumberFormatter.isInfinity(width))
                    height -= offset;
            }
        }
        
        // Save brush
        Paint oldBrush = graphics.getPaint();
        // Paint and font are saved before being replaced, and the outermost finally restores both
        // even if layout or drawing throws.
        graphics.setPaint(brush.getPaint());
        
        // Save font
        Font oldFont = graphics.getFont();
        graphics.setFont(font.getAwtFont());
        
        try {
            // Saved because the paint context's transform is concatenated onto the current one
            // below, and the matching finally puts this one back.
            AffineTransform oldTransform = graphics.getTransform();
            
            try {
                // Clipping is skipped for an unbounded width or when the style asks for no
                // clipping; otherwise Graphics2D.clip intersects the box with the existing clip
                // rather than replacing it.
                boolean doNotClip = NumberFormatter.isInfinity(width) || (option != null && option.isNoClip());
                Shape oldClip = null;
                
                // If clipping is needed, set clipping region.
                if (!doNotClip) {
                    oldClip = graphics.getClip();
                    graphics.clip(new Rectangle2D.Float(x, y, width, height));
                }
                
                try {
                    AntiDiagonalPaintContext paintContext = new AntiDiagonalPaintContext(text, font, option, width, height, graphics);
                    graphics.transform(paintContext.getTransform());
                    
                    //Draw.
                    ArchiveException drawData = paintContext.nextLine();
                    while (drawData != null) {
                        // Each line is drawn at the origin times the current unit factor, so with
                        // unitIndex 3 an x of 72 becomes 96; the clip rectangle above uses the
                        // unscaled x and y.
                        drawData.draw(graphics, x * unitScales[unitIndex], y * unitScales[unitIndex]);
                    
                        drawData = paintContext.nextLine();
                    }
                } finally {
                    // Restore clipping region.
                    if (!doNotClip)
                        graphics.setClip(oldClip);
                }
            } finally {
                // Restore transformation.
                graphics.setTransform(oldTransform);
            }
        } finally {
            // Set brush.
            graphics.setPaint(oldBrush);
            
            // Reset font.
            graphics.setFont(oldFont);
        }
    }
    
    public void fillRectangle(Brush2 brush, RectangleF2 bounds) {
        fillRectangle(brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }
    
    public void fillRectangle(Brush2 brush, float x, float y, float width, float height) {
        graphics.setPaint(brush.getPaint());
        // The brush's paint stays set on the Graphics2D after the fill, unlike in
        // drawStringInternal.
        graphics.fill(new Rectangle2D.Float(x, y, width, height));
    }
    
    /*
     * Creates a Graphics instance using a given Canvas instance.
     */
    public static GraphicsRenderer createFor(Canvas2 canvas) {
        // The cast throws ClassCastException if the canvas image's getGraphics returns a plain
        // Graphics; the canvas size is passed along with it.
        return new ConditionalOperand((Graphics2D)canvas.getImage().getGraphics(), canvas.getWidth(), canvas.getHeight());
    }
    
    public float getResolution() {
        return getDefaultDpi();
    }
    
    public TextSize measureString(String s, Font2 font) {
        // Unbounded in both directions, so the result is limited only by the text and font.
        return measureStringInternal(s, font, (TextStyle) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }
    
    public TextSize measureString(String s, Font2 font, TextSize layoutSize) {
        return measureString(s, font, layoutSize, null);
    }
    
    public TextSize measureString(String text, Font2 font, PointF2 origin, TextStyle stringFormat) {
        return measureStringInternal(text, font, stringFormat, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }
    
    public TextSize measureString(String text, Font2 font, TextSize layoutSize, TextStyle stringFormat) {
        return measureStringInternal(text, font, stringFormat, layoutSize.getWidth(), layoutSize.getHeight(), null);
    }
    
    public TextSize measureString(String text, Font2 font, int maxWidth, TextStyle stringFormat) {
        // Only the width is bounded; maxWidth 200 caps the reported width at 200 unless the style
        // disables clipping.
        return measureStringInternal(text, font, stringFormat, maxWidth, Float.POSITIVE_INFINITY, null);
    }
    
    /**
     * When out_linesFiled is given it must hold at least two slots: it is zeroed first and on
     * success receives the line count and the paint context's character count.
     */
    private final TextSize measureStringInternal(String text, Font2 font, TextStyle option, float maxWidth, float maxHeight, int[] out_linesFiled) {
        
        try {
            if (out_linesFiled != null) {
                out_linesFiled[0] = 0;
                out_linesFiled[1] = 0;
            }
            
            // Measuring uses the font chosen by resolveFontName, so the size reflects a font that
            // can show the text rather than the requested family.
            String fontName = resolveFontName(text, font.getFontFamily().getName(), font.getStyle());
            Font2 font2 = new Font2(fontName, font.getSize(), font.getStyle());
            
            AntiDiagonalPaintContext paintContext = new AntiDiagonalPaintContext(text, font2, option, maxWidth, maxHeight, graphics);
            
            float mWidth = 0;
            int countLines = 0;
            ArchiveException drawData = paintContext.nextLine();
            while (drawData != null) {
                // Width is the widest line, so lines of 40, 55 and 30 give 55; height comes from
                // the paint context as a whole, not from adding up lines.
                countLines++;
                
                float line_width = drawData.getWidth();
                if (line_width > mWidth)
                    mWidth = line_width;
                
                drawData = paintContext.nextLine();
            }
            
            // When nextLine returns null at once the result is 0 by 0 and out_linesFiled stays
            // zeroed.
            if (countLines == 0)
                return TextSize.empty();
            
            float mHeight = paintContext.getHeight();
            
            // Vertical text runs along y, so the widest line becomes the height and the overall
            // height becomes the width.
            if (option != null && option.isVertical()) {
                float t = mHeight;
                mHeight = mWidth;
                mWidth = t;
            }
            
            // Unless the style disables clipping the result is capped by the limits, so a widest
            // line of 55 with maxWidth 50 reports 50; infinite limits never cap.
            if (option == null || !option.isNoClip()) {
                if (mWidth > maxWidth)
                    mWidth = maxWidth;
                
                if (mHeight > maxHeight)
                    mHeight = maxHeight;
            }
            
            
            if (out_linesFiled != null) {
                out_linesFiled[0] = countLines;
                out_linesFiled[1] = paintContext.getCharacterCount();
            }
            
            // A single character in the Symbol font gets 3 extra units of width.
            if (fontName.equals("Symbol") && text.length() == 1)
                mWidth += 3;
            
            return new TextSize(mWidth, mHeight);
            
        }
        catch(Throwable e) {
        }
        // Any Throwable, including one from resolveFontName or a null font, returns the limits
        // themselves, which are infinite for the unbounded overloads.
        return new TextSize(maxWidth, maxHeight);
    }
    
    public static String resolveFontName(String text, String fontName, int fontStyle)
            throws Exception {
        
        // Null text is treated as empty so the glyph checks below always get a string.
        if (text == null)
            text = "";
        
        String result = fontName;
        
        FontLookup aLookup = FontCache.getFontLookup();
        
        // The requested name is kept when the lookup reports glyphs for the text; otherwise the
        // substituter is tried first, then a font the lookup finds for the text, and finally the
        // CompositeMode default family.
        if (!aLookup.hasGlyphs(fontName, fontStyle, text)) {
                              
            String tempFontName = new FontSubstituter().substitute(fontName, fontStyle, text);
           
            if (tempFontName == null) {
                
                ArgumentSource aArgumentSource = aLookup.findFontByName(fontStyle, text);
                
                if (aArgumentSource != null)			
                    result = aArgumentSource.getFamilyName();
                else
                    result = CompositeMode.defaultFont.getFamilyName();
            } else {
                result = tempFontName;
            }
        }
        
        return result;
    }
    
    public GraphicsState getBrush() {
        return null;
    }
    
    public void scale(float x, float y) {
        graphics.scale(x, y);
    }
    
    public void setUnitIndex(int unitIndex) {
        // No range check here; the value is used as an index into unitScales on the next text
        // draw.
        this.unitIndex = unitIndex;
    }
    
    public void setQuality(int quality) {
    
    }
    
    public void setInterpolation(int interpolation) {
    
    }
    
    public void concatenateTransform(Matrix2 m) {
        // The new matrix is applied to the accumulated one and the result replaces the Graphics2D
        // transform outright, so a scale applied directly since the last call is dropped.
        m.applyTo(transformState);
        graphics.setTransform(transformState.toAffineTransform());
    }
    
    public void setRenderingHints(Map<RenderingHints.Key, Object> hints) {
        graphics.setRenderingHints(hints);
    }
    
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        graphics.setRenderingHint(key, value);
    }
}

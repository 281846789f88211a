/*
 * Holds one positioned run of PCL text with its paint and turns it into a GlyphsNode for
 * rendering. toGlyphsNode first resolves a font: from the soft-font helper for 3D soft paints,
 * otherwise from the font cache by name, absolute size and style. It then picks a brush and pen
 * from the paint mode, measures the text, and places it with a matrix built from position, the
 * spacing value as rotation, and the horizontal scale percent. The y axis is flipped in 2D output,
 * and flipped again when the paint's charWidth is negative.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.document;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.HpglPathComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.PclGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.TextAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.TextDirection;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;

public class TextElement2 {
    /**
     * scalePercent is divided by this, so 100 leaves glyph width unchanged and 150 stretches it to
     * 1.5 times.
     */
    public static final float SCALE_BASE = 100f;
    private String text;
    private PaintObject paint;
    private float x = -1;
    private float y = -1;
    private float width = -1;
    private float height = -1;
    private float spacing = 0;
    private TextAlignment alignment = TextAlignment.BEGIN;
    private TextDirection direction = TextDirection.RIGHT;
    private float scalePercent = SCALE_BASE;
    private float scale = 1;
    private boolean hidden;

    public TextElement2() {
    }

    /**
     * The paint is duplicated with PaintObject.copy, so the clone can change colours or negate
     * without affecting the source.
     */
    public Object clone() {
        TextElement2 clone = new TextElement2();
        clone.setX(this.x);
        clone.setY(this.y);
        clone.width = this.width;
        clone.height = this.height;
        clone.setText(this.text);
        if (this.paint != null) {
            clone.setPaint(this.paint.copy());
        }
        clone.setAlignment(this.alignment);
        clone.setDirection(this.direction);
        clone.setScalePercent(this.scalePercent);
        return clone;
    }

    /**
     * 2D variant: no composer scaling, and the y axis is flipped.
     */
    public GlyphsNode toGlyphsNode(HpglPathComposer composer) {
        return toGlyphsNode(composer, false);
    }

    /**
     * In 3D the position and scale are divided by the composer's scale factors; for example, scale
     * 2 turns x 50 into 25. In 2D both factors stay 1. A paint must be set, and for 3D soft paints
     * the composer must be a PclGraphicsRenderer.
     */
    public GlyphsNode toGlyphsNode(HpglPathComposer composer, boolean threeD) {
        float scaleX = 1;
        float scaleY = 1;
        if (threeD) {
            scaleX = 1 / composer.getScaleX();
            scaleY = 1 / composer.getScaleY();
        }
        DrRectangle paintFont = null;
        // Every case except 3D soft paints looks the font up by absolute charWidth, so a negated
        // paint gets the positive-size font.
        if (paint.isSoftFont() && threeD) {
            paintFont = ((PclGraphicsRenderer) composer).getSoftFontHelper().getFont(this.paint);
        } else {
            paintFont = composer.getRenderContext().getFontCache().getFont(paint.getFontName(),
                    Math.abs(paint.getCharWidth()), paint.getStyleFlags());
        }

        Brush2 brush = null;
        // A brush is made for any mode other than STROKE and INVISIBLE, provided a fill colour is
        // set.
        if (paint.getFillColor() != null && paint.getPaintMode() != PaintMode.STROKE &&
                paint.getPaintMode() != PaintMode.INVISIBLE) {
            brush = BrushFactory.createBrush(this.paint.getFillColor());
        }
        Pen pen = null;
        // A pen needs STROKE or FILL_STROKE plus a positive outline width, so an INVISIBLE paint
        // gets neither brush nor pen.
        if (paint.getOutlineColor() != null && paint.getOutlineWidth() > 0 &&
                (this.paint.getPaintMode() == PaintMode.STROKE || this.paint.getPaintMode() == PaintMode.FILL_STROKE)) {
            pen = composer.createPen(this.paint.getOutlineColor());
            pen.setWidth(this.paint.getOutlineWidth());
        }

        SizeF2 textSize = new SizeF2();

        // Null text keeps an empty size instead of being measured.
        if (text != null) {
            textSize = paintFont.measureString(text);
        }

        PointF2 position = new PointF2();
        GlyphsNode glyphs = new GlyphsNode(paintFont, brush, pen, position, text, textSize, 0);
        Matrix2 matrix = new Matrix2();
        matrix.translate(x * scaleX, y * scaleY);
        matrix.rotate(spacing);

        // A negative charWidth flips the y factor, and 2D flips it again. For example, a mirrored
        // 2D paint ends with a y scale of +1 and a normal one with -1.
        scaleY = paint.getCharWidth() < 0 ? -scaleY : scaleY;
        if (threeD) {
            matrix.scale(scaleX * scalePercent / SCALE_BASE, scaleY);
        } else {
            matrix.scale(scaleX * scalePercent / SCALE_BASE, -scaleY);
        }
        glyphs.setMatrix(matrix);

        return glyphs;

    }

    /**
     * Only UP and DOWN count as vertical.
     */
    public boolean isVertical() {
        return this.direction.equals(TextDirection.UP) || this.direction.equals(TextDirection.DOWN);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PaintObject getPaint() {
        return paint;
    }

    public void setPaint(PaintObject paint) {
        this.paint = paint;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public TextDirection getDirection() {
        return direction;
    }

    public void setDirection(TextDirection direction) {
        this.direction = direction;
    }

    public float getScalePercent() {
        return scalePercent;
    }

    public void setScalePercent(float scale) {
        this.scalePercent = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}

/*
 * Holds a run of text with its font, fill and outline colors, position, size and rotation angle.
 * The position's y is the baseline: the top lies ascent above it and the bottom lies descent below
 * it, with y growing downward. accept hands the element to the visitor's visitText. For visitors
 * other than DrawVisitor, when the font is symbolic, it also builds a horizontal line path across
 * the text width and passes that path to the visitor, clipped to the background and filled with
 * the text color.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

public class TextElement2 extends PageElement implements Drawable {
    private final TextFont font;
    private PdfColor color;
    private final PdfColor outlineColor;
    private PointF2 position = PointF2.empty();
    private SizeF2 size = SizeF2.empty();
    private String text;
    private ColorHolder background;
    private PathShape path;
    private ImageElement effect;
    /**
     * Set only by the constructor.
     */
    private final float angle;
    private boolean measured = false;
    private boolean clipped = false;

    /**
     * Font, color, outline color and text must be non-null, or IllegalArgumentException is thrown
     * with the parameter name; position and size are not checked.
     */
    public TextElement2(TextFont font, PdfColor color, PdfColor outlineColor, PointF2 position, String text, SizeF2 size, float angle) {
        if (font == null)
            throw new IllegalArgumentException("font");

        if (color == null)
            throw new IllegalArgumentException("color");

        if (outlineColor == null)
            throw new IllegalArgumentException("outlineColor");

        if (text == null)
            throw new IllegalArgumentException("text");

        this.font = font;
        this.color = color;
        this.outlineColor = outlineColor;
        this.position = position;
        this.text = text;
        this.size = size;
        this.angle = angle;
    }

    @Override
    public void accept(ElementVisitor visitor) throws Exception {
        visitor.visitText(this);

        // For visitors other than DrawVisitor, symbolic fonts also emit a line path after the
        // text. It runs level, half the value above the bottom, from the left edge to the right
        // edge. The value is font size / 25.4, times 1.65 for fixed pitch, e.g. 12.7 gives
        // 0.5, or 0.825 for fixed pitch.
        if (!(visitor instanceof DrawVisitor) && font.isSymbolic()) {
            float scaledSize = font.getSize() / 25.4f;

            if (font.isFixedPitch())
                scaledSize *= 1.65f;

            PathShape path = PathShape.fromLine(
                    new PointF2(getLeft(), getBottom() - scaledSize / 2.0f),
                    new PointF2(getLeft() + getSize().getWidth(), getBottom() - scaledSize / 2.0f)
            );

            // The line is clipped to the element's background and filled with a GradientSpec built
            // from the text color and the computed value.
            path.setClip(this.getBackground());
            path.setFillStyle(new GradientSpec(this.getColor(), scaledSize));
            path.accept(visitor);
        }
    }

    public TextFont getFont() {
        return font;
    }

    public PdfColor getColor() {
        return color;
    }

    public void setColor(PdfColor value) {
        this.color = value;
    }

    public PdfColor getOutlineColor() {
        return outlineColor;
    }

    public PointF2 getPosition() {
        return position;
    }

    public void setPosition(PointF2 value) {
        this.position = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    @Override
    public ColorHolder getBackground() {
        return background;
    }

    public void setBackground(ColorHolder value) {
        this.background = value;
    }

    @Override
    public PathShape getPath() {
        return path;
    }

    public SizeF2 getSize() {
        return size;
    }

    /**
     * A baseline y of 100 with ascent 8 gives a top of 92.
     */
    public float getTop() {
        return position.getY() - font.getAscent();
    }

    /**
     * A baseline y of 100 with descent 3 gives a bottom of 103.
     */
    public float getBottom() {
        return position.getY() + font.getDescent();
    }

    public float getLeft() {
        return position.getX();
    }

    public ImageElement getEffect() {
        return effect;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Width and height come from the stored size, not from the font metrics.
     */
    public RectangleF2 getBoundsRect() {
        return new RectangleF2(getLeft(), getTop(), size.getWidth(), size.getHeight());
    }

    public boolean isMeasured() {
        return measured;
    }

    public boolean isClipped() {
        return clipped;
    }

    public void setClipped(boolean value) {
        this.clipped = value;
    }
}

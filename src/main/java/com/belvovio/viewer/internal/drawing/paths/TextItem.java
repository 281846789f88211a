package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.api.impl.internal.geometry.RenderState;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.impl.system.Marker;

/// <summary>
/// Represents a word.
/// </summary>

/**
 * Represents a text primitive (text box)
 */
@Marker
public class TextItem extends Node2 implements Decorated {
    /**
     * Current level of node.
     */
    private byte level;

    /**
     * Flag which indicates the element should be highlighted.
     */
    private boolean highlighted;

    /**
     * Flag indicating that text element was clipped.
     */
    private boolean clipped;

    /**
     * User-defined information
     */
    private Object tag;

    private final TextFont font;
    private Color2 fill;

    /**
     * Gets fill brush of text item
     */
    private Brush2 fillSource;

    private Color2 strokePaint;

    /**
     * Gets pen which used to paint the text
     */
    private Pen strokeSource;
    /**
     * Origin point of the text. getTop and getBottom offset its y by the font ascent and descent.
     */
    private final FloatPoint bounds;
    /**
     * Holds the width and height of the text, not a location.
     */
    private RenderState position;
    private String text;
    private Matrix2 outline;
    private GraphicsPath effect;

    private TextStyle style;
    private final float size;
    private GeometryData geometry;

    public TextItem(TextFont font, Color2 fillPaint, Color2 outlinePaint, FloatPoint origin, String text,
                    RenderState position, float size) {
        // DEFAULT_SCALE is passed as the outline width.
        this(font, fillPaint, outlinePaint, DEFAULT_SCALE, origin, text, position, size);
    }

    public TextItem(TextFont font, Color2 fillPaint, Color2 outlinePaint, FloatPoint origin, String text,
                    RenderState position, float size, byte level) {
        this(font, fillPaint, outlinePaint, DEFAULT_SCALE, origin, text, position, size, level);
    }

    public TextItem(TextFont font, Brush2 fillSource, Pen outlineSource, FloatPoint origin, String text,
                    RenderState position, float size) {
        this(font, fillSource, outlineSource, DEFAULT_SCALE, origin, text, position, size);
    }

    /**
     * Main constructor. font and text must be non-null, and level starts at 1. origin and position
     * are copied, not kept.
     */
    public TextItem(TextFont font, Brush2 fillSource, Pen outlineSource, float outlineWidth,
                    FloatPoint origin, String text, RenderState position, float size) {
        this.level = 1;
        this.highlighted = false;
        this.position = RenderState.zero.copy();
        this.bounds = FloatPoint.zero.copy();
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (text == null) {
            throw new ArgumentNullException("text");
        }

        this.font = font;
        // Derives fill and strokePaint through the setters.
        this.setFillSource(fillSource);
        this.setStrokeSource(outlineSource);
        // Stored directly, without the negative check in setStrokeWidth.
        this.strokeWidth = outlineWidth;
        origin.copyTo(this.bounds);
        this.text = text;
        position.copyTo(this.position);
        this.size = size;
    }

    public TextItem(TextFont font, Color2 fillPaint, Color2 outlinePaint, float outlineWidth,
                    FloatPoint origin, String text, RenderState position, float size) {
        // Colors are wrapped in a SolidBrush2 and a Pen of the given width.
        this(font, new SolidBrush2(fillPaint), new Pen(outlinePaint, outlineWidth),
                outlineWidth, origin, text, position, size);
    }

    public TextItem(TextFont font, Color2 fillPaint, Color2 outlinePaint, float outlineWidth,
                    FloatPoint origin, String text, RenderState position, float size, byte level) {
        this(font, new SolidBrush2(fillPaint), new Pen(outlinePaint, outlineWidth),
                outlineWidth, origin, text, position, size);
        // Set after delegation because the chained constructor resets level to 1.
        this.level = level;
    }

    /// <summary>
    /// Applies a visitor to the graphical element.
    /// Element should call a corresponding Visit method of the visitor.
    /// </summary>
    /// <param name="visitor"></param>
    @Override
    public void accept(NodeVisitor visitor) {
        // Only visit is called. Text has no visitEnd callback.
        if (isVisible()) {
            visitor.visit(this);
        }
    }

    /**
     * Gets level of word
     */
    public byte getLevel() {
        return level;
    }

    public void setLevel(byte value) {
        level = value;
    }

    /**
     * Gets text font of item.
     */
    public TextFont getFont() {
        return font;
    }

    /**
     * Gets fill color of text item
     */
    public Color2 getFill() {
        return fill;
    }

    /**
     * Gets fill brush of text item
     */
    public Brush2 getFillSource() {
        return fillSource;
    }

    public void setFillSource(Brush2 value) {
        fillSource = value;

        // A null brush gives Color2.EMPTY.
        if (fillSource != null) {
            // The brush is cast to SolidBrush2 only when its type is 0. Any other type gives
            // Color2.EMPTY.
            fill = fillSource.getType() == 0 ? ((SolidBrush2) fillSource).getColor() : Color2.EMPTY;
        } else {
            fill = Color2.EMPTY;
        }
    }

    /**
     * Gets outline color
     */
    public Color2 getStrokePaint() {
        return strokePaint;
    }

    /**
     * Gets pen which used to paint the text
     */
    public Pen getStrokeSource() {
        return strokeSource;
    }

    public void setStrokeSource(Pen value) {
        strokeSource = value;

        // A null pen gives Color2.EMPTY. A pen without a brush leaves strokePaint as it was.
        if (strokeSource == null) {
            strokePaint = Color2.EMPTY;
        } else if (strokeSource.getBrush() != null) {
            strokePaint = strokeSource.getBrush().getType() == 0
                    ? ((SolidBrush2) strokeSource.getBrush()).getColor() : Color2.EMPTY;
        }
    }

    private float strokeWidth;

    /**
     * Gets or sets the width of the outline stroke.
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    void setStrokeWidth(float value) {
        // Zero is allowed. NaN also passes, because NaN < 0 is false.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value",
                    StringHelper.format("Invalid value of outline stroke width {0}. A negative value is an error.",
                            new Object[]{Float.valueOf(value)}));
        }

        strokeWidth = value;
    }

    float getRawStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Gets origin point of text element
     */
    public FloatPoint getBounds() {
        return bounds;
    }

    /// <summary>
    /// Apply origin point to text item
    /// </summary>
    /// <param name="bounds">Origin of text</param>

    /**
     * Apply origin point to text item
     *
     * @param bounds Origin of text
     */
    public void applyBounds(FloatPoint bounds) {
        bounds.copyTo(this.bounds);
    }

    /**
     * Gets the text.
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the outline of the text.
     */
    @Override
    public Matrix2 getOutline() {
        return outline;
    }

    public void setOutline(Matrix2 value) {
        outline = value;
    }

    /**
     * Gets the effect path of the text.
     */
    @Override
    public GraphicsPath getEffect() {
        return effect;
    }

    public void setEffect(GraphicsPath value) {
        effect = value;
    }

    /**
     * Gets left-top point of item
     */
    public FloatPoint getRectangle() {
        // A new point on every call, so changing it does not move the item.
        return new FloatPoint(getLeft(), getTop());
    }

    /**
     * Gets size of text element
     */
    public RenderState getPosition() {
        return position;
    }

    /// <summary>
    /// Apply size to text item
    /// </summary>
    /// <param name="position">Size of text</param>

    /**
     * Apply size to text item
     *
     * @param position Size of text
     */
    public void applyPosition(RenderState position) {
        position.copyTo(this.position);
    }

    /**
     * Gets top of item.
     */
    public float getTop() {
        // The origin y is treated as the baseline, e.g. y 100 with ascent 12 gives a top of 88.
        return bounds.getY() - font.getAscent();
    }

    /**
     * Gets bottom of item.
     */
    public float getBottom() {
        // e.g. y 100 with descent 3 gives a bottom of 103.
        return bounds.getY() + font.getDescent();
    }

    /**
     * Gets left of item.
     */
    public float getLeft() {
        return bounds.getX();
    }

    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle value) {
        style = value;
    }

    /**
     * Used as the outline width by the constructors that take no width.
     */
    private static final float DEFAULT_SCALE = 0.5f;

    public float getSize() {
        return size;
    }

    /**
     * Gets or sets value which indicates that text element was clipped
     */
    public final boolean getClipped() {
        return clipped;
    }

    public final void setClipped(boolean value) {
        clipped = value;
    }

    /// <summary>
    /// Append text to the end of word
    /// </summary>
    /// <param name="text">Text for append</param>
    /// <param name="width">Additional width of the text</param>

    /**
     * Append text to the end of word
     *
     * @param text Text for append
     * @param width Additional width of the text
     */
    public void appendText(String text, float width) {
        // Appends to the existing text. Only the width grows; the height is kept.
        this.text = StringHelper.concat(this.text, text);

        // A new RenderState replaces the field, so an object got earlier from getPosition no
        // longer follows the item. e.g. width 40 plus 8 gives 48.
        position = new RenderState(position.getWidth() + width,
                position.getHeight());

    }

    /**
     * Reset word to empty
     */
    public void reset() {
        text = StringHelper.EMPTY;
        // Copied into the existing position object. The origin, font and styles are kept.
        RenderState.zero.copyTo(position);
    }

    /**
     * Gets bounding of word.
     */
    public RectF getBoundingBox() {
        // e.g. left 10, top 88, width 48 and height 15 give a 48 by 15 box at (10, 88).
        return new RectF(getLeft(), getTop(), position.getWidth(), position.getHeight());
    }

    /**
     * Gets or sets the element related tag.
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    /**
     * Gets or sets outline representation of element
     */
    public GeometryData getGeometry() {
        return geometry;
    }

    public void setGeometry(GeometryData value) {
        geometry = value;
    }

    /**
     * Gets a flag which indicates that element should be highlighted.
     */
    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
    }
}

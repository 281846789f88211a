/*
 * A run of text at a baseline position with a font, fill, stroke, size, spacing and layer, handed
 * to the visitor's visit(TextElement2) when visible. Every constructor funnels into the
 * brush-and-pen one. That constructor rejects a null font or text and derives fillColor and
 * strokeColor from the brush and pen. The color-based constructors first wrap the colors in a
 * ClipRegion fill and a Pen. The vertical extent comes from the font's ascent and descent around
 * the baseline, while the width is the stored size, which appendText grows as text is added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class TextElement2
    extends ContentNode
    implements Styleable
{
    /**
     * Baseline origin of the text. The field is final, so updates go through copyPositionTo rather
     * than replacing the object.
     */
    private final FloatPoint position;

    private FloatSize size;
    private String text;
    private Matrix2 transform;
    private GraphicsPath2 root;
    /**
     * Starts at 1 and changes only through the layer-taking constructors or setLayer.
     */
    private byte layer = 1;
    private TextStyleKey effect;
    private final Font2 font;
    private final float spacing;
    private Color2 fillColor;
    private Color2 strokeColor;
    private Pen stroke;
    private float strokeWidth;
    private Brush2 fill;

    public TextElement2(Font2 font, Color2 fillColor, Color2 strokeColor, FloatPoint position, String text, FloatSize size, float spacing, byte layer)
    {
        // The stroke width defaults to 0.5 here and in the other shorter constructors.
        this(font, fillColor, strokeColor, 0.5f, position, text, size, spacing, layer);
    }

    public TextElement2(Font2 font, Color2 fillColor, Color2 strokeColor, FloatPoint position, String text, FloatSize size, float spacing)
    {
        this(font, fillColor, strokeColor, 0.5f, position, text, size, spacing);
    }

    public TextElement2(Font2 font, Brush2 fill, Pen stroke, FloatPoint position, String text, FloatSize size, float spacing)
    {
        this(font, fill, stroke, 0.5f, position, text, size, spacing);
    }

    public TextElement2(Font2 font, Brush2 fill, Pen stroke, float strokeWidth, FloatPoint position, String text, FloatSize size, float spacing)
    {
        // The target point is created before the null checks. Position and size are then written
        // into this element's own objects with copyTo.
        this.position = FloatPoint.zero.copy();
        if (font == null)
        {
            throw new ArgumentNullException("font");
        }
        if (text == null)
        {
            throw new ArgumentNullException("text");
        }
        this.size = FloatSize.EMPTY.copy();
        this.font = font;
        // Going through the setters rather than the fields keeps fillColor and strokeColor in step
        // with the brush and pen.
        this.setFill(fill);
        this.setStroke(stroke);
        this.strokeWidth = strokeWidth;
        position.copyTo(this.position);
        this.text = text;
        size.copyTo(this.size);
        this.spacing = spacing;
    }

    public TextElement2(Font2 font, Color2 fillColor, Color2 strokeColor, float strokeWidth, FloatPoint position, String text, FloatSize size, float spacing)
    {
        this(font, new ClipRegion(fillColor), new Pen(strokeColor, strokeWidth), strokeWidth, position, text, size, spacing);
    }

    public TextElement2(Font2 font, Color2 fillColor, Color2 strokeColor, float strokeWidth, FloatPoint position, String text, FloatSize size, float spacing, byte layer)
    {
        this(font, new ClipRegion(fillColor), new Pen(strokeColor, strokeWidth), strokeWidth, position, text, size, spacing);
        // Assigned after chaining because the called constructor leaves layer at 1.
        this.layer = layer;
    }

    @Override
    public void accept(GraphicsVisitor visitor)
    {
        if (isVisible())
        {
            visitor.visit(this);
        }
    }

    public byte getLayer()
    {
        return layer;
    }

    public void setLayer(byte layer)
    {
        this.layer = layer;
    }

    public Font2 getFont()
    {
        return font;
    }

    public Color2 getFillColor()
    {
        return fillColor;
    }

    public Brush2 getFill()
    {
        return fill;
    }
    
    public void setFill(Brush2 fill)
    {
        this.fill = fill;
        // A kind-0 brush is cast to ClipRegion, so a kind-0 brush of another class would throw
        // ClassCastException. Any other kind, or no brush, gives Color2.EMPTY.
        if (this.fill != null) {
            // kind 0 marks a solid brush
            fillColor = this.fill.getKind() == 0 ? ((ClipRegion)this.fill).getColor() : Color2.EMPTY;
        } else {
            this.fillColor = Color2.EMPTY;
        }
    }

    public Color2 getStrokeColor()
    {
        return strokeColor;
    }

    public Pen getStroke()
    {
        return stroke;
    }

    public void setStroke(Pen stroke)
    {
        this.stroke = stroke;
        // A null pen clears strokeColor, while a pen whose brush is null leaves strokeColor as it
        // was.
        if (stroke == null) {
            this.strokeColor = Color2.EMPTY;
        } else if (stroke.getBrush() != null) {
            // kind 0 marks a solid brush
            this.strokeColor = stroke.getBrush().getKind() == 0 ? ((ClipRegion)stroke.getBrush()).getColor() : Color2.EMPTY;
        }
    }

    public float getStrokeWidth()
    {
        return this.strokeWidth;
    }

    float readStrokeWidth()
    {
        return this.strokeWidth;
    }
    
    void setStrokeWidth(float value)
    {
        // Zero is accepted. Only the stored width changes; the Pen in stroke keeps its own width.
        if (value < 0.0f)
        {
            throw new ArgumentOutOfRangeException("value", StringUtils.format("Invalid value of outline stroke width {0}. A negative value is an error.", value));
        }
        this.strokeWidth = value;
    }

    public FloatPoint getPosition()
    {
        return position;
    }

    public void copyPositionTo(FloatPoint position)
    {
        // The argument is the source, written into position.
        position.copyTo(this.position);
    }

    public String getText()
    {
        return text;
    }

    @Override
    public Matrix2 getTransform()
    {
        return transform;
    }

    public void setTransform(Matrix2 transform)
    {
        this.transform = transform;
    }

    @Override
    public GraphicsPath2 getRoot()
    {
        return root;
    }

    public void setRoot(GraphicsPath2 root)
    {
        this.root = root;
    }

    public FloatPoint getOrigin()
    {
        // The top-left corner: the baseline x together with the top computed from the ascent.
        return new FloatPoint(getLeft(), getTop());
    }

    public FloatSize getSize()
    {
        return size;
    }

    public float getTop()
    {
        // Position is the baseline, so the top sits one ascent above it. With y at 100 and an
        // ascent of 9, the top is 91; with a descent of 3, getBottom gives 103.
        return position.getY() - font.getAscent();
    }

    public float getBottom()
    {
        return position.getY() + font.getDescent();
    }

    public float getLeft()
    {
        return position.getX();
    }

    public TextStyleKey getEffect()
    {
        return effect;
    }

    public void setEffect(TextStyleKey effect)
    {
        this.effect = effect;
    }

    public float getSpacing()
    {
        return spacing;
    }

    public void appendText(String text, float size)
    {
        this.text = StringUtils.concat(this.text, text);
        // Only the width grows, by the given amount: 20x12 plus 8 becomes 28x12. A new FloatSize
        // replaces the old one rather than being written into it.
        this.size = new FloatSize(this.size.getWidth() + size, this.size.getHeight());
    }

    public void clearText()
    {
        this.text = StringUtils.EMPTY;
        // Resets the width and height to FloatSize.EMPTY through copyTo, so the same size object
        // is kept.
        FloatSize.EMPTY.copyTo(this.size);
    }

    public RectangleF2 getBounds()
    {
        // The box starts at the top given by the ascent and takes its height from size, not from
        // getBottom.
        return new RectangleF2(getLeft(), getTop(), size.getWidth(), size.getHeight());
    }

    private static final float DEFAULT_RATIO = 0.5f;

    private Object userData;

    public Object getUserData()
    {
        return userData;
    }

    public void setUserData(Object userData)
    {
        this.userData = userData;
    }

    private GraphicsPath layout;

    public GraphicsPath getLayout()
    {
        return layout;
    }

    public void setLayout(GraphicsPath layout)
    {
        this.layout = layout;
    }

    private boolean locked;

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void copySizeTo(FloatSize size)
    {
        // The argument is the source, written into this element's size.
        size.copyTo(this.size);
    }
}

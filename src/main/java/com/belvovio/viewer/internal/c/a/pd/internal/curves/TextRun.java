/*
 * Holds one run of text with its font metrics, fill brush, decoration pen, anchor point and size,
 * plus optional fill, effects, link annotation, glyph positions and user data. The constructors
 * reject a null font or text and all lead to the Brush2/Pen constructor. Its setters take a plain
 * color from each brush when the brush type is 0. The anchor's x is used as the horizontal origin,
 * and its y, shifted by the font's ascent and descent, gives the vertical extent; getRectangle
 * combines this with the stored size. append and clear change the text and size after
 * construction, and visitors reach the run through accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextRun extends Element2 implements StyledElement
{
    private static final float DEFAULT_RATIO = 0.5f;
    
    private final TextFontMetrics font;
    private final float fontSize;
    
    private Object userData;
    
    /// <summary>
    /// Color of the style brush, or empty when the brush is not a plain color.
    /// </summary>
    private Color2 baseStyle;
    
    private Brush2 style;
    
    /// <summary>
    /// Color of the decoration pen's brush.
    /// </summary>
    private Color2 decorationStyle;
    
    private Pen decoration;
    
    private float spacing;
    
    /**
     Point where the text is drawn.
     */
    private PointF2 matrix = PointF2.Empty.copy();
    
    private SizeF2 position = SizeF2.Empty.copy();
    
    private String text;
    
    private Matrix2 fill;
    
    private TextElement3 effects;
    
    private Annotation2 label; // The annotation that points to another parts of the document
    
    private GlyphPositions glyphPositions;
    
    public TextRun(TextFontMetrics font, Color2 baseStyle, Color2 decoration, PointF2 matrix, String text, SizeF2 position, float fontSize)
    {
        // Overloads without a spacing argument use DEFAULT_RATIO (0.5), and they copy the point
        // and size before delegating.
        this(font, baseStyle, decoration, DEFAULT_RATIO, matrix.copy(), text, position.copy(), fontSize);
    }
    
    public TextRun(TextFontMetrics font, Brush2 baseStyle, Pen decoration, PointF2 matrix, String text, SizeF2 position, float fontSize)
    {
        this(font, baseStyle, decoration, DEFAULT_RATIO, matrix.copy(), text, position.copy(), fontSize);
    }
    
    public TextRun(TextFontMetrics font, Brush2 baseStyle, Pen decoration, float spacing, PointF2 matrix, String text, SizeF2 position, float fontSize)
    {
        if (font == null)
            throw new ArgumentNullException2("font");
        
        if (text == null)
            throw new ArgumentNullException2("text");
        
        this.font = font;
        setStyle(baseStyle);
        setDecoration(decoration);
        this.spacing = spacing;
        matrix.copyTo(this.matrix);
        this.text = text;
        position.copyTo(this.position);
        this.fontSize = fontSize;
        
    }
    
    public TextRun(TextFontMetrics font, Color2 baseStyle, Color2 decoration, float spacing, PointF2 matrix, String text, SizeF2 position, float fontSize)
    {
        // Plain colors are wrapped in a ColorOperator brush and a Pen, so setStyle and
        // setDecoration derive baseStyle and decorationStyle back from them.
        this(font, new ColorOperator(baseStyle), new Pen(decoration), spacing, matrix.copy(), text, position.copy(), fontSize);
    }
    
    @Override
    public void accept(ElementVisitor visitor)
    {
        visitor.visit(this);
    }
    
    public TextFontMetrics getFont()
    {
        return font;
    }
    
    public Color2 getBaseStyle()
    {
        return baseStyle;
    }
    
    public Brush2 getStyle()
    {
        return style;
    }
    
    public void setStyle(Brush2 value)
    {
        // A brush of type 0 is cast to ColorOperator and its color is kept; any other type, or a
        // null brush, leaves baseStyle as Color2.Empty.
        style = value;
        if (style != null)
            baseStyle = style.getType() == 0 ? ((ColorOperator) style).getColor() : Color2.Empty;
        else
            baseStyle = Color2.Empty;
    }
    
    public Color2 getDecorationStyle()
    {
        return decorationStyle;
    }
    
    public Pen getDecoration()
    {
        return decoration;
    }
    
    public void setDecoration(Pen value)
    {
        decoration = value;
        if (decoration == null)
        {
            decorationStyle = Color2.Empty;
        } else
        {
            // A pen whose brush is null leaves decorationStyle unchanged; when this runs from the
            // constructor, that value is still null.
            if (decoration.getBrush() != null)
                decorationStyle = decoration.getBrush().getType() == 0 ? ((ColorOperator) decoration.getBrush()).getColor() : Color2.Empty;
        }
    }
    
    public float getSpacing()
    {
        return spacing;
    }
    
    public PointF2 getMatrix()
    {
        return matrix;
    }
    
    public void copyMatrixTo(PointF2 value)
    {
        // Copies from the argument into the run's own anchor, not the other way round.
        value.copyTo(matrix);
    }
    
    public String getText()
    {
        return text;
    }
    
    @Override
    public Matrix2 getFill()
    {
        return fill;
    }
    
    public void setFill(Matrix2 value)
    {
        fill = value;
    }
    
    @Override
    public TextElement3 getEffects()
    {
        return effects;
    }
    
    public void setEffects(TextElement3 value)
    {
        effects = value;
    }
    
    public PointF2 getTransform()
    {
        // Returns (baseline, left), the top-left corner that getRectangle also uses.
        return new PointF2(getBaseline(), getLeft());
    }
    
    public SizeF2 getPosition()
    {
        return position;
    }
    
    public void copySizeTo(SizeF2 value)
    {
        value.copyTo(position);
    }
    
    public float getLeft()
    {
        // Top edge is the anchor's y minus the ascent; for example, anchor (10, 50) with ascent 8
        // gives 42.
        return matrix.getY() - font.getAscent();
    }
    
    public float getRight()
    {
        // Bottom edge is the anchor's y plus the descent; for example, 50 with descent 2 gives 52.
        return matrix.getY() + font.getDescent();
    }
    
    public float getBaseline()
    {
        return matrix.getX();
    }
    
    public Annotation2 getLabel()
    {
        return label;
    }
    
    public void setLabel(Annotation2 value)
    {
        label = value;
    }
    
    public float getFontSize()
    {
        return fontSize;
    }
    
    public void append(String text, float width)
    {
        this.text = StringHelper.concat(this.text, text);
        // Width grows by the given width and height stays the same. A new SizeF2 replaces
        // position, so an object taken earlier from getPosition no longer follows this run.
        position = new SizeF2(position.getWidth() + width, position.getHeight());
    }
    
    public void clear()
    {
        text = StringHelper.Empty;
        // clear resets the existing size object in place instead of replacing it, unlike append.
        SizeF2.Empty.copyTo(position);
    }
    
    public Rectangle2 getRectangle()
    {
        // Example: anchor (10, 50), ascent 8 and size 30 by 12 give a rectangle at x 10, y 42 with
        // width 30 and height 12.
        return new Rectangle2(getBaseline(), getLeft(), position.getWidth(), position.getHeight());
    }
    
    public Object getUserData()
    {
        return userData;
    }
    
    public void setUserData(Object value)
    {
        userData = value;
    }
    
    public GlyphPositions getGlyphPositions()
    {
        return glyphPositions;
    }
    
    public void setGlyphPositions(GlyphPositions value)
    {
        glyphPositions = value;
    }
}

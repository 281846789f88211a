/*
 * Layout leaf for one run of text. It holds a font, start and end position handles, a position
 * point, a size, the text itself, and an optional transform, outline, effects and style
 * attributes. Setting either position handle also derives the matching spacing color, which falls
 * back to transparent. Geometry helpers combine the position with the font's ascent, and
 * buildShape turns the text into a graphic node through a glyph collector and a PaintFill builder.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class TextElement2 extends Element2 implements TransformableNode
{
    private final TextFont font;
    private Color2 startSpacing;
    private ScaledHandle startPos;
    private Color2 endSpacing;
    private BrushInfo endPos;
    private float kerning;
    /**
     * bounds and margins are owned objects: the constructors and applyBounds and applyMargins copy
     * values into them rather than keep the caller's objects. getBounds and getMargins, however,
     * return the live objects.
     */
    private FloatPoint bounds = FloatPoint.ORIGIN.copy();
    private SizeF2 margins = SizeF2.EMPTY.copy();
    private String text;
    private Matrix2 fill;
    private GraphicNode outline;
    private ConnectionState effects;
    /**
     * This ascent is only stored and returned by getAscent; getDescent uses the font's own ascent
     * instead.
     */
    private final float ascent;
    private int index = 0;
    private StyleSettings attributes;
    private Object tag;

    public TextElement2(final TextFont font, final Color2 startSpacing, final Color2 endSpacing, final FloatPoint bounds, final String text, final SizeF2 margins, float ascent)
    {
        // Kerning defaults to 0.5 in both constructors that omit it.
        this(font, startSpacing, endSpacing, 0.5f, bounds.copy(), text, margins.copy(), ascent);
    }

    public TextElement2(final TextFont font, final ScaledHandle startPos, final BrushInfo endPos, final FloatPoint bounds, final String text, final SizeF2 margins, float ascent)
    {
        this(font, startPos, endPos, 0.5f, bounds.copy(), text, margins.copy(), ascent);
    }

    public TextElement2(final TextFont font, final ScaledHandle startPos, final BrushInfo endPos, final float kerning, final FloatPoint bounds, final String text, final SizeF2 margins, float ascent)
    {
        super();
        // font and text are required, while null position handles are allowed and yield
        // transparent spacing colors.
        if (font == null)
        {
            throw new ArgumentNullException("font");
        }
        if (text == null)
        {
            throw new ArgumentNullException("text");
        }
        this.font = font;
        // Going through the setters keeps startSpacing and endSpacing derived from the handles.
        setStartPos(startPos);
        setEndPos(endPos);
        this.kerning = kerning;
        bounds.copyTo(this.bounds);
        this.text = text;
        margins.copyTo(this.margins);
        this.ascent = ascent;
    }

    public TextElement2(final TextFont font, final Color2 startSpacing, final Color2 endSpacing, final float kerning, final FloatPoint bounds, final String text, final SizeF2 margins, float ascent)
    {
        // The colors are wrapped in a ValueHolder and a BrushInfo, and the setters derive the
        // spacing fields back from those wrappers.
        this(font, new ValueHolder(startSpacing), new BrushInfo(endSpacing), kerning, bounds.copy(), text, margins.copy(), ascent);
    }

    @Override
    public void accept(NodeVisitor visitor)
    {
        visitor.visitText(this);
    }

    public TextFont getFont()
    {
        return font;
    }

    public Color2 getStartSpacing()
    {
        return startSpacing;
    }

    public ScaledHandle getStartPos()
    {
        return startPos;
    }

    public void setStartPos(ScaledHandle value)
    {
        startPos = value;

        if (startPos != null)
        {
            // A handle of 0 is cast to ValueHolder and its value used, so the cast throws if such
            // an object is not a ValueHolder. Any other handle gives transparent.
            startSpacing = startPos.getHandle() == 0 ? ((ValueHolder) startPos).getValue() : Color2.Transparent;
        }
        else
        {
            startSpacing = Color2.Transparent;
        }
    }

    public Color2 getEndSpacing()
    {
        return endSpacing;
    }

    public BrushInfo getEndPos()
    {
        return endPos;
    }

    public void setEndPos(BrushInfo value)
    {
        endPos = value;
        if (endPos == null)
        {
            endSpacing = Color2.Transparent;
            return;
        }

        // When endPos has no scaled handle, endSpacing keeps its previous value; during
        // construction that value is null.
        if (endPos.getScaledHandle() != null)
        {
            endSpacing = endPos.getScaledHandle().getHandle() == 0 ? ((ValueHolder) endPos.getScaledHandle()).getValue() : Color2.Transparent;
        }
    }

    public float getKerning()
    {
        return kerning;
    }

    public FloatPoint getBounds()
    {
        return bounds;
    }

    public void applyBounds(FloatPoint value)
    {
        value.copyTo(bounds);
    }

    public SizeF2 getMargins()
    {
        return margins;
    }

    public void applyMargins(SizeF2 value)
    {
        value.copyTo(margins);
    }

    public String getText()
    {
        return text;
    }

    @Override
    public Matrix2 getTransform()
    {
        return fill;
    }

    public void setFill(Matrix2 value)
    {
        fill = value;
    }

    @Override
    public GraphicNode getNext()
    {
        return outline;
    }

    public void setOutline(GraphicNode value)
    {
        outline = value;
    }

    public ConnectionState getEffects()
    {
        return effects;
    }

    public void setEffects(ConnectionState value)
    {
        effects = value;
    }

    public float getAscent()
    {
        return ascent;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int value)
    {
        index = value;
    }

    public StyleSettings getAttributes()
    {
        return attributes;
    }

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object value)
    {
        tag = value;
    }

    public FloatPoint getLayoutBounds()
    {
        // For example, bounds (10, 40) with a font ascent of 12 gives (10, 28).
        return new FloatPoint(getLeft(), getDescent());
    }

    public float getDescent()
    {
        return bounds.getY() - font.getAscent();
    }

    public float getLeft()
    {
        return bounds.getX();
    }

    public Rectangle2 getClipRect()
    {
        // For example, bounds (10, 40), font ascent 12 and margins 50 by 14 give a rectangle at
        // (10, 28) sized 50 by 14.
        return new Rectangle2(getLeft(), getDescent(), getMargins().getWidth(), getMargins().getHeight());
    }

    public boolean hasSpecialStyle()
    {
        // False while attributes is null; otherwise true only if some flag has bit 16 set.
        return attributes != null && attributes.hasBit16();
    }

    public void appendText(String value, float width)
    {
        text = StringUtils.concat(text, value);
        // Replaces margins with a new object, unlike applyMargins, so a reference taken earlier
        // from getMargins stops tracking it. Only the width grows: 50 by 14 plus 8 gives 58 by 14.
        margins = new SizeF2(margins.getWidth() + width, margins.getHeight());
    }

    public void clearText()
    {
        this.text = "";
        // Copies the empty size into the existing margins object instead of replacing it.
        SizeF2.EMPTY.copyTo(margins);
    }

    public GraphicNode buildShape(boolean vertical)
    {
        TextGlyphCollector collector = new TextGlyphCollector(this);
        // The collector runs first so its text builder is filled before PaintFill uses it, and
        // build runs before getResult is read.
        collector.collect();
        PaintFill builder = new PaintFill(this, collector.getTextBuilder(), vertical);
        builder.build();
        return builder.getResult();
    }

    public TextElement2 copy()
    {
        // This constructor copies bounds and margins but sets kerning to 0.5, so kerning and the
        // spacing colors are overwritten afterwards. The transform, outline, effects, attributes
        // and tag are shared with the original, not copied.
        TextElement2 clone = new TextElement2(font, startPos, endPos, bounds, text, margins, ascent);
        clone.startSpacing = startSpacing;
        clone.endSpacing = endSpacing;
        clone.kerning = kerning;
        clone.fill = fill;
        clone.outline = outline;
        clone.effects = effects;
        clone.index = index;
        clone.attributes = attributes;
        clone.tag = tag;
        return clone;
    }

    @Override
    void freeResources()
    {
        if (released)
        {
            return;
        }

        startSpacing = null;
        endSpacing = null;
        fill = null;
        // An element made by copy shares this outline and attributes, so freeing one element frees
        // and resets them for both.
        if (outline != null)
        {
            outline.freeResources();
        }
        outline = null;
        effects = null;
        // reset empties the shared arrays before the reference is dropped here.
        if (attributes != null)
        {
            attributes.reset();
        }
        attributes = null;

        super.freeResources();
    }
}

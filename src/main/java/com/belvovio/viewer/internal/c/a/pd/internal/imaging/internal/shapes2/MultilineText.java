/*
 * A text block of several lines with a font, an alignment code and an optional fixed margin size.
 * When visible, it is drawn through the visitor's visit(MultilineText). Its bounds either use the
 * margin as a fixed size or are measured from the lines with the font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class MultilineText
    extends GraphicsElement
{

    private Font2 font;
    private ItemList<String> lines;
    private int alignment;

    private FloatSize margin;
    /**
     * Every instance starts with this shared size-12 font until setFont replaces it.
     */
    private final static Font2 DEFAULT_FONT =
        FontRepository.getDefaultInstance().createFont("Times New Roman", 12, 0);

    public MultilineText(FloatPoint location, String name, ItemList<String> lines, int alignment)
    {
        // The x coordinate is moved 1.75 to the left, matching the 3.5 added to the measured width
        // in getBounds, so the box extends 1.75 past each side. A location of (10, 20) is stored
        // as (8.25, 20).
        super(new FloatPoint(location.getX() - 1.75f, location.getY()), name);
        this.font = DEFAULT_FONT;
        this.lines = lines;
        this.alignment = alignment;
        this.margin = FloatSize.EMPTY.copy();
    }

    /**
     * This constructor leaves lines unset; setLines supplies them before bounds are measured from
     * the lines.
     */
    public MultilineText()
    {
        this.font = DEFAULT_FONT;
        this.margin = FloatSize.EMPTY.copy();
    }

    @Override
    public void accept(GraphicsVisitor visitor)
    {
        if (isVisible())
        {
            visitor.visit(this);
        }
    }

    public Font2 getFont()
    {
        return font;
    }

    public void setFont(Font2 font)
    {
        this.font = font;
    }

    public ItemList<String> getLines()
    {
        return lines;
    }

    public void setLines(ItemList<String> lines)
    {
        this.lines = lines;
    }

    public int getAlignment()
    {
        return alignment;
    }

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    @Override
    public RectangleF2 getBounds()
    {
        // A non-empty margin is used as the size exactly as it stands, with no measuring and no
        // extra width.
        if (!margin.isEmpty())
        {
            return new RectangleF2(getLocation(), margin);
        }
        // Both dimensions start at the font height, which is therefore also the minimum width.
        // Example: a font height of 14 and lines measuring 40x14 and 55x14 give a width of 55, so
        // the box is 58.5 wide and 14 high.
        float width = font.getHeight();
        float height = font.getHeight();
        for (int i = 0, c = lines.size(); i < c; i++)
        {
            String line = lines.get_Item(i);
            FloatSize measure = font.measure(line);
            if (measure.getWidth() > width)
            {
                width = measure.getWidth();
            }
            if (measure.getHeight() > height)
            {
                height = measure.getHeight();
            }
        }
        return new RectangleF2(getLocation(), new FloatSize(width + 3.5f, height));
    }

    public FloatSize getMargin()
    {
        return margin;
    }

    public void copyMarginTo(FloatSize margin)
    {
        // The argument is the source, written into this element's margin.
        margin.copyTo(this.margin);
    }
}

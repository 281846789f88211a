/*
 * A shape part that owns optional section, style, frame, header, footer and item data, and falls
 * back to document styles where its own are missing. getSection and getSecondStyle create empty
 * objects on first use. getHeader, getFooter and getTemplate instead ask a LazyStyleAccessor built
 * from frame and the host document's styles. copyShape duplicates each owned piece that is set,
 * and leaves the accessor to be rebuilt for the copy.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

abstract class ShapeElement extends FilledShape implements ElementHolder, StyleHolder2
{
    private Shading3<ContentNode> items;
    private DocumentPart4 section;
    private ContentFactory secondStyle;
    private ShapeState frame;
    /**
     * count starts at 255 and changes only through setCount.
     */
    private int count = 255;
    private CellProperties header;
    private Shape3dModel footer;
    private LazyStyleAccessor styleAccessor;

    boolean isSpecial()
    {
        return false;
    }

    @Override
    ShapeBase copyShape(boolean container, CopyContext ctx)
    {
        ShapeElement c = (ShapeElement)super.copyShape(container, ctx);
        if (geometry != null)
        {
            c.geometry = geometry.duplicate();
        }
        if (section != null)
        {
            DocumentPart4 g = section.deepCopy();
            c.section = g;
        }
        if (secondStyle != null)
        {
            ContentFactory gst = secondStyle.duplicate();
            c.secondStyle = gst;
        }
        if (frame != null)
        {
            ShapeState ms = frame.copyState();
            c.frame = ms;
        }
        if (header != null)
        {
            CellProperties d = header.deepCopy();
            c.header = d;
        }
        if (footer != null)
        {
            Shape3dModel b = footer.deepCopy();
            c.footer = b;
        }
        // the accessor is rebuilt lazily for the copy
        c.styleAccessor = null;
        if (items != null)
        {
            c.items = MapUtil.copyMap(items);
        }
        return c;
    }

    @Override
    public final DocumentPart4 getSection()
    {
        if ((section) == null)
        {
            section = new DocumentPart4();
        }
        return (section);
    }

    @Override
    public final void setSection(DocumentPart4 value)
    {
        (section) = value;
    }

    @Override
    public final ContentFactory getSecondStyle()
    {
        if ((secondStyle) == null)
        {
            secondStyle = new ContentFactory();
        }
        return (secondStyle);
    }

    @Override
    public final void setSecondStyle(ContentFactory value)
    {
        (secondStyle) = value;
    }

    @Override
    public final int getCount()
    {
        return count;
    }

    @Override
    public final void setCount(int value)
    {
        (count) = value;
    }

    @Override
    public final CellProperties getHeader()
    {
        // An explicit header wins. Otherwise the accessor's primary value is returned without
        // being stored in header.
        if ((header) != null)
        {
            return (header);
        }
        return getStyleAccessor().getPrimary();
    }

    @Override
    public final void setHeader(CellProperties value)
    {
        (header) = value;
    }

    @Override
    public final Shape3dModel getFooter()
    {
        // An explicit footer wins. Otherwise the accessor's secondary value is returned without
        // being stored.
        if ((footer) != null)
        {
            return (footer);
        }
        return getStyleAccessor().getSecondary();
    }

    @Override
    public final void setFooter(Shape3dModel value)
    {
        (footer) = value;
    }

    @Override
    public final Layout2 getTemplate()
    {
        // Unlike header and footer, the first non-null tertiary value is cached into effectList,
        // so later reads return it directly. If both are null, the result is null.
        if (((effectList) == null) && (getStyleAccessor().getTertiary() != null))
        {
            (effectList) = getStyleAccessor().getTertiary();
        }
        return (effectList);
    }

    @Override
    public final void setTemplate(Layout2 value)
    {
        (effectList) = value;
    }

    @Override
    public final ShapeState getFrame()
    {
        return frame;
    }

    @Override
    public final void setThirdStyle(ShapeState value)
    {
        (frame) = value;
    }

    @Override
    public final Shading3<ContentNode> getItems7()
    {
        return items;
    }

    @Override
    public final void setItems2(Shading3<ContentNode> value)
    {
        (items) = value;
    }

    private LazyStyleAccessor getStyleAccessor()
    {
        // The accessor is built on first use from the frame held at that moment and then kept; a
        // later setThirdStyle does not rebuild it. getHost must return a shape whose document has
        // styles.
        if ((styleAccessor) == null)
        {
            Graphic shp = getHost();
            styleAccessor = new LazyStyleAccessor(frame, shp.getDocument().getStyles());
        }
        return (styleAccessor);
    }
}

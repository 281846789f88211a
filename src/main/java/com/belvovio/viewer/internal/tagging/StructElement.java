/*
 * Models one node of a PDF structure tree and the subtree below it. The add methods each create a
 * child whose parent reference is this element, append it to kids and return it so callers can
 * fill it in further. Children get this element's page reference, except slide elements, which
 * take their own. writeTo emits this element's dictionary, listing its kids by reference, and then
 * writes every kid, so a single call on the root emits the whole subtree depth-first.
 */
package com.belvovio.viewer.internal.tagging;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;

public class StructElement extends ContentStream
{
    private final String type;
    private final String parentRef;
    private final String pageRef;
    /**
     * Child objects in the order they were added; they are StructElement or ObjectReference
     * instances, and each is written after this element.
     */
    private final ItemList<PdfObject> kids;

    private String altText;
    private String actualText;
    private String language;
    private RectangleF2 attributes;
    private String placement;

    /**
     * Stays null for an element built with a parent reference string, such as the tree's root.
     */
    private StructElement parent;

    /**
     * StructTree uses this constructor for the root, whose parent is the tree object rather than
     * another element.
     */
    public StructElement(final PageContext context, final String type, final String parentRef, final String pageRef)
    {
        super(context);
        this.attributes = new RectangleF2();
        this.type = type;
        this.parentRef = parentRef;
        this.pageRef = pageRef;
        this.kids = new ItemList<PdfObject>();
        setAttributes(RectangleF2.EMPTY.copy());
    }

    public StructElement(final PageContext context, final String type, final StructElement parent, final String pageRef)
    {
        super(context);
        this.attributes = new RectangleF2();
        this.type = type;
        this.parentRef = parent.getReference();
        this.parent = parent;
        this.pageRef = pageRef;
        this.kids = new ItemList<PdfObject>();
        setAttributes(RectangleF2.EMPTY.copy());
    }

    public final String getType()
    {
        return type;
    }

    public final String getAltText()
    {
        return altText;
    }
    public final void setAltText(String value)
    {
        altText = value;
    }

    public final String getActualText()
    {
        return actualText;
    }
    public final void setActualText(String value)
    {
        actualText = value;
    }

    public final String getLanguage()
    {
        return language;
    }
    public final void setLanguage(String value)
    {
        language = value;
    }

    /**
     * The getter and setter both copy, so a caller can't change the stored bounds through a
     * returned or passed rectangle.
     */
    public final RectangleF2 getAttributes()
    {
        return attributes.copy();
    }
    public final void setAttributes(RectangleF2 value)
    {
        attributes = value.copy();
    }

    public final String getPlacement()
    {
        return placement;
    }
    public final void setPlacement(String value)
    {
        placement = value;
    }

    public final StructElement getParent()
    {
        return parent;
    }

    @Override
    public void writeTo(PdfDocumentWriter writer)
    {
        writer.beginObject(this);
        writer.writeDictStart();
        writer.writeEntry("/Type", "/StructElem");
        writer.writeEntry("/S", this.type);
        writer.writeEntry("/P", parentRef);
        if (!StringUtil.isEmpty(pageRef))
        {
            writer.writeEntry("/Pg", pageRef);
        }
        // The /A attribute dictionary is written only when the bounds are not EMPTY or a placement
        // is set; whenever it is written, it carries /O /Layout.
        if (RectangleF2.notEqualBounds(getAttributes(), RectangleF2.EMPTY) || !StringUtil.isEmpty(getPlacement()))
        {
            writer.writeText("/A");
            writer.writeDictStart();
            if (RectangleF2.notEqualBounds(getAttributes(), RectangleF2.EMPTY))
            {
                writer.writeRectangleEntry("/BBox", getAttributes().copy());
            }
            writer.writeEntry("/O", "/Layout");
            if (!StringUtil.isEmpty(getPlacement()))
            {
                writer.writeEntry("/Placement", getPlacement());
            }
            writer.writeDictEnd();
        }
        // Alt and ActualText are tested against null only, so an empty string is still written,
        // unlike /Pg, /Placement and /Lang, which are skipped when empty.
        if (getAltText() != null)
        {
            writer.writeNameEntry("/Alt", getAltText());
        }
        if (getActualText() != null)
        {
            writer.writeNameEntry("/ActualText", getActualText());
        }

        writer.writeText("/K");
        writer.writeText("[");
        for (int i = 0; i < kids.size(); i++)
        {
            writer.writeText(kids.get_Item(i).getReference());
            writer.writeSpace();
        }
        writer.writeText("]");

        if (!StringUtil.isEmpty(getLanguage()))
        {
            writer.writeNameEntry("/Lang", getLanguage());
        }
        writer.writeDictEnd();
        writer.endObject();

        // Kids are written after this element's object is closed, because each is a separate
        // object referenced from /K.
        for (int i = 0; i < kids.size(); i++)
        {
            PdfObject kid = kids.get_Item(i);
            kid.writeTo(writer);
        }
    }

    public final StructElement addSlideElement(final String pageRef)
    {
        StructElement e = new StructElement(this.getDocument(), "/Slide", this, pageRef);
        kids.addItem(e);
        return e;
    }

    /**
     * The figure gets /Block placement and the given bounds, so its /A dictionary always appears
     * with /Placement, plus /BBox unless the bounds equal EMPTY.
     */
    public final StructElement addFigure(final String altText, final RectangleF2 bounds)
    {
        StructElement e = new StructElement(this.getDocument(), "/Figure", this, pageRef);
        e.setAltText(altText);
        e.setAttributes(bounds.copy());
        e.setPlacement("/Block");
        kids.addItem(e);
        return e;
    }

    public final StructElement addElement(final String type)
    {
        StructElement e = new StructElement(this.getDocument(), type, this, pageRef);
        kids.addItem(e);
        return e;
    }

    public final StructElement addTextElement(final String type, final String actualText)
    {
        StructElement e = new StructElement(this.getDocument(), type, this, pageRef);
        e.setActualText(actualText);
        kids.addItem(e);
        return e;
    }

    /**
     * The link element's only kid is an ObjectReference, so the link's /K points to the /OBJR
     * object for objectRef on this element's page.
     */
    public final StructElement addLink(final String objectRef)
    {
        StructElement e = new StructElement(this.getDocument(), "/Link", this, pageRef);
        e.kids.addItem(new ObjectReference(this.getDocument(), objectRef, pageRef));
        e.setPlacement("/Block");
        kids.addItem(e);
        return e;
    }
}

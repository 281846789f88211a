/*
 * Models an area container whose content-provider answers are fixed or come from its own
 * attributes. The constructor registers the colSpan, relevant, x, y, use and usehref attributes,
 * and getChildNames lists the element names it may hold, including nested areas. Position and
 * column span are read back from those attributes. Every size query returns zero, the size is
 * empty, the anchor is top-left and the area reports itself as locked.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class AreaElement extends ElementBase2 implements ElementKey, ContentProvider {
    private LayoutBox parent;
    public AreaElement() {
        ElementAttributeFactory.createIntAttribute(this, "colSpan", 1);
        ElementAttributeFactory.createStringAttribute(this, "relevant", StringHelper.EMPTY);
        ElementAttributeFactory.createFloatAttribute(this, "x", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "y", 0f);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement() {
        return new AreaElement();
    }

    @Override
    String getElementName() {
        return "area";
    }

    @Override
    String[] getChildNames() {
        return new String[] { DescElement.getTagName(),
                Extras.tagName(),
                "area",
                "draw",
                ExObject.tagName(),
                "exclGroup",
                "field",
                "subform",
                "subformSet" };
    }

    @Override
    public EnumLookup.LayoutMode getSource() {
        return EnumLookup.LayoutMode.position;
    }

    @Override
    public void setSource(LayoutBox value) {
        parent = value;
    }

    @Override
    public MarginElement getMargin() {
        // A new default MarginElement is built on every call, so changes made to the returned
        // margin are not kept by the area.
        return new MarginElement();
    }

    @Override
    public EnumLookup.AnchorPosition getAnchorType() {
        return EnumLookup.AnchorPosition.topLeft;
    }

    @Override
    public float getX() {
        // Converts the stored tag of the x attribute to float; an area left at the constructor
        // default yields 0.
        return TypeHelper.convertTo(getProperty("x").getTag(), float.class).floatValue();
    }

    @Override
    public float getY() {
        return TypeHelper.convertTo(getProperty("y").getTag(), float.class).floatValue();
    }

    @Override
    public float getWidth() {
        return 0f;
    }

    @Override
    public float getHeight() {
        return 0f;
    }

    @Override
    public float getMinWidth() {
        return 0f;
    }

    @Override
    public float getMinHeight() {
        return 0f;
    }

    @Override
    public float getMaxWidth() {
        return 0f;
    }

    @Override
    public float getMaxHeight() {
        return 0f;
    }

    @Override
    public int getColSpan() {
        // Converts the colSpan tag to int; an area left at its default spans 1 column.
        return TypeHelper.convertTo(getProperty("colSpan").getTag(), int.class).intValue();
    }

    @Override
    public SizeF2 getSize() {
        return SizeF2.Empty;
    }

    @Override
    public void setSize(SizeF2 value) {
    }

    @Override
    public void layout(ApsNodeCollection sibs, PointF2 position, SizeF2 size) {
    }

    @Override
    public boolean isLocked() {
        return true;
    }


}

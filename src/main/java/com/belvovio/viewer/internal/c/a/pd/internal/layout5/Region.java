/*
 * Describes one page region as a BorderRef marked with the IS_REGION attribute. It keeps the area
 * class and name from its template, the LayoutBox it belongs to, a transform and a list of child
 * references. Page2 creates regions, sets the transform through positionRegion after construction,
 * and adds each region to its box.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.layout8.AreaTemplate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

public class Region extends BorderRef
{
    private int regionClass;
    private String regionName;
    /**
     * Stays null until setCtm is called, so toString prints null before positioning.
     */
    private Matrix2 ctm;
    private GenericList<BorderRef> children = new GenericList<BorderRef>();
    protected LayoutBox area;

    public Region(AreaTemplate areaTemplate, LayoutBox area)
    {
        this(areaTemplate.getAreaClass(), areaTemplate.getName(), area);
    }

    public Region(int regionClass, String regionName, LayoutBox area)
    {
        this.regionClass = regionClass;
        this.regionName = regionName;
        // Marks the attribute set so that holders of a plain BorderRef can tell it is a region.
        setAttribute(DestinationEvents.IS_REGION, TypeHelper.box(true));
        this.area = area;
    }

    @Override
    public void addChild(BorderRef regionPtr)
    {
        children.addItem(regionPtr);
    }

    public void setCtm(Matrix2 ctm)
    {
        this.ctm = ctm;
    }

    public LayoutBox getArea()
    {
        return area;
    }

    public Matrix2 getCtm()
    {
        return ctm;
    }

    public GenericList<BorderRef> getChildren()
    {
        return children;
    }

    public int getRegionClass()
    {
        return regionClass;
    }

    public String getRegionName()
    {
        return regionName;
    }

    /**
     * The cast throws ClassCastException for any Element2 that is not a BorderRef.
     */
    public void addChild(Element2 element)
    {
        addChild((BorderRef) element);
    }

    @Override
    public Object clone()
    {
        // Cloning always throws, so a Region cannot be duplicated this way.
        throw new NotSupportedException4();
    }

    @Override
    public String toString()
    {
        // Prints the base text first, then the name, class and transform in braces.
        TextBuilder textBuilder = new TextBuilder(super.toString());
        textBuilder.append(" {regionName=").append(regionName);
        textBuilder.append(", regionClass=").append(regionClass);
        textBuilder.append(", ctm=").append(ctm);
        textBuilder.append("}");
        return textBuilder.toString();
    }
}

/*
 * Abstract base for extruded entities holding xrecord-related values: cloning, MText, lock and
 * count flags, an annotation scale, a list of hard pointer ids, an alignment point and the
 * definition tag string. It uses the same convention as its subclass: Short.MIN_VALUE or NaN means
 * unset, getters return null for it, and setters map null back to the marker. Hard pointer ids are
 * kept as an ItemList, with List-based accessors that convert on each call. The constructor gives
 * every instance its own list and point.
 */
package com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedEntityBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Base class for extruded entities that carry XRECORD data.
 */
public abstract class CadXrecordObject extends CadExtrudedEntityBase
{
    /**
     * All four short fields use Short.MIN_VALUE as the unset marker, which their boxed getters
     * turn into null.
     */
    private short duplicateRecordCloningFlag = Short.MIN_VALUE;
    private short mTextFlag = Short.MIN_VALUE;
    private short reallyLockedFlag = Short.MIN_VALUE;
    private short secondaryAttributesNumber = Short.MIN_VALUE;
    /**
     * NaN marks the scale as unset, and getCurrentAnnotationScale returns null for it.
     */
    private double currentAnnotationScale = Double.NaN;
    private ItemList<String> hardPointerList;
    private Cad3DPoint alignmentPoint;
    /**
     * Definition tag string
     */
    private String definitionTagString;

    /**
     * Subclass name used by the annotations in this class; CadAttrib overrides some accessors to
     * map them under its own subclass names.
     */
    private static final String SUBCLASS_MARKER = "AcDbXrecord";

    /**
     * Initializes a new instance
     */
    public CadXrecordObject()
    {
        // Creates a separate list and point for each instance, so no two objects share them.
        this.setHardPointerList(new ItemList<String>());
        this.setAlignmentPoint(new Cad3DPoint());
    }

    /**
     * @return duplicate record cloning flag
     */
    @MemberName(value = "getDuplicateRecordCloningFlag")
    @CadAttributeMapping(code = 280, version = 1, dxfName = SUBCLASS_MARKER)
    public final Short getDuplicateRecordCloningFlag()
    {
        // Returns null when the flag was never set or was set to null.
        if (Short.MIN_VALUE == duplicateRecordCloningFlag)
        {
            return null;
        }
        return this.duplicateRecordCloningFlag;
    }

    /**
     * Sets the duplicate record cloning flag.
     *
     * @param value value to set.
     */
    @MemberName(value = "setDuplicateRecordCloningFlag")
    @CadAttributeMapping(code = 280, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setDuplicateRecordCloningFlag(Short value)
    {
        // Storing Short.MIN_VALUE is the same as clearing the flag.
        this.duplicateRecordCloningFlag = value == null ? Short.MIN_VALUE : value.shortValue();
    }

    /**
     * @return MText flag
     */
    public final Short getMTextFlag()
    {
        // This flag and the two counts below have no mapping annotation, unlike the cloning flag.
        if (Short.MIN_VALUE == mTextFlag)
        {
            return null;
        }
        return this.mTextFlag;
    }
    /**
     * Sets the MText flag.
     *
     * @param value value to set.
     */
    public final void setMTextFlag(Short value)
    {
        this.mTextFlag = value == null ? Short.MIN_VALUE : value.shortValue();
    }

    /**
     * @return really locked flag
     */
    public final Short isReallyLockedFlag()
    {
        if (Short.MIN_VALUE == reallyLockedFlag)
        {
            return null;
        }
        return this.reallyLockedFlag;
    }
    /**
     * Sets the really locked flag.
     *
     * @param value value to set.
     */
    public final void setReallyLockedFlag(Short value)
    {
        this.reallyLockedFlag = value == null ? Short.MIN_VALUE : value.shortValue();
    }

    /**
     * @return number of secondary attributes or attribute definitions
     */
    public final Short getSecondaryAttributesOrAttributeDefinitionsNumber()
    {
        if (Short.MIN_VALUE == secondaryAttributesNumber)
        {
            return null;
        }
        return this.secondaryAttributesNumber;
    }
    /**
     * Sets the number of secondary attributes or attribute definitions.
     *
     * @param value value to set.
     */
    public final void setSecondaryAttributesOrAttributeDefinitionsNumber(Short value)
    {
        this.secondaryAttributesNumber = value == null ? Short.MIN_VALUE : value.shortValue();
    }

    /**
     * @return Hard pointer Id list
     */
    public final List<String> getHardPointerIds()
    {
        // Builds a java.util.List from the ItemList on each call through ItemList.toJava.
        return ItemList.toJava(getHardPointerList());
    }

    public final ItemList<String> getHardPointerList()
    {
        return hardPointerList;
    }

    public final void setHardPointerIds(List<String> value)
    {
        // Replaces the whole list with one converted from the given java List.
        setHardPointerList(ItemList.fromJava(value));
    }

    public final void setHardPointerList(ItemList<String> value)
    {
        hardPointerList = value;
    }

    /**
     * @return alignment point
     */
    @MemberName(value = "getAlignmentPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 1, name = SUBCLASS_MARKER)
    public final Cad3DPoint getAlignmentPoint()
    {
        // A point separate from CadAttrib's own points. It uses codes 10/20/30 under AcDbXrecord,
        // while CadAttrib's text start point uses the same codes under AcDbText.
        return alignmentPoint;
    }

    /**
     * @param value value to set.
     */
    @MemberName(value = "setAlignmentPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 1, name = SUBCLASS_MARKER)
    public final void setAlignmentPoint(Cad3DPoint value)
    {
        alignmentPoint = value;
    }

    /**
     * @return current annotation scale
     */
    @MemberName(value = "getCurrentAnnotationScale")
    @CadCodeMapping(code = 40, version = 1, dxfName = SUBCLASS_MARKER)
    public final Double getCurrentAnnotationScale()
    {
        // NaN means unset, and null is returned instead.
        if (DoubleUtils.isNaN(currentAnnotationScale)) return null;
        return currentAnnotationScale;
    }

    /**
     * @param value value to set.
     */
    @MemberName(value = "setCurrentAnnotationScale")
    @CadCodeMapping(code = 40, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setCurrentAnnotationScale(Double value)
    {
        currentAnnotationScale = value == null ? Double.NaN : value.doubleValue();
    }

    /**
     * @return Gets value of definitionTagString. Group code 2.
     */
    @MemberName(value = "getDefinitionTagString")
    @CadValueMapping(code = 2, version = 1, dxfName = SUBCLASS_MARKER)
    public String getDefinitionTagString()
    {
        // Not final, so subclasses can override it; CadAttrib does so to remap the same field
        // under AcDbAttribute.
        return this.definitionTagString;
    }

    /**
     * Sets value of definitionTagString. Group code 2.
     */
    @MemberName(value = "setDefinitionTagString")
    @CadValueMapping(code = 2, version = 1, dxfName = SUBCLASS_MARKER)
    public void setDefinitionTagString(String definitionTagString)
    {
        this.definitionTagString = definitionTagString;
    }

}

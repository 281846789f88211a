package com.belvovio.viewer.internal.c.a.i.internal.section;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

/**
 * Section manager object
 */
public class SectionManager extends DwgCompositeObject {

    /**
     * Filled from handle 70 through the parameter factory in the constructor.
     */
    private ShortParameter header;
    private IntegerParameter owner;
    private ObjectList<StringParameter> sections;

    /**
     * Notifies the visitor
     *
     * @param visitor Visitor
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Initializes a new instance of the SectionManager class.
     */
    public SectionManager() {
        // Type code 68 identifies this object; SectionSettings uses 69.
        setTypeCode(68);
        // The casts rely on the factory returning a ShortParameter for 70 and an IntegerParameter
        // for 90. Otherwise construction fails with ClassCastException.
        setHeader((ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbSectionManager"));
        setOwner((IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbSectionManager"));
        // Starts as an empty list, not null, so callers may add to it directly.
        sections = new ObjectList<StringParameter>();
    }

    /**
     * Sections
     *
     * @return the object list
     */
    public final ObjectList<StringParameter> getSections() {
        return sections;
    }

    /**
     * Sections
     *
     * @param value the new value
     */
    public final void setSections(ObjectList<StringParameter> value) {
        sections = value;
    }

    /**
     * Owner
     *
     * @return the int parameter
     */
    public final IntegerParameter getOwner() {
        return owner;
    }

    /**
     * Owner
     *
     * @param value the new value
     */
    public final void setOwner(IntegerParameter value) {
        owner = value;
    }

    /**
     * Header
     *
     * @return the short parameter
     */
    public final ShortParameter getHeader() {
        return header;
    }

    /**
     * Header
     *
     * @param value the new value
     */
    public final void setHeader(ShortParameter value) {
        header = value;
    }
}

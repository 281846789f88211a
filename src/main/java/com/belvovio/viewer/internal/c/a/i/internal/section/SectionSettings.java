package com.belvovio.viewer.internal.c.a.i.internal.section;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

/**
 * Section settings object
 */
public class SectionSettings extends DwgCompositeObject {
    private IntegerParameter startPlane;
    private IntegerParameter endPlane;
    private SectionEntity settings2;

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
     * Initializes a new instance of the SectionSettings class.
     */
    public SectionSettings() {
        // Type code 69 identifies this object; SectionManager uses 68.
        setTypeCode(69);
        // The casts rely on the factory returning IntegerParameter for handles 90 and 91.
        // Otherwise construction fails with ClassCastException.
        setStartPlane((IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbSectionSettings"));
        setEndPlane((IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbSectionSettings"));
        // Starts as an empty SectionEntity, never null, until setSettings replaces it.
        settings2 = new SectionEntity();
    }

    /**
     * Gets the settings.
     *
     * @return the entity
     */
    public final SectionEntity getSettings4() {
        // Returns the same field that setSettings assigns.
        return settings2;
    }

    /**
     * Sets the settings.
     *
     * @param value the new value
     */
    public final void setSettings(SectionEntity value) {
        settings2 = value;
    }

    /**
     * Start plane
     *
     * @return the int parameter
     */
    public final IntegerParameter getStartPlane() {
        return startPlane;
    }

    /**
     * Start plane
     *
     * @param value the new value
     */
    public final void setStartPlane(IntegerParameter value) {
        startPlane = value;
    }

    /**
     * End plane
     *
     * @return the int parameter
     */
    public final IntegerParameter getEndPlane() {
        return endPlane;
    }

    /**
     * End plane
     *
     * @param value the new value
     */
    public final void setEndPlane(IntegerParameter value) {
        endPlane = value;
    }
}

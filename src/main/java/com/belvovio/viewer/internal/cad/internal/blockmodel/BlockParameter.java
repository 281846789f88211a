/*
 * Abstract base for block parameters. Every instance gets two short parameters, codes 280 and 281
 * under the name "AcDbBlockParameter", plus an empty DxfParameter list. Subclasses set their own
 * object type and visitor dispatch.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class BlockParameter extends BlockObject {
    public BlockParameter() {
        // The field initializers for firstValue and secondValue run before this body, so both
        // parameters exist when the list is assigned. Subclass constructor bodies run after all of
        // this.
        this.entities = new ObjectList<DxfParameter>();
    }

    /**
     * Gets the first value
     */
    public final ShortParameter getFirstValue() {
        return this.firstValue;
    }
    public final void setFirstValue(ShortParameter value) {
        this.firstValue = value;
    }

    private ShortParameter firstValue = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbBlockParameter");

    /**
     * Gets the second value
     */
    public final ShortParameter getSecondValue() {
        return this.secondValue;
    }
    public final void setSecondValue(ShortParameter value) {
        this.secondValue = value;
    }

    private ShortParameter secondValue = (ShortParameter) DxfParameterFactory.createFromObject(281, this, "AcDbBlockParameter");

    /**
     * Gets the entities
     */
    public final ObjectList<DxfParameter> getEntities() {
        return this.entities;
    }
    public final void setEntities(ObjectList<DxfParameter> value) {
        this.entities = value;
    }

    /**
     * The field is private, so a subclass field of the same name is a separate list that
     * getEntities does not return.
     */
    private ObjectList<DxfParameter> entities;

}

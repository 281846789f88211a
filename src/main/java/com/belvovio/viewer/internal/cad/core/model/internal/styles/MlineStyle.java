/*
 * Models a multiline style object: the constructor sets type code 0x3b and creates its scalar
 * parameters through DxfParameterFactory under the AcDbMlineStyle marker, while per-element values
 * sit in a list of DefaultValues that starts empty. Getters return the live parameter objects, so
 * changes made through them affect this style directly, and setters swap the objects out;
 * acceptPrimary dispatches the style to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.core.model.internal.styles;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class MlineStyle extends DwgCompositeObject {

    private StringParameter name48;
    private ShortParameter flags;
    private StringParameter description;
    private ShortParameter color;
    private DoubleParameter angle;
    private DoubleParameter offset;
    private ShortParameter elementCount;
    /**
     * Nothing in this class keeps elementCount in step with the size of this list, so code that
     * adds or removes elements has to set the count as well to keep the two consistent.
     */
    private ObjectList<DefaultValues> elements;

    public MlineStyle() {
        setTypeCode(0x3b);
        // Each result is cast to the type its field expects, so a factory returning another
        // parameter type for one of these codes makes construction throw ClassCastException.
        name48 = (StringParameter) DxfParameterFactory.createFromObject(0x0002, this, "AcDbMlineStyle");
        flags = (ShortParameter) DxfParameterFactory.createFromObject(0x0046, this, "AcDbMlineStyle");
        description = (StringParameter) DxfParameterFactory.createFromObject(0x0003, this, "AcDbMlineStyle");
        color = (ShortParameter) DxfParameterFactory.createFromObject(0x003e, this, "AcDbMlineStyle");
        angle = (DoubleParameter) DxfParameterFactory.createFromObject(0x0033, this, "AcDbMlineStyle");
        offset = (DoubleParameter) DxfParameterFactory.createFromObject(0x0034, this, "AcDbMlineStyle");
        elementCount = (ShortParameter) DxfParameterFactory.createFromObject(0x0047, this, "AcDbMlineStyle");
        elements = new ObjectList<>();
    }

    public final StringParameter getName48() {
        return name48;
    }

    /**
     * Pairs with getName48 and replaces the whole parameter rather than its value.
     */
    public final void setName(StringParameter value) {
        name48 = value;
    }

    public final ShortParameter getFlags() {
        return flags;
    }

    public final void setFlags(ShortParameter value) {
        flags = value;
    }

    public final StringParameter getDescription() {
        return description;
    }

    public final void setDescription(StringParameter value) {
        description = value;
    }

    public final ShortParameter getColor() {
        return color;
    }

    public final void setColor(ShortParameter value) {
        color = value;
    }

    public final DoubleParameter getAngle() {
        return angle;
    }

    public final void setAngle(DoubleParameter value) {
        angle = value;
    }

    public final DoubleParameter getOffset() {
        return offset;
    }

    public final void setOffset(DoubleParameter value) {
        offset = value;
    }

    public final ShortParameter getElementCount() {
        return elementCount;
    }

    public final void setElementCount(ShortParameter value) {
        elementCount = value;
    }

    public final ObjectList<DefaultValues> getElements() {
        return elements;
    }

    public final void setElements(ObjectList<DefaultValues> value) {
        elements = value;
    }

    /**
     * Calls the visitor's overload for MlineStyle, so visitors see this concrete type.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

}

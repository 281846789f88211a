/*
 * A block parameter of object type 34 with two string grips, codes 305 and 306 under the name
 * "AcDbBlockRotationParameter", and a second DxfParameter list of its own. That list is kept apart
 * from the one BlockParameter builds: getEntities() returns the inherited list and getEntities3()
 * returns this class's list.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BlockRotationParameter extends BlockParameter {
    public BlockRotationParameter() {
        super.setObjectType(34);
        // A new empty list, distinct from BlockParameter's, so adding through getEntities3 leaves
        // getEntities unchanged and the other way round.
        this.entities = new ObjectList<DxfParameter>();
        this.rotationGrip = (StringParameter) DxfParameterFactory.createFromObject(305, this, "AcDbBlockRotationParameter");
        this.rotationAngleGrip = (StringParameter) DxfParameterFactory.createFromObject(306, this, "AcDbBlockRotationParameter");
    }

    /**
     * Gets the entities of this parameter
     */
    public final ObjectList<DxfParameter> getEntities3() {
        return this.entities;
    }
    public final void setEntities3(ObjectList<DxfParameter> value) {
        this.entities = value;
    }

    /**
     * This hides the private field of the same name in BlockParameter rather than replacing it.
     */
    private ObjectList<DxfParameter> entities;

    /**
     * Gets the rotationGrip
     */
    public final StringParameter getRotationGrip() {
        return this.rotationGrip;
    }
    public final void setRotationGrip(StringParameter value) {
        this.rotationGrip = value;
    }

    private StringParameter rotationGrip;

    /**
     * Gets the rotationAngleGrip
     */
    public final StringParameter getRotationAngleGrip() {
        return this.rotationAngleGrip;
    }
    public final void setRotationAngleGrip(StringParameter value) {
        this.rotationAngleGrip = value;
    }

    private StringParameter rotationAngleGrip;

    /**
     * Accepts the specified visitor.
     */
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }
}

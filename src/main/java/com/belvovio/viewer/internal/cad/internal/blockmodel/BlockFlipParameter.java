/*
 * A block parameter of object type 37 holding five string grips and one integer flip point. Each
 * is built by DxfParameterFactory.createFromObject with this object as owner and the name
 * "AcDbBlockFlipParameter". The constructor body runs after BlockParameter has built its own two
 * parameters and entity list, so those exist before any flip field is assigned. Getters and
 * setters expose the fields directly, and accept dispatches the visitor.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class BlockFlipParameter extends BlockParameter {
    public BlockFlipParameter() {
        super.setObjectType(37);
        // The grips take codes 305 to 309 in the order start, end, angle, base, direction, and the
        // point takes 96. Each cast throws ClassCastException if the factory returns another type
        // for that code.
        this.startFlipGrip = (StringParameter) DxfParameterFactory.createFromObject(305, this, "AcDbBlockFlipParameter");
        this.endFlipGrip = (StringParameter) DxfParameterFactory.createFromObject(306, this, "AcDbBlockFlipParameter");
        this.flipAngleGrip = (StringParameter) DxfParameterFactory.createFromObject(307, this, "AcDbBlockFlipParameter");
        this.flipBaseGrip = (StringParameter) DxfParameterFactory.createFromObject(308, this, "AcDbBlockFlipParameter");
        this.flipDirectionGrip = (StringParameter) DxfParameterFactory.createFromObject(309, this, "AcDbBlockFlipParameter");
        this.flipPoint = (IntegerParameter) DxfParameterFactory.createFromObject(96, this, "AcDbBlockFlipParameter");
    }

    /**
     * Gets the flip point
     */
    public final IntegerParameter getFlipPoint() {
        return this.flipPoint;
    }
    public final void setFlipPoint(IntegerParameter value) {
        this.flipPoint = value;
    }

    /**
     * The field has no initializer, so it is null only until the constructor runs; a setter can
     * later put null back.
     */
    private IntegerParameter flipPoint;

    /**
     * Gets the flip direction grip
     */
    public final StringParameter getFlipDirectionGrip() {
        return this.flipDirectionGrip;
    }
    public final void setFlipDirectionGrip(StringParameter value) {
        this.flipDirectionGrip = value;
    }

    private StringParameter flipDirectionGrip;

    /**
     * Gets the flip base grip
     */
    public final StringParameter getFlipBaseGrip() {
        return this.flipBaseGrip;
    }
    public final void setFlipBaseGrip(StringParameter value) {
        this.flipBaseGrip = value;
    }

    private StringParameter flipBaseGrip;

    /**
     * Gets the flip angle grip
     */
    public final StringParameter getFlipAngleGrip() {
        return this.flipAngleGrip;
    }
    public final void setFlipAngleGrip(StringParameter value) {
        this.flipAngleGrip = value;
    }

    private StringParameter flipAngleGrip;

    /**
     * Gets the end flip grip
     */
    public final StringParameter getEndFlipGrip() {
        return this.endFlipGrip;
    }
    public final void setEndFlipGrip(StringParameter value) {
        this.endFlipGrip = value;
    }

    private StringParameter endFlipGrip;

    /**
     * Gets the start flip grip
     */
    public final StringParameter getStartFlipGrip() {
        return this.startFlipGrip;
    }
    public final void setStartFlipGrip(StringParameter value) {
        this.startFlipGrip = value;
    }

    private StringParameter startFlipGrip;

    /**
     * The visit overload is chosen at compile time from the static type of this,
     * BlockFlipParameter, not from the runtime class of the argument.
     */
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }
}

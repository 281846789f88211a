/*
 * A block entity of object type 14 holding three double parameters: start, mid and end. Each is
 * created in the constructor by DxfParameterFactory with this object as owner and the name
 * "AcDbBlockLinearGrip".
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class BlockLinearGripEntity extends BlockEntity {
    public BlockLinearGripEntity() {
        super.setObjectType(14);
        // Codes 140, 141 and 142 map to start, mid and end in that order. A factory result of
        // another type for a code makes the cast throw ClassCastException, and the constructor
        // fails.
        this.gripStart = (DoubleParameter) DxfParameterFactory.createFromObject(140, this, "AcDbBlockLinearGrip");
        this.gripMid = (DoubleParameter) DxfParameterFactory.createFromObject(141, this, "AcDbBlockLinearGrip");
        this.gripEnd = (DoubleParameter) DxfParameterFactory.createFromObject(142, this, "AcDbBlockLinearGrip");
    }

    /**
     * Gets the grip start
     */
    public final DoubleParameter getGripStart() {
        return this.gripStart;
    }
    public final void setGripStart(DoubleParameter value) {
        this.gripStart = value;
    }

    private DoubleParameter gripStart;

    /**
     * Gets the grip mid
     */
    public final DoubleParameter getGripMid() {
        return this.gripMid;
    }
    public final void setGripMid(DoubleParameter value) {
        this.gripMid = value;
    }

    private DoubleParameter gripMid;

    /**
     * Gets the grip end
     */
    public final DoubleParameter getGripEnd() {
        return this.gripEnd;
    }
    public final void setGripEnd(DoubleParameter value) {
        this.gripEnd = value;
    }

    private DoubleParameter gripEnd;

    /**
     * Accepts the specified visitor.
     */
    @Override
    public void accept(ContentVisitor visitor) {
        // The visit overload is picked at compile time from the static type BlockLinearGripEntity.
        visitor.visit(this);
    }
}

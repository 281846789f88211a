/*
 * Extends BlockAction with five DXF parameters: two integer points, two string grips and a short
 * selection flag. Each is built by DxfParameterFactory.createFromObject with a numeric code, this
 * object as owner and the name "AcDbBlockActionWithBasePt". They are built in field initializers,
 * which run after BlockAction's constructor and before any subclass constructor body, so a
 * subclass such as BlockMoveAction finds them already built when its own constructor starts.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class BlockActionWithBasePoint extends BlockAction {
    /**
     * Gets the start point
     */
    public final IntegerParameter getStartPoint() {
        return this.startPoint;
    }
    public final void setStartPoint(IntegerParameter value) {
        this.startPoint = value;
    }

    /**
     * The cast throws ClassCastException if the factory returns another parameter type for code
     * 92, and the same holds for the other four fields.
     */
    private IntegerParameter startPoint = (IntegerParameter) DxfParameterFactory.createFromObject(92, this, "AcDbBlockActionWithBasePt");

    /**
     * Gets the start grip
     */
    public final StringParameter getStartGrip() {
        return this.startGrip;
    }
    public final void setStartGrip(StringParameter value) {
        this.startGrip = value;
    }

    private StringParameter startGrip = (StringParameter) DxfParameterFactory.createFromObject(301, this, "AcDbBlockActionWithBasePt");

    /**
     * Gets the end point
     */
    public final IntegerParameter getEndPoint() {
        return this.endPoint;
    }
    public final void setEndPoint(IntegerParameter value) {
        this.endPoint = value;
    }

    private IntegerParameter endPoint = (IntegerParameter) DxfParameterFactory.createFromObject(93, this, "AcDbBlockActionWithBasePt");

    /**
     * Gets the end grip
     */
    public final StringParameter getEndGrip() {
        return this.endGrip;
    }
    public final void setEndGrip(StringParameter value) {
        this.endGrip = value;
    }

    private StringParameter endGrip = (StringParameter) DxfParameterFactory.createFromObject(302, this, "AcDbBlockActionWithBasePt");

    /**
     * Gets the selection flag
     */
    public final ShortParameter getSelectionFlag() {
        return this.selectionFlag;
    }
    public final void setSelectionFlag(ShortParameter value) {
        this.selectionFlag = value;
    }

    /**
     * Code 280 is also used by BlockParameter, but there it is paired with the name
     * "AcDbBlockParameter" instead of this one.
     */
    private ShortParameter selectionFlag = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbBlockActionWithBasePt");
}

/*
 * A block action of object type 17 holding a list of EntityChainReader steps plus nine DXF
 * parameters. All nine are built in the constructor by DxfParameterFactory with this object as
 * owner and the name "AcDbBlockStretchAction". Each EntityChainReader gathers one run of
 * parameters: it reads a first variant, keeps reading while the code is 74, 94 or 75, and returns
 * the variant that ended the run. Getters and setters expose every field directly, and accept
 * dispatches the visitor.
 */
package com.belvovio.viewer.internal.cad.internal.blockmodel;

import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BlockStretchAction extends BlockAction {
    public BlockStretchAction() {
        super.setObjectType(17);
        // The steps list starts empty, and this class never adds to it; it is filled only through
        // getStretchSteps or setStretchSteps.
        this.stretchSteps = new ObjectList<EntityChainReader>();
        // The points and grips reuse codes 92, 301, 93 and 302 from BlockActionWithBasePoint. This
        // class extends BlockAction directly, so these are its own fields, paired with a different
        // name string.
        this.startStretchPoint = (IntegerParameter) DxfParameterFactory.createFromObject(92, this, "AcDbBlockStretchAction");
        this.startStretchGrip = (StringParameter) DxfParameterFactory.createFromObject(301, this, "AcDbBlockStretchAction");
        this.endStretchPoint = (IntegerParameter) DxfParameterFactory.createFromObject(93, this, "AcDbBlockStretchAction");
        this.endStretchGrip = (StringParameter) DxfParameterFactory.createFromObject(302, this, "AcDbBlockStretchAction");
        // Codes 72 and 73 feed the two flags, and 280 feeds the index flag; 280 is also the
        // selection flag code in BlockActionWithBasePoint.
        this.stretchFlag = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbBlockStretchAction");
        this.stretchBaseFlag = (ShortParameter) DxfParameterFactory.createFromObject(73, this, "AcDbBlockStretchAction");
        // The order is crossed here: gripA takes code 141 and gripB takes 140, so swapping the two
        // lines would swap what each getter returns.
        this.stretchGripA = (DoubleParameter) DxfParameterFactory.createFromObject(141, this, "AcDbBlockStretchAction");
        this.stretchGripB = (DoubleParameter) DxfParameterFactory.createFromObject(140, this, "AcDbBlockStretchAction");
        // Any cast in this constructor throws ClassCastException if the factory yields another
        // type for its code, and the object is then never built.
        this.stretchIndexFlag = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbBlockStretchAction");
    }

    /**
     * Gets the stretch steps
     */
    public final ObjectList<EntityChainReader> getStretchSteps() {
        return this.stretchSteps;
    }
    public final void setStretchSteps(ObjectList<EntityChainReader> value) {
        this.stretchSteps = value;
    }

    /**
     * Each element keeps its own list of chained parameters, unlike the flat DxfParameter lists of
     * the other block classes.
     */
    private ObjectList<EntityChainReader> stretchSteps;

    /**
     * Gets the start stretch point
     */
    public final IntegerParameter getStartStretchPoint() {
        return this.startStretchPoint;
    }
    public final void setStartStretchPoint(IntegerParameter value) {
        this.startStretchPoint = value;
    }

    private IntegerParameter startStretchPoint;

    /**
     * Gets the start stretch grip
     */
    public final StringParameter getStartStretchGrip() {
        return this.startStretchGrip;
    }
    public final void setStartStretchGrip(StringParameter value) {
        this.startStretchGrip = value;
    }

    private StringParameter startStretchGrip;

    /**
     * Gets the end stretch point
     */
    public final IntegerParameter getEndStretchPoint() {
        return this.endStretchPoint;
    }
    public final void setEndStretchPoint(IntegerParameter value) {
        this.endStretchPoint = value;
    }

    private IntegerParameter endStretchPoint;

    /**
     * Gets the end stretch grip
     */
    public final StringParameter getEndStretchGrip() {
        return this.endStretchGrip;
    }
    public final void setEndStretchGrip(StringParameter value) {
        this.endStretchGrip = value;
    }

    private StringParameter endStretchGrip;

    /**
     * Gets the stretch flag
     */
    public final ShortParameter getStretchFlag() {
        return this.stretchFlag;
    }
    public final void setStretchFlag(ShortParameter value) {
        this.stretchFlag = value;
    }

    private ShortParameter stretchFlag;

    /**
     * Gets the stretch base flag
     */
    public final ShortParameter getStretchBaseFlag() {
        return this.stretchBaseFlag;
    }
    public final void setStretchBaseFlag(ShortParameter value) {
        this.stretchBaseFlag = value;
    }

    private ShortParameter stretchBaseFlag;

    /**
     * Gets the stretch gripA
     */
    public final DoubleParameter getStretchGripA() {
        return this.stretchGripA;
    }
    public final void setStretchGripA(DoubleParameter value) {
        this.stretchGripA = value;
    }

    private DoubleParameter stretchGripA;

    /**
     * Gets the stretch gripB
     */
    public final DoubleParameter getStretchGripB() {
        return this.stretchGripB;
    }
    public final void setStretchGripB(DoubleParameter value) {
        this.stretchGripB = value;
    }

    private DoubleParameter stretchGripB;

    /**
     * Gets the stretch index flag
     */
    public final ShortParameter getStretchIndexFlag() {
        return this.stretchIndexFlag;
    }
    public final void setStretchIndexFlag(ShortParameter value) {
        this.stretchIndexFlag = value;
    }

    private ShortParameter stretchIndexFlag;

    /**
     * Accepts the specified visitor.
     */
    @Override
    public void accept(ContentVisitor visitor) {
        // The visit overload is chosen at compile time from the static type BlockStretchAction.
        visitor.visit(this);
    }
}

/*
 * Models an object with type code 0x42 (66) whose six values are held as group-code parameter
 * objects, each exposed through a getter and setter pair. acceptPrimary lets a ContentVisitor
 * process it. The constructor sets the type code first and then fills every field. Four fields
 * come from DxfParameterFactory, which receives this object and the AcDbIBLBackground subclass
 * name; the other two are built directly from a group code.
 */
package com.belvovio.viewer.internal.cad.dwg.objects2;

import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

/// Represents a DXF object of the AcDbIBLBackground subclass.
public class DwgBackground extends DwgCompositeObject {
    private IntegerParameter handle;
    private BooleanParameter visible;
    private StringParameter name;
    private DoubleParameter scale;
    private BooleanParameter locked;
    private BooleanParameter backgroundRef;

    /// Initializes a new instance of the {@link DwgBackground} class.
    ///
    public DwgBackground() {
        setTypeCode(0x42);
        // Each factory result is cast to the field's declared type. If the factory returns a
        // different parameter class for that group code, the cast throws ClassCastException and
        // construction fails.
        this.handle = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbIBLBackground");
        this.visible = new BooleanParameter(290);
        this.name = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbIBLBackground");
        this.scale = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbIBLBackground");
        // visible and locked are both built on group code 290, so the code number alone does not
        // tell these two fields apart.
        this.locked = new BooleanParameter(290);
        this.backgroundRef = (BooleanParameter) DxfParameterFactory.createFromObject(340, this, "AcDbIBLBackground");
    }

    public final IntegerParameter getHandle() {
        return handle;
    }

    /**
     * Setters store the given reference as is, with no null check, so passing null makes the
     * matching getter return null. Getters return the stored object itself, so changes made
     * through it are seen by this instance.
     */
    public final void setHandle(final IntegerParameter value) {
        handle = value;
    }

    public final BooleanParameter getVisible() {
        return visible;
    }

    public final void setVisible(final BooleanParameter value) {
        visible = value;
    }

    public final StringParameter getName() {
        return name;
    }

    public final void setName(final StringParameter value) {
        name = value;
    }

    public final DoubleParameter getScale() {
        return scale;
    }

    public final void setScale(final DoubleParameter value) {
        scale = value;
    }


    public final BooleanParameter getLocked() {
        return locked;
    }


    public final void setLocked(final BooleanParameter value) {
        locked = value;
    }


    public final BooleanParameter getBackgroundRef() {
        return backgroundRef;
    }


    public final void setBackgroundRef(final BooleanParameter value) {
        backgroundRef = value;
    }
    @Override
    public void acceptPrimary(ContentVisitor v) {
        // Because the static type of this here is DwgBackground, Java chooses the visit overload
        // that best matches DwgBackground at compile time.
        v.visit(this);
    }
}

/*
 * Extends the base CAD object with an integer type code, a list of observers, and helpers that
 * replace a bound point or size value. setType keeps the inherited origin parameter's text in step
 * with the type. Each bind method detaches the old value under the given parameter name and stores
 * the new value in the caller's one-slot array. If a new point has no parameters, it first
 * receives new ones carrying the old point's codes. Only then is the new value attached.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.engine.model.internal.dxfconst.EntityKind;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class CadEntity extends DwgOwnedObject {
    private ObjectList<DwgChild> observers = new ObjectList<DwgChild>();
    private int type;

    public final int getType() {
        return this.type;
    }

    public final void setType(int value) {
        // Writes the EntityKind name of the value into the origin parameter (code 0), so that text
        // follows the numeric type.
        this.origin.setValue(EnumUtils.toString(EntityKind.class, value));
        this.type = value;
    }

    public final ObjectList<DwgChild> getObservers() {
        return this.observers;
    }

    public final void setObservers(ObjectList<DwgChild> value) {
        this.observers = value;
    }

    @Override
    public void copyFrom(CadObject src) {
        // The superclass has already shared origin and the entries, so only the numeric type is
        // left to copy, and only when src is a CadEntity.
        super.copyFrom(src);
        CadEntity obj = TypeHelper.castAs(src, CadEntity.class);
        if (obj != null)
            this.type = obj.type;
    }


    /**
     * holder[0] must be non-null, and when nextValue lacks parameters the old point must have X
     * and Y parameters. For example, a new point (3, 4) without parameters gets DoubleParameters
     * with the old codes, holding 3 and 4.
     */
    public final void bindStyle(Point2D2[] holder, Point2D2 nextValue, String parameterName) {
        holder[0].detach(parameterName, this);
        if (nextValue.getXParameter() == null) {
            // The coordinates are saved before the parameters are replaced so they can be written
            // into the new ones.
            double x = nextValue.getX();
            double y = nextValue.getY();
            nextValue.setXParameter(new DoubleParameter(holder[0].getXParameter().getCode()));
            nextValue.setYParameter(new DoubleParameter(holder[0].getYParameter().getCode()));
            nextValue.getXParameter().setValue(x);
            nextValue.getYParameter().setValue(y);
        }
        holder[0] = nextValue;
        nextValue.attach(parameterName, this);
    }

    public final void bindLeader(Size2D[] holder, Size2D nextValue, String parameterName) {
        // Unlike the point helpers, no parameters are carried over from the old size.
        holder[0].detach(parameterName, this);
        holder[0] = nextValue;
        nextValue.attach(parameterName, this);
    }

    public final void bindDimension(Point3d[] holder, Point3d nextValue, String parameterName) {
        holder[0].detach(parameterName, this);
        // Works like bindStyle, with the Z coordinate added.
        if (nextValue.getXParameter() == null) {
            double x = nextValue.getX();
            double y = nextValue.getY();
            double z = nextValue.getZ();
            nextValue.setXParameter(new DoubleParameter(holder[0].getXParameter().getCode()));
            nextValue.setYParameter(new DoubleParameter(holder[0].getYParameter().getCode()));
            nextValue.setZParameter(new DoubleParameter(holder[0].getZParameter().getCode()));
            nextValue.getXParameter().setValue(x);
            nextValue.getYParameter().setValue(y);
            nextValue.getZParameter().setValue(z);
        }
        holder[0] = nextValue;
        nextValue.attach(parameterName, this);
    }
}

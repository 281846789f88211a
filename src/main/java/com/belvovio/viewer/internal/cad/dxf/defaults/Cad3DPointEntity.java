/*
 * Extends the 2D point handler with a third group code for Z and stores a Cad3DPoint in the target
 * field. Registration adds the Z code after the base class registers X and Y, and apply sets
 * whichever coordinate the value's code names.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

public class Cad3DPointEntity extends Cad2DPointEntity {

    private int zCode;
    public final int getZCode() {
        return this.zCode;
    }
    public final void setZCode(int value) {
        this.zCode = value;
    }

    public Cad3DPointEntity(int xCode, int yCode, int zCode, int groupCode, String name) {
        super(xCode, yCode, groupCode, name);
        setZCode(zCode);
    }

    @Override
    public void register(IDictionary<Integer, CadPropertyHandler> metodDictionary) {
        // The base registration may skip X and Y, but Z is still checked on its own; unlike X and
        // Y, a Z code of 0 is not excluded.
        super.register(metodDictionary);

        if(metodDictionary.containsKey(getZCode())) {
            return;
        }

        metodDictionary.addItem(getZCode(), this);
    }

    @Override
    public void apply(CadObjectBase cadEntityBase, CadCodeValue value) {
        // The field must hold a Cad3DPoint or null. With codes 10, 20 and 30, values 1.5, 2.0 and
        // 0.5 over three calls build the point (1.5, 2.0, 0.5) on one object.
        Cad3DPoint point = (Cad3DPoint) CadObjectBase.getFieldValue(getField(), cadEntityBase);
        if (point == null)
            point = new Cad3DPoint();

        if (getXCode() == value.getAttribute()) {
            point.setX(value.getDoubleValue());
        } else if (getYCode() == value.getAttribute())
            point.setY(value.getDoubleValue());
        else if (getZCode() == value.getAttribute())
            point.setZ(value.getDoubleValue());
        else
            // should be not possible
            throw new NotImplementedException2();

        CadObjectBase.setFieldValue(getField(), cadEntityBase, point);
    }
}

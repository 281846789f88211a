/*
 * Property handler that fills one 2D point field of a CAD object from two group codes, one for X
 * and one for Y. register maps both codes to this handler in the shared dictionary. apply is then
 * called once per value and updates the matching coordinate of the point already in the field, or
 * of a new point.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

public class Cad2DPointEntity extends CadPropertyHandler {

    /**
     * Group code whose value sets X; 0 means no code, and register skips it.
     */
    private int xCode;

    public final int getXCode() {
        return this.xCode;
    }

    public final void setXCode(int value) {
        this.xCode = value;
    }

    private int yCode;

    public final int getYCode() {
        return this.yCode;
    }

    public final void setYCode(int value) {
        this.yCode = value;
    }

    /**
     * Package-private no-argument constructor that calls none of the setters, so both codes stay
     * 0.
     */
    Cad2DPointEntity() {
    }

    public Cad2DPointEntity(int xCode, int yCode, int groupCode, String name) {
        setXCode(xCode);
        setYCode(yCode);
        setName(name);
        setGroupCode(groupCode);
    }

    @Override
    public void register(IDictionary<Integer, CadPropertyHandler> metodDictionary) {
        // If either code already has a handler, neither code is added, so an earlier registration
        // wins for both.
        if (metodDictionary.containsKey(getXCode()) || metodDictionary.containsKey(getYCode()))
            return;

        if (getXCode() != 0)
            metodDictionary.addItem(getXCode(), this);
        if (getYCode() != 0)
            metodDictionary.addItem(getYCode(), this);
    }


    @Override
    public void apply(CadObjectBase cadEntityBase, CadCodeValue value) {
        // Reusing the stored point lets X and Y from separate values build up on one object; the
        // field must hold a Cad2DPoint or null.
        Cad2DPoint point = (Cad2DPoint) CadObjectBase.getFieldValue(getField(), cadEntityBase);
        if (point == null)
            point = new Cad2DPoint();

        if (getXCode() == value.getAttribute())
            point.setX(value.getDoubleValue());
        else if (getYCode() == value.getAttribute())
            point.setY(value.getDoubleValue());
        else
            // should be not possible
            throw new NotImplementedException2();

        // Written back on each call so that a newly created point ends up in the field.
        CadObjectBase.setFieldValue(getField(), cadEntityBase, point);
    }
}

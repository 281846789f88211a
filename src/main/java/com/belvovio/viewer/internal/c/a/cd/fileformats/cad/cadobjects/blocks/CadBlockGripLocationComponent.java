/*
 * Models a grip location component as an evaluated expression carrying an integer under group code
 * 91 and a string under group code 300, both tied by annotations to the "AcDbBlockGripExpr"
 * subclass marker. The integer is kept as a primitive, with Integer.MIN_VALUE meaning "unset", so
 * its getter and setter translate between that marker value and null. The constructor fixes the
 * object's type name, and accept hands the object to the visitor's overload for this class.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbEvalExpr;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/**
 * The BlockGripLocationComponent class.
 **/
public class CadBlockGripLocationComponent extends CadDbEvalExpr {
    /**
     * Integer.MIN_VALUE marks the value as unset, so a genuine value of Integer.MIN_VALUE cannot
     * be kept: it reads back as null.
     */
    private int attribute91 = Integer.MIN_VALUE; // 91
    private static final String subclassMarker = "AcDbBlockGripExpr";
    private String attribute300;

    /**
     * Initializes a new instance of the {@link CadBlockGripLocationComponent} class.
     **/
    public CadBlockGripLocationComponent() {
        setTypeName(CadObjectTypeName.BLOCKGRIPLOCATIONCOMPONENT);
    }

    @MemberName(value = "getAttribute091")
    @CadEntityMapping(code = 91, version = 1, dxfName = subclassMarker)
    public final Integer getAttribute91() {
        if (Integer.MIN_VALUE == attribute91) {
            return null;
        }
        return attribute91;
    }

    @MemberName(value = "setAttribute091")
    @CadEntityMapping(code = 91, version = 1, dxfName = subclassMarker)
    public final void setAttribute91(Integer value) {
        // The null test runs before unboxing, so a null argument stores the unset marker instead
        // of throwing. For example, after setAttribute91(null) the getter returns null, and after
        // setAttribute91(7) it returns 7.
        attribute91 = value == null ? Integer.MIN_VALUE : value;
    }

    @MemberName(value = "getAttribute300")
    @CadValueMapping(code = 300, version = 1, dxfName = subclassMarker)
    public final String getAttribute300() {
        return attribute300;
    }

    @MemberName(value = "setAttribute300")
    @CadValueMapping(code = 300, version = 1, dxfName = subclassMarker)
    public final void setAttribute300(String value) {
        attribute300 = value;
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}

/*
 * Models a linear grip as three optional doubles for group codes 140, 141 and 142, each mapped by
 * annotation to the "AcDbBlockLinearGrip" subclass marker. Each is stored as a primitive
 * initialised to NaN. The getters report NaN as null, and the setters write NaN back when given
 * null, so callers see a nullable Double. The constructor sets the type name, and accept
 * dispatches to the visitor overload for this class.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * The BlockLinearGrip class.
 **/
public class CadBlockLinearGrip extends CadBlockGrip {
    private static final String subclassMarker = "AcDbBlockLinearGrip";
    /**
     * NaN marks all three fields as unset, so a NaN passed in by a caller cannot be told apart
     * from null and is returned as null.
     */
    private double attribute140 = Double.NaN; // 140
    private double attribute141 = Double.NaN; // 141
    private double attribute142 = Double.NaN; // 142

    /**
     * Initializes a new instance of the {@link CadBlockLinearGrip} class.
     **/
    public CadBlockLinearGrip() {
        setTypeName(CadObjectTypeName.BLOCKLINEARGRIP);
    }

    @MemberName(value = "getAttribute140")
    @CadCodeMapping(code = 140, version = 1, dxfName = subclassMarker)
    public final Double getAttribute140() {
        // The same null-for-NaN check repeats in getAttribute141 and getAttribute142. For example,
        // setAttribute140(2.5) makes this return 2.5, and setAttribute140(null) makes it return
        // null.
        if (DoubleUtils.isNaN(attribute140)) {
            return null;
        }
        return attribute140;
    }

    @MemberName(value = "setAttribute140")
    @CadCodeMapping(code = 140, version = 1, dxfName = subclassMarker)
    public final void setAttribute140(Double value) {
        // Null is tested before unboxing, so a null argument never throws here.
        attribute140 = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getAttribute141")
    @CadCodeMapping(code = 141, version = 1, dxfName = subclassMarker)
    public final Double getAttribute141() {
        if (DoubleUtils.isNaN(attribute141)) {
            return null;
        }
        return attribute141;
    }

    @MemberName(value = "setAttribute141")
    @CadCodeMapping(code = 141, version = 1, dxfName = subclassMarker)
    public final void setAttribute141(Double value) {
        attribute141 = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getAttribute142")
    @CadCodeMapping(code = 142, version = 1, dxfName = subclassMarker)
    public final Double getAttribute142() {
        if (DoubleUtils.isNaN(attribute142)) {
            return null;
        }
        return attribute142;
    }

    @MemberName(value = "setAttribute142")
    @CadCodeMapping(code = 142, version = 1, dxfName = subclassMarker)
    public final void setAttribute142(Double value) {
        attribute142 = value == null ? Double.NaN : value;
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}

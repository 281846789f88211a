/*
 * Holds a model definition object: a model path, enabled and scaled flags, and two extent corners.
 * The constructor sets the type name and creates both extent points, so the extent getters return
 * non-null points until a setter replaces them. The path getter and the extent accessors carry
 * annotations that bind them to values under AcDbNavisworksModelDef, and accept hands the object
 * to a visitor.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class CadNavisworksModelDef extends CadBaseObject {
    private String modelPath;
    private boolean enabled;
    /**
     * Records whether setEnabled has ever been called, so an explicit false can be told apart from
     * the default false.
     */
    private boolean enabledSet;
    private boolean scaled;
    private Cad3DPoint minimumExtent;
    private Cad3DPoint maximumExtent;

    public CadNavisworksModelDef() {
        setTypeName(CadObjectTypeName.ACDBNAVISWORKSMODELDEF);
        setMinimumExtentCoordinates(new Cad3DPoint());
        setMaximumExtentCoordinates(new Cad3DPoint());
    }

    @MemberName(value = "getNavisworksModelPath")
    @CadValueMapping(code = 1, version = 0, dxfName = "AcDbNavisworksModelDef")
    public final String getNavisworksModelPath() {
        return this.modelPath;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Setting enabled also marks it as set; nothing here clears that mark again.
     */
    public final void setEnabled(boolean value) {
        this.enabled = value;
        this.enabledSet = true;
    }

    public final boolean isEnabledSet() {
        return this.enabledSet;
    }

    public final boolean isScaled() {
        return this.scaled;
    }

    public final void setScaled(boolean value) {
        this.scaled = value;
    }

    /**
     * The minimum corner's annotations carry 10, 20 and 30, and the maximum's carry 11, 21 and 31;
     * each setter repeats its getter's annotations.
     */
    @MemberName(value = "getMinimumExtentCoordinates")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbNavisworksModelDef")
    public final Cad3DPoint getMinimumExtentCoordinates() {
        return this.minimumExtent;
    }

    /**
     * The point is stored by reference, so passing null makes the getter return null.
     */
    @MemberName(value = "setMinimumExtentCoordinates")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbNavisworksModelDef")
    public final void setMinimumExtentCoordinates(Cad3DPoint value) {
        this.minimumExtent = value;
    }

    @MemberName(value = "getMaximumExtentCoordinates")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbNavisworksModelDef")
    public final Cad3DPoint getMaximumExtentCoordinates() {
        return this.maximumExtent;
    }

    @MemberName(value = "setMaximumExtentCoordinates")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbNavisworksModelDef")
    public final void setMaximumExtentCoordinates(Cad3DPoint value) {
        this.maximumExtent = value;
    }

    /**
     * Calls visit with this object; the visitor's overload for this class is chosen at compile
     * time.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

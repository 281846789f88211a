/*
 * Holds a jogged radius dimension's data: four 3D points and one double, each tied by annotations
 * to a group code under the AcDbRadialDimensionLarge subclass name. The constructor gives every
 * point a fresh object, so the point getters return non-null values until a caller stores null,
 * and getTypeCode reports a fixed code for this kind.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Jogged radius dimension
 */
public class CadJoggedDimension extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase {
    /**
     * A compile-time constant, so it can appear in the annotation attributes of every accessor
     * below.
     */
    private final static String radialDimensionType = "AcDbRadialDimensionLarge";
    private Cad3DPoint centerPoint;
    private Cad3DPoint chordPoint;
    /**
     * Unlike the points, this double has no "not set" marker; it starts at 0.0 and the getter
     * returns it unchanged.
     */
    private double unknown;
    private Cad3DPoint overrideCenter;
    private Cad3DPoint jogPoint;

    /**
     * Gets the Center point.
     */
    @MemberName("getCenterPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = radialDimensionType)
    public final Cad3DPoint getCenterPoint() {
        return this.centerPoint;
    }

    /**
     * Sets the Center point.
     */
    @MemberName("setCenterPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = radialDimensionType)
    public final void setCenterPoint(Cad3DPoint value) {
        // Stores the reference as given, so later changes to the passed point show through
        // getCenterPoint.
        this.centerPoint = value;
    }

    /**
     * Gets the Chord point.
     */
    @MemberName("getChordPoint")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = radialDimensionType)
    public final Cad3DPoint getChordPoint() {
        return this.chordPoint;
    }

    /**
     * Sets the Chord point.
     */
    @MemberName("setChordPoint")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = radialDimensionType)
    public final void setChordPoint(Cad3DPoint value) {
        this.chordPoint = value;
    }

    /**
     * Gets the value of group code 40.
     */
    @MemberName("getUnknown")
    @CadCodeMapping(code = 40, version = 0, dxfName = radialDimensionType)
    public final double getUnknown() {
        return this.unknown;
    }

    /**
     * Sets the value of group code 40.
     */
    @MemberName("setUnknown")
    @CadCodeMapping(code = 40, version = 0, dxfName = radialDimensionType)
    public final void setUnknown(double value) {
        this.unknown = value;
    }

    /**
     * Gets the Override center location.
     */
    @MemberName("getOverrideCenter")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = radialDimensionType)
    public final Cad3DPoint getOverrideCenter() {
        return this.overrideCenter;
    }

    /**
     * Sets the Override center location.
     */
    @MemberName("setOverrideCenter")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = radialDimensionType)
    public final void setOverrideCenter(Cad3DPoint value) {
        this.overrideCenter = value;
    }

    /**
     * Gets the Jog point location.
     */
    @MemberName("getJogPoint")
    @CadPointSpec(groupCode = 15, minCount = 25, maxCount = 35, flags = 0, name = radialDimensionType)
    public final Cad3DPoint getJogPoint() {
        // The annotation lists codes 15, 25 and 35, the same step-of-ten pattern the other points
        // use from 10, 13 and 14.
        return this.jogPoint;
    }

    /**
     * Sets the Jog point location.
     */
    @MemberName("setJogPoint")
    @CadPointSpec(groupCode = 15, minCount = 25, maxCount = 35, flags = 0, name = radialDimensionType)
    public final void setJogPoint(Cad3DPoint value) {
        this.jogPoint = value;
    }

    /**
     * Gets a specific type code.
     */
    @Override
    public int getTypeCode() {
        return 121;
    }

    /**
     * Each of the four points gets its own instance, so changing one through its getter never
     * affects another.
     */
    public CadJoggedDimension() {
        this.setCenterPoint(new Cad3DPoint());
        this.setChordPoint(new Cad3DPoint());
        this.setOverrideCenter(new Cad3DPoint());
        this.setJogPoint(new Cad3DPoint());
    }
}

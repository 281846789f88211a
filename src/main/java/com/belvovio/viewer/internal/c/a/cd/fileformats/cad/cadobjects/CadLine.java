/*
 * Models a line entity between two points, tied to DXF group codes under the AcDbLine class name
 * through annotations on each accessor pair. It can be built empty, through create or the
 * no-argument constructor, which supply fresh points. It can also be built from two caller points,
 * which must be non-null. Lineweight and color use -32768 as an unset marker and return null when
 * unset. The extrusion accessors delegate to the base class and are redeclared here only to attach
 * this class's point annotation.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Class for handling CadLine type
 */
public class CadLine extends CadExtrudedEntityBase {
    /**
     * Name of the class as it is defined in DXF file.
     */
    private static final String DXF_CLASS_NAME = "AcDbLine";

    /**
     * Lineweight value
     */
    private short lineweight = -32768;
    /**
     * Color number
     */
    private short colorIndex = -32768;
    /**
     * Linetype name
     */
    private String linetypeName;
    /**
     * Start point
     */
    private Cad3DPoint firstPoint;
    /**
     * End point
     */
    private Cad3DPoint secondPoint;
    /**
     * Thickness
     */
    private double thickness;

    /**
     * CadLine constructor.
     */
    public CadLine() {
        // Fresh points ensure getFirstPoint and getSecondPoint return non-null objects on an empty
        // line.
        this.setFirstPoint(new Cad3DPoint());
        this.setSecondPoint(new Cad3DPoint());
    }

    /**
     * Static factory with the same result as the no-argument constructor.
     */
    public static CadLine create() {
        return new CadLine();
    }

    /**
     * Does not call the no-argument constructor, so the given points are stored directly and the
     * line shares those objects with the caller. Both checks run before any assignment.
     */
    public CadLine(Cad3DPoint firstEndPoint, Cad3DPoint secondEndPoint) {
        // Throws ArgumentNullException2; the second point is checked only after the first passes.
        if (firstEndPoint == null) {
            throw new ArgumentNullException2("firstPoint");
        }
        if (secondEndPoint == null) {
            throw new ArgumentNullException2("secondPoint");
        }

        this.setFirstPoint(firstEndPoint);
        this.setSecondPoint(secondEndPoint);
    }

    /**
     * get entity type as CadEntityTypeName
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.LINE;
    }

    /**
     * get "Extrusion direction"
     */
    @Override
    @MemberName(value = "getExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = DXF_CLASS_NAME)
    public Cad3DPoint getExtrusionDirection() {
        // Value handling stays in the base class; this override attaches the annotation with flags
        // = 1 for codes 210, 220 and 230.
        return super.getExtrusionDirection();
    }

    /**
     * set "Extrusion direction"
     */
    @Override
    @MemberName(value = "setExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = DXF_CLASS_NAME)
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    /**
     * (370,Line) Lineweight value; null when not set
     */
    @MemberName(value = "getAttribute370")
    @CadAttributeMapping(code = 370, version = 1, dxfName = DXF_CLASS_NAME)
    public Short getLineweight() {
        // Unlike the point getters, this one is not final, so subclasses can override it. A
        // lineweight never set reads as null, and -32768 passed to the setter also reads back as
        // null.
        if (this.lineweight == -32768) {
            return null;
        }
        return this.lineweight;
    }

    @MemberName(value = "setAttribute370")
    @CadAttributeMapping(code = 370, version = 1, dxfName = DXF_CLASS_NAME)
    public void setLineweight(Short value) {
        this.lineweight = value == null ? (short) -32768 : value;
    }

    /**
     * (62,Line) Color number; null when not set
     */
    @MemberName(value = "getAttribute62")
    @CadAttributeMapping(code = 62, version = 1, dxfName = DXF_CLASS_NAME)
    public Short getColorIndex() {
        // Same marker scheme as the lineweight. For example, setColorIndex((short) 1) makes the
        // getter return 1, and after setColorIndex(null) it returns null.
        if (this.colorIndex == -32768) {
            return null;
        }
        return this.colorIndex;
    }

    @MemberName(value = "setAttribute62")
    @CadAttributeMapping(code = 62, version = 1, dxfName = DXF_CLASS_NAME)
    public void setColorIndex(Short value) {
        this.colorIndex = value == null ? (short) -32768 : value;
    }

    /**
     * (6,Line) Linetype name
     */
    @MemberName(value = "getAttribute6")
    @CadValueMapping(code = 6, version = 1, dxfName = DXF_CLASS_NAME)
    public String getLinetypeName() {
        // No default: returns null until a linetype name is set.
        return this.linetypeName;
    }

    @MemberName(value = "setAttribute6")
    @CadValueMapping(code = 6, version = 1, dxfName = DXF_CLASS_NAME)
    public void setLinetypeName(String value) {
        this.linetypeName = value;
    }

    /**
     * (10,Line) Start point
     */
    @MemberName(value = "getFirstPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = DXF_CLASS_NAME)
    public final Cad3DPoint getFirstPoint() {
        return firstPoint;
    }

    @MemberName(value = "setFirstPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = DXF_CLASS_NAME)
    public final void setFirstPoint(Cad3DPoint firstPoint) {
        this.firstPoint = firstPoint;
    }

    /**
     * (11,Line) End point
     */
    @MemberName(value = "getSecondPoint")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = DXF_CLASS_NAME)
    public final Cad3DPoint getSecondPoint() {
        return secondPoint;
    }

    @MemberName(value = "setSecondPoint")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = DXF_CLASS_NAME)
    public final void setSecondPoint(Cad3DPoint secondPoint) {
        this.secondPoint = secondPoint;
    }

    /**
     * (39,Line) Thickness
     */
    @MemberName(value = "getThickness")
    @CadCodeMapping(code = 39, version = 0, dxfName = DXF_CLASS_NAME)
    public final double getThickness() {
        // Thickness defaults to 0.0 and accepts any double.
        return thickness;
    }

    @MemberName(value = "setThickness")
    @CadCodeMapping(code = 39, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setThickness(double thickness) {
        this.thickness = thickness;
    }

    /**
     * Returns type number of object in cad file.
     *
     * @return the int which is an object type.
     */
    @Override
    public int getObjectTypeCode() {
        // Fixed numeric code returned for every line, independent of its fields.
        return 19;
    }
}

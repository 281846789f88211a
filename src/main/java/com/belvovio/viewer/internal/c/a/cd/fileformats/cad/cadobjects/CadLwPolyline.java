/*
 * Models a lightweight polyline entity whose per-vertex data lives in parallel ItemLists for
 * coordinates, start widths, end widths, bugle values and vertex ids, plus scalar properties for
 * elevation, widths, thickness, flags and counts. Optional scalars use sentinels instead of
 * wrapper types: the doubles start as NaN and read back as 0.0, while two shorts start as 0x8000
 * and read back as null, which getFlag turns into 0. Each list has a getter and setter for the
 * ItemList and a matching pair that converts to or from java.util.List. Annotations on each scalar
 * getter and setter pair tie the property to a group code and the AcDbPolyline subclass, while the
 * list properties carry none.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadLwPolyline extends CadExtrudedEntityBase {
    /**
     * Subclass name shared by every annotation in this class, including the overridden extrusion
     * accessors.
     */
    private static final String POLYLINE_SUBCLASS = "AcDbPolyline";

    // NaN marks a value that is not set; getters then report 0.0
    public double elevation = Double.NaN;
    /**
     * These fields are public, so code can write them directly and bypass the setters, and reads
     * through the getters still map NaN to 0.0.
     */
    public double constantWidth = Double.NaN;
    public double thickness = Double.NaN;

    // 0x8000 (-32768) marks a value that is not set; getters then report null
    private short attribute62 = (short) 0x8000;
    private short internalPolyLineFlag = (short) 0x8000;
    /**
     * No sentinel here, so null simply means no value has been set.
     */
    private String attribute6;
    /**
     * Single value mapped to code 91 and kept apart from vertexIdItems; nothing in this class
     * copies values between them.
     */
    private int vertexId;
    private ItemList<Cad2DPoint> coordinateItems;
    private ItemList<Double> endWidthItems;
    private ItemList<Double> bugleItems;
    private ItemList<Integer> vertexIdItems;
    private ItemList<Double> startWidthItems;
    /**
     * Stored count for code 90; the list setters never update it and setting it never resizes the
     * lists, so it matches the list sizes only if callers keep it so.
     */
    private int pointCount;

    /**
     * Every list starts empty rather than null, so the java.util.List getters have something to
     * convert on a freshly built polyline.
     */
    public CadLwPolyline() {
        this.setCoordinateItems(new ItemList<Cad2DPoint>());
        this.setStartWidthItems(new ItemList<Double>());
        this.setEndWidthItems(new ItemList<Double>());
        this.setBugleItems(new ItemList<Double>());
        this.setVertexIdItems(new ItemList<Integer>());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.LWPOLYLINE;
    }

    /**
     * Overrides only to attach the AcDbPolyline point annotation; storage and behaviour stay in
     * the base class.
     */
    @Override
    @MemberName("getExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = POLYLINE_SUBCLASS)
    public Cad3DPoint getExtrusionDirection() {
        return super.getExtrusionDirection();
    }

    @Override
    @MemberName("setExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = POLYLINE_SUBCLASS)
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    @MemberName("getAttribute62")
    @CadAttributeMapping(code = 62, version = 1, dxfName = POLYLINE_SUBCLASS)
    public Short getAttribute62() {
        // The check is against the sentinel, so a stored -32768, whether set explicitly or left
        // from construction, reads back as null.
        if ((short) 0x8000 == this.attribute62) return null;
        return this.attribute62;
    }

    @MemberName("setAttribute62")
    @CadAttributeMapping(code = 62, version = 1, dxfName = POLYLINE_SUBCLASS)
    public void setAttribute62(Short value) {
        // Null becomes the sentinel and any other Short is unboxed and stored; for example
        // setAttribute62((short) 7) reads back as 7, while setAttribute62(null) reads back as
        // null.
        this.attribute62 = (short) (value == null ? 0x8000 : (short) value);
    }

    @MemberName("getAttribute6")
    @CadValueMapping(code = 6, version = 1, dxfName = POLYLINE_SUBCLASS)
    public String getAttribute6() {
        return this.attribute6;
    }

    @MemberName("setAttribute6")
    @CadValueMapping(code = 6, version = 1, dxfName = POLYLINE_SUBCLASS)
    public void setAttribute6(String value) {
        this.attribute6 = value;
    }

    @MemberName("getVertexId")
    @CadEntityMapping(code = 91, version = 0, dxfName = POLYLINE_SUBCLASS)
    public int getVertexId() {
        return this.vertexId;
    }

    @MemberName("setVertexId")
    @CadEntityMapping(code = 91, version = 0, dxfName = POLYLINE_SUBCLASS)
    public void setVertexId(int value) {
        this.vertexId = value;
    }

    public final List<Cad2DPoint> getCoordinates() {
        return ItemList.toJava(this.getCoordinateItems());
    }

    public final ItemList<Cad2DPoint> getCoordinateItems() {
        return coordinateItems;
    }

    public final void setCoordinates(List<Cad2DPoint> values) {
        this.setCoordinateItems(ItemList.fromJava(values));
    }

    public final void setCoordinateItems(ItemList<Cad2DPoint> values) {
        this.coordinateItems = values;
    }

    @MemberName("getElevation")
    @CadCodeMapping(code = 38, version = 1, dxfName = POLYLINE_SUBCLASS, optional = true)
    public final double getElevation() {
        // This getter turns the unset state into 0.0, so callers cannot tell an absent elevation
        // from an explicit 0.0 through it, although the public field keeps the difference.
        if (DoubleUtils.isNaN(this.elevation)) return 0.0;
        return this.elevation;
    }

    @MemberName("setElevation")
    @CadCodeMapping(code = 38, version = 1, dxfName = POLYLINE_SUBCLASS, optional = true)
    public final void setElevation(double value) {
        // Passing Double.NaN returns the property to its unset state.
        this.elevation = value;
    }

    @MemberName("getConstantWidth")
    @CadCodeMapping(code = 43, version = 1, dxfName = POLYLINE_SUBCLASS, optional = true)
    public final double getConstantWidth() {
        if (DoubleUtils.isNaN(this.constantWidth)) return 0.0;
        return this.constantWidth;
    }

    @MemberName("setConstantWidth")
    @CadCodeMapping(code = 43, version = 1, dxfName = POLYLINE_SUBCLASS, optional = true)
    public final void setConstantWidth(double value) {
        this.constantWidth = value;
    }

    public final List<Double> getEndWidth() {
        return ItemList.toJava(this.getEndWidthItems());
    }

    public final ItemList<Double> getEndWidthItems() {
        return endWidthItems;
    }

    public final void setEndWidth(List<Double> values) {
        this.setEndWidthItems(ItemList.fromJava(values));
    }

    public final void setEndWidthItems(ItemList<Double> values) {
        this.endWidthItems = values;
    }

    public final List<Double> getBugle() {
        return ItemList.toJava(this.getBugleItems());
    }

    public final ItemList<Double> getBugleItems() {
        return bugleItems;
    }

    public final void setBugle(List<Double> values) {
        this.setBugleItems(ItemList.fromJava(values));
    }

    public final void setBugleItems(ItemList<Double> values) {
        this.bugleItems = values;
    }

    public final List<Integer> getVertexIds() {
        return ItemList.toJava(this.getVertexIdItems());
    }

    public final ItemList<Integer> getVertexIdItems() {
        return vertexIdItems;
    }

    public final void setVertexIds(List<Integer> values) {
        this.setVertexIdItems(ItemList.fromJava(values));
    }

    public final void setVertexIdItems(ItemList<Integer> values) {
        this.vertexIdItems = values;
    }

    @MemberName("getInternalPolyLineFlag")
    @CadAttributeMapping(code = 70, version = 1, dxfName = POLYLINE_SUBCLASS)
    public Short getInternalPolyLineFlag() {
        if ((short) 0x8000 == this.internalPolyLineFlag) return null;
        return this.internalPolyLineFlag;
    }

    @MemberName("setInternalPolyLineFlag")
    @CadAttributeMapping(code = 70, version = 1, dxfName = POLYLINE_SUBCLASS)
    public void setInternalPolyLineFlag(Short value) {
        this.internalPolyLineFlag = (short) (value == null ? 0x8000 : (short) value);
    }

    public final short getFlag() {
        // Coalescer.coalesce is given the nullable flag with 0 as the fallback, so an unset flag
        // reads as 0 here while getInternalPolyLineFlag reports null.
        return Coalescer.coalesce(this.getInternalPolyLineFlag(), (short)0);
    }

    public final void setFlag(short value) {
        // Boxes the primitive and goes through the nullable setter, so setFlag((short) 0x8000)
        // leaves the flag unset and getFlag then returns 0.
        this.setInternalPolyLineFlag((short) value);
    }

    public final List<Double> getStartWidth() {
        return ItemList.toJava(this.getStartWidthItems());
    }

    public final ItemList<Double> getStartWidthItems() {
        return startWidthItems;
    }

    public final void setStartWidth(List<Double> values) {
        this.setStartWidthItems(ItemList.fromJava(values));
    }

    public final void setStartWidthItems(ItemList<Double> values) {
        this.startWidthItems = values;
    }

    @MemberName("getThickness")
    @CadCodeMapping(code = 39, version = 1, dxfName = POLYLINE_SUBCLASS, optional = true)
    public final double getThickness() {
        // Same NaN-to-0.0 mapping as elevation and constantWidth.
        if (DoubleUtils.isNaN(this.thickness)) return 0.0;
        return this.thickness;
    }

    @MemberName("setThickness")
    @CadCodeMapping(code = 39, version = 1, dxfName = POLYLINE_SUBCLASS, optional = true)
    public final void setThickness(double value) {
        this.thickness = value;
    }

    @MemberName("getPointCount")
    @CadEntityMapping(code = 90, version = 0, dxfName = POLYLINE_SUBCLASS)
    public final int getPointCount() {
        return this.pointCount;
    }

    @MemberName("setPointCount")
    @CadEntityMapping(code = 90, version = 0, dxfName = POLYLINE_SUBCLASS)
    public final void setPointCount(int value) {
        this.pointCount = value;
    }

    @Override
    public int getClassCode() {
        // Fixed class code, the same for every instance and unaffected by any property.
        return 0x4d;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Passes this typed as CadLwPolyline, so the visit overload for polylines is chosen at
        // compile time.
        visitor.visit(this);
    }
}

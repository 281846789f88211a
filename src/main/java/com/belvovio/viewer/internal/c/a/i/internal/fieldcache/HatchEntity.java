/*
 * Holds the properties of a hatch entity and writes them out as the AcDbHatch subclass of a DXF
 * record. The constructor binds almost every scalar property to a parameter object keyed by its
 * DXF group code and the "AcDbHatch" subclass name. Paths, boundary objects, seed points and
 * gradient colors are kept in separate ObjectLists. The PathDataSource accessors, whose names do
 * not match the fields, read and write those parameters, and the count setters also pass the count
 * to the matching list's setCapacity. writeSubclassData emits the common entity data first and
 * then the hatch groups in a fixed sequence, ending with extended data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

import com.belvovio.viewer.internal.cad.engine.core.LicenseType;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgExtrudableEntity;
import com.belvovio.viewer.internal.cad.engine.core.internal.entities.Point2D;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Hatch entity written as the AcDbHatch DXF subclass.
 */
public class HatchEntity extends DwgExtrudableEntity implements PathDataSource {

    // Fields

    private final ShortParameter associative;
    /**
     * Group 73, written as its own value; nothing here ties it to the size of boundaryObjects.
     */
    private final ShortParameter boundaryObjectCount;
    private ObjectList<HatchPath> paths;
    private final DoubleParameter shadeTint;
    private final IntegerParameter gradientColorCount;
    private final DoubleParameter gradientAngle;
    private final DoubleParameter gradientShift;
    private final IntegerParameter patternLineCount;
    private final DoubleParameter patternAngle;
    private final ShortParameter gradientFill;
    private final ShortParameter patternType;
    private final DoubleParameter patternScale;
    private final ShortParameter hatchStyle;
    /**
     * Group 99, written just before the seed point coordinates.
     */
    private final IntegerParameter pathCount;
    private final IntegerParameter boundaryPathCount;
    private final ShortParameter patternDefinitionCount;
    private final IntegerParameter seedPointCount;
    /**
     * Group 11, a single value written once; it is separate from the per-point 10/20 pairs in
     * seedPoints.
     */
    private final DoubleParameter seedPointX;
    private ObjectList<GraphicsState> boundaryObjects;
    private final ShortParameter fillColorIndex;
    private final StringParameter name;
    private final DoubleParameter pixelSize;
    private ObjectList<Point2D> seedPoints;
    /**
     * Written as groups 10, 20 and 30 right after the subclass marker, ahead of the extrusion.
     */
    private Point3d normal;
    private final ShortParameter solidFill;
    private final IntegerParameter gradientCount;
    private final IntegerParameter gradientOneColorMode;
    private ObjectList<ValueListParser> gradientColors;
    private final StringParameter gradientName;
    /**
     * A plain String with no group code bound to it, so writeSubclassData never emits it.
     */
    private String patternName;

    // Constructor

    public HatchEntity() {
        this.setDxfType(11);
        // The extrusion, the normal's data and every factory-built parameter below are registered
        // under the same "AcDbHatch" key, the key that writeNamedValue is later given.
        this.getExtrusion().addEntry("AcDbHatch", this);
        normal = new Point3d(30);
        this.addEntry("AcDbHatch", normal.getData());
        seedPoints = new ObjectList<Point2D>();
        name = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbHatch");
        solidFill = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbHatch");
        fillColorIndex = (ShortParameter) DxfParameterFactory.createFromObject(63, this, "AcDbHatch");
        associative = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbHatch");
        boundaryPathCount = (IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbHatch");
        paths = new ObjectList<HatchPath>();
        hatchStyle = (ShortParameter) DxfParameterFactory.createFromObject(75, this, "AcDbHatch");
        patternAngle = (DoubleParameter) DxfParameterFactory.createFromObject(52, this, "AcDbHatch");
        patternScale = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbHatch");
        patternType = (ShortParameter) DxfParameterFactory.createFromObject(76, this, "AcDbHatch");
        boundaryObjectCount = (ShortParameter) DxfParameterFactory.createFromObject(73, this, "AcDbHatch");
        gradientFill = (ShortParameter) DxfParameterFactory.createFromObject(77, this, "AcDbHatch");
        patternDefinitionCount = (ShortParameter) DxfParameterFactory.createFromObject(78, this, "AcDbHatch");
        boundaryObjects = new ObjectList<GraphicsState>();
        pixelSize = (DoubleParameter) DxfParameterFactory.createFromObject(47, this, "AcDbHatch");
        // Unlike the other scalars, this group 98 parameter is built directly rather than through
        // the factory, so it is not passed this entity or the subclass key; writeSubclassData
        // writes it with writeValue.
        seedPointCount = new IntegerParameter(98);
        seedPointX = (DoubleParameter) DxfParameterFactory.createFromObject(11, this, "AcDbHatch");
        pathCount = (IntegerParameter) DxfParameterFactory.createFromObject(99, this, "AcDbHatch");
        gradientCount = (IntegerParameter) DxfParameterFactory.createFromObject(450, this, "AcDbHatch");
        gradientOneColorMode = (IntegerParameter) DxfParameterFactory.createFromObject(451, this, "AcDbHatch");
        patternLineCount = (IntegerParameter) DxfParameterFactory.createFromObject(452, this, "AcDbHatch");
        gradientColorCount = (IntegerParameter) DxfParameterFactory.createFromObject(453, this, "AcDbHatch");
        gradientShift = (DoubleParameter) DxfParameterFactory.createFromObject(460, this, "AcDbHatch");
        gradientAngle = (DoubleParameter) DxfParameterFactory.createFromObject(461, this, "AcDbHatch");
        shadeTint = (DoubleParameter) DxfParameterFactory.createFromObject(462, this, "AcDbHatch");
        gradientColors = new ObjectList<ValueListParser>();
        gradientName = (StringParameter) DxfParameterFactory.createFromObject(470, this, "AcDbHatch");
    }

    // <summary>
    // Gets list of color values.
    // </summary>
    @Override
    public final ObjectList<ValueListParser> getValueLists() {
        return gradientColors;
    }

    /**
     * Replaces the whole color list, so any capacity set earlier by setColorIndex applied only to
     * the previous list.
     */
    @Override
    public final void setValueLists(ObjectList<ValueListParser> value) {
        gradientColors = value;
    }

    /**
     * Gets the gradient definition name.
     */
    public final String getGradientName() {
        return gradientName.getValueOrDefault();
    }

    public final void setGradientName(String value) {
        gradientName.setValue(value);
    }

    public final int getGradientOneColorMode() {
        return gradientOneColorMode.getValueOrDefault();
    }

    public final void setGradientOneColorMode(int value) {
        gradientOneColorMode.setValue(value);
    }

    /**
     * getMode and setMode read and write the associative flag, group 71.
     */
    @Override
    public final short getMode() {
        return associative.getValueOrDefault();
    }

    @Override
    public final void setMode(short value) {
        associative.setValue(value);
    }

    /**
     * Number of boundary objects.
     */
    public final short getBoundaryObjectCount() {
        return boundaryObjectCount.getValueOrDefault();
    }

    public final void setBoundaryObjectCount(short value) {
        boundaryObjectCount.setValue(value);
    }

    /**
     * Gets the list of hatch paths.
     * {@link HatchPath}
     */
    @Override
    public final ObjectList<HatchPath> getStates() {
        return paths;
    }

    /**
     * Replaces the path list that writeBoundaries emits; the group 91 count is not updated here.
     */
    @Override
    public final void acceptSecondary(ObjectList<HatchPath> value) {
        paths = value;
    }

    /**
     * getBoundary and setBoundary expose the normal point written as groups 10/20/30; setting it
     * swaps the reference but does not re-register it under "AcDbHatch".
     */
    @Override
    public final Point3d getBoundary() {
        return normal;
    }

    @Override
    public final void setBoundary(Point3d value) {
        normal = value;
    }

    /**
     * getOriginX and setOriginX map to group 462.
     */
    @Override
    public final double getOriginX() {
        return shadeTint.getValueOrDefault();
    }

    @Override
    public final void setOriginX(double value) {
        shadeTint.setValue(value);
    }

    /**
     * Number of color values.
     */
    @Override
    public final int getColorIndex() {
        return gradientColorCount.getValueOrDefault();
    }

    /**
     * Stores the group 453 count and passes it to setCapacity on the current color list. The write
     * loop walks the list itself, not this count, so the two must be kept in step by the caller.
     */
    @Override
    public final void setColorIndex(int value) {
        gradientColorCount.setValue(value);
        gradientColors.setCapacity(value);
    }

    /**
     * getOriginY and setOriginY map to group 461.
     */
    @Override
    public final double getOriginY() {
        return gradientAngle.getValueOrDefault();
    }

    @Override
    public final void setOriginY(double value) {
        gradientAngle.setValue(value);
    }

    /**
     * getRadius and setRadius map to group 460.
     */
    @Override
    public final double getRadius() {
        return gradientShift.getValueOrDefault();
    }

    @Override
    public final void setRadius(double value) {
        gradientShift.setValue(value);
    }

    /**
     * getSize and setSize map to group 452.
     */
    @Override
    public final int getSize() {
        return patternLineCount.getValueOrDefault();
    }

    @Override
    public final void setSize(int value) {
        patternLineCount.setValue(value);
    }

    @Override
    public final double getAngle() {
        return patternAngle.getValueOrDefault();
    }

    @Override
    public final void setAngle(double value) {
        patternAngle.setValue(value);
    }

    /**
     * getShape and setShape map to group 77.
     */
    @Override
    public final short getShape() {
        return gradientFill.getValueOrDefault();
    }

    @Override
    public final void setShape(short value) {
        gradientFill.setValue(value);
    }

    /**
     * getStyle and setStyle map to group 76, while getLayer and setLayer below map to group 75.
     */
    @Override
    public final short getStyle() {
        return patternType.getValueOrDefault();
    }

    @Override
    public final void setStyle(short value) {
        patternType.setValue(value);
    }

    @Override
    public final double getScale() {
        return patternScale.getValueOrDefault();
    }

    @Override
    public final void setScale(double value) {
        patternScale.setValue(value);
    }

    @Override
    public final short getLayer() {
        return hatchStyle.getValueOrDefault();
    }

    @Override
    public final void setLayer(short value) {
        hatchStyle.setValue(value);
    }

    public final int getPathCount() {
        return pathCount.getValueOrDefault();
    }

    public final void setPathCount(int value) {
        pathCount.setValue(value);
    }

    /**
     * getLineCap reads group 91, which is written just before the boundary paths.
     */
    @Override
    public final int getLineCap() {
        return boundaryPathCount.getValueOrDefault();
    }

    /**
     * Stores group 91 and passes the same value to setCapacity on paths; writeBoundaries is handed
     * the list, so the count and the list size should agree.
     */
    @Override
    public final void setLineCap(int value) {
        boundaryPathCount.setValue(value);
        paths.setCapacity(value);
    }

    @Override
    public final short getLineJoin() {
        return patternDefinitionCount.getValueOrDefault();
    }

    /**
     * Stores group 78 and passes it to setCapacity on boundaryObjects, not on a pattern list.
     */
    @Override
    public final void setLineJoin(short value) {
        patternDefinitionCount.setValue(value);
        boundaryObjects.setCapacity(value);
    }

    /**
     * Number of seed points in hatch pattern.
     */
    @Override
    public final int getDashPhase() {
        return seedPointCount.getValueOrDefault();
    }

    /**
     * Stores group 98 and passes it to setCapacity on seedPoints. The write loop reads this count
     * to decide how many seed points to index.
     */
    @Override
    public final void setDashPhase(int value) {
        seedPointCount.setValue(value);
        seedPoints.setCapacity(value);
    }

    public final double getSeedPointX() {
        return seedPointX.getValueOrDefault();
    }

    public final void setSeedPointX(double value) {
        seedPointX.setValue(value);
    }

    /**
     * Color index.
     */
    public final short getFillColorIndex() {
        return fillColorIndex.getValueOrDefault();
    }

    public final void setFillColorIndex(short value) {
        fillColorIndex.setValue(value);
    }

    /**
     * Gets the name.
     */
    @Override
    public final String getFontName() {
        return name.getValueOrDefault();
    }

    /**
     * getFontName and setFontName carry the group 2 name.
     */
    @Override
    public final void setFontName(String value) {
        name.setValue(value);
    }

    /**
     * getMiterLimit and setMiterLimit map to group 47.
     */
    @Override
    public final double getMiterLimit() {
        return pixelSize.getValueOrDefault();
    }

    @Override
    public final void setMiterLimit(double value) {
        pixelSize.setValue(value);
    }

    /**
     * Gets list of hatch foundational Points.
     * {@link Point2D}
     */
    @Override
    public final ObjectList<Point2D> getFillPaints() {
        return seedPoints;
    }

    /**
     * Replaces the seed point list; the group 98 count stays as it was and still drives the write
     * loop.
     */
    @Override
    public final void setFillPaints(ObjectList<Point2D> value) {
        seedPoints = value;
    }

    /**
     * Gets type of solid fill.
     *
     */
    @Override
    public final short getFillRule() {
        return solidFill.getValueOrDefault();
    }

    /**
     * getFillRule and setFillRule carry group 70.
     */
    @Override
    public final void setFillRule(short value) {
        solidFill.setValue(value);
    }

    /**
     * getAlpha and setAlpha map to group 450.
     */
    @Override
    public final int getAlpha() {
        return gradientCount.getValueOrDefault();
    }

    @Override
    public final void setAlpha(int value) {
        gradientCount.setValue(value);
    }

    /**
     * Gets the list of boundary objects.
     * {@link GraphicsState}
     */
    @Override
    public final ObjectList<GraphicsState> getMaskStates() {
        return boundaryObjects;
    }

    @Override
    public final void setMaskStates(ObjectList<GraphicsState> value) {
        boundaryObjects = value;
    }

    /**
     * Accessors for patternName, which has no group code here.
     */
    @Override
    public final String getFontFamily() {
        return patternName;
    }

    @Override
    public final void setFontFamily(String value) {
        patternName = value;
    }


    /**
     * Calls the corresponding visit method on the visitor for the concrete type of component.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Output order is the sequence of calls below, so moving a call moves its group in the emitted
     * record.
     */
    @Override
    public void writeSubclassData(DxfWriter writer, LicenseType licenseType) {
        // Common entity groups must come before the subclass marker, so this call stays first.
        writeEntity(writer, licenseType);
        // Group 100 marks the start of the AcDbHatch data; every group after it belongs to this
        // subclass.
        writer.writeValue(licenseType, "100", "AcDbHatch");
        // Each group code is turned into text through IntFormatter with the default context before
        // being written with its value.
        writer.writeValue(licenseType, IntFormatter.format(10, InvokeContext.getDefault()), normal.getX());
        writer.writeValue(licenseType, IntFormatter.format(20, InvokeContext.getDefault()), normal.getY());
        writer.writeValue(licenseType, IntFormatter.format(30, InvokeContext.getDefault()), normal.getZ());
        // Extrusion components follow the normal as groups 210, 220 and 230.
        writer.writeValue(licenseType, IntFormatter.format(210, InvokeContext.getDefault()), getExtrusion().getX());
        writer.writeValue(licenseType, IntFormatter.format(220, InvokeContext.getDefault()), getExtrusion().getY());
        writer.writeValue(licenseType, IntFormatter.format(230, InvokeContext.getDefault()), getExtrusion().getZ());
        writer.writeValue(licenseType, IntFormatter.format(2, InvokeContext.getDefault()), getFontName());
        writer.writeValue(licenseType, IntFormatter.format(70, InvokeContext.getDefault()), getFillRule());
        // Scalars written through writeNamedValue are passed the parameter table, the code and the
        // subclass key, while those written through writeValue are always emitted.
        writer.writeNamedValue(dxfParameters, licenseType, 63, getFillColorIndex(), "AcDbHatch");
        writer.writeValue(licenseType, IntFormatter.format(71, InvokeContext.getDefault()), getMode());
        writer.writeValue(licenseType, IntFormatter.format(91, InvokeContext.getDefault()), getLineCap());
        // Boundary paths go between the group 91 count and the style groups, so the count precedes
        // the paths it describes.
        writer.writeBoundaries(paths, licenseType);
        writer.writeNamedValue(dxfParameters, licenseType, 75, getLayer(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 76, getStyle(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 52, getAngle(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 41, getScale(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 73, getBoundaryObjectCount(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 77, getShape(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 78, getLineJoin(), "AcDbHatch");
        // Boundary objects follow the group 78 value.
        writer.writeBoundaryObjects(boundaryObjects, licenseType);
        writer.writeNamedValue(dxfParameters, licenseType, 47, getMiterLimit(), "AcDbHatch");
        // The seed point count is written before the points so that it precedes them.
        writer.writeValue(licenseType, IntFormatter.format(98, InvokeContext.getDefault()), getDashPhase());
        writer.writeNamedValue(dxfParameters, licenseType, 11, getSeedPointX(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 99, getPathCount(), "AcDbHatch");
        // Indexes seedPoints up to the stored group 98 count rather than the list size. For
        // example, with a count of 2 it writes 10, 20, 10, 20, one X and Y pair per point.
        for (int i = 0; i < getDashPhase(); i++) {
            writer.writeValue(licenseType, IntFormatter.format(10, InvokeContext.getDefault()), seedPoints.get_Item(i).getX());
            writer.writeValue(licenseType, IntFormatter.format(20, InvokeContext.getDefault()), seedPoints.get_Item(i).getY());
        }
        // Gradient groups 450 to 453 precede the color entries, and 453 comes last among them.
        writer.writeNamedValue(dxfParameters, licenseType, 450, getAlpha(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 451, getGradientOneColorMode(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 460, getRadius(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 461, getOriginY(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 452, getSize(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 462, getOriginX(), "AcDbHatch");
        writer.writeNamedValue(dxfParameters, licenseType, 453, getColorIndex(), "AcDbHatch");
        // Each color entry emits only the parts that hold a value, in the order 463, 63 and then
        // 421. An entry with a double and an integer but no short writes 463 and then 421.
        Iterator iterator = gradientColors.iterator();
        try {
            while (iterator.hasNext()) {
                ValueListParser value = (ValueListParser) iterator.next();
                if (value.getDoubles().hasValue()) {
                    writer.writeValue(licenseType, IntFormatter.toText(463), value.getDoubles().getValue());
                }

                if (value.getShorts().hasValue()) {
                    writer.writeValue(licenseType, IntFormatter.toText(63), value.getShorts().getValue());
                }

                if (value.getIntegers().hasValue()) {
                    writer.writeValue(licenseType, IntFormatter.toText(421), value.getIntegers().getValue());
                }

            }
        } finally {
            // The finally block disposes the iterator if it implements Disposable, even when a
            // write throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The gradient name, group 470, is written after all color entries.
        writer.writeNamedValue(dxfParameters, licenseType, 470, getGradientName(), "AcDbHatch");
        // Extended data is written last.
        writer.writeExtendedData(licenseType, getExtendedData());
    }
}

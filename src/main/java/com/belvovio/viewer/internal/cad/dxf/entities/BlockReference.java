/*
 * Models a block insertion as a set of DXF group-code parameters and writes them out as subclass
 * data. The constructor creates each parameter through DxfParameterFactory, binding it to a group
 * code and a subclass name, and registers the position and extrusion points the same way. The
 * getters and setters then read and change those parameter objects. writeSubclassData emits the
 * common entity data, the subclass marker and then each group in a fixed order, ending with
 * extended data. Group code 66 exists twice, once per subclass name, and one shared test decides
 * which of the two is read, set and emitted.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class BlockReference extends DwgExtrudableEntity {

    // private fields
    private final ShortParameter rowCount;
    private final DoubleParameter columnSpacing;
    private final ShortParameter attributeFlag;
    /**
     * Second parameter for group code 66, kept under the AcDbMInsertBlock subclass; the
     * attribute-flag accessors and writeSubclassData pick between it and attributeFlag.
     */
    private final ShortParameter mInsertAttributeFlag;
    private final Point3d position;
    private final StringParameter blockName;
    private final DoubleParameter rotation;
    private final ShortParameter columnCount;
    private final DoubleParameter rowSpacing;
    private final DoubleParameter scaleX;
    private final DoubleParameter scaleY;
    private final DoubleParameter scaleZ;

    public BlockReference() {
        super();
        this.setDxfType(15);

        // The extrusion point and the position are registered under the same subclass name used
        // for the parameters below.
        getExtrusion().register("AcDbBlockReference", this);

        attributeFlag = (ShortParameter) DxfParameterFactory.createFromObject(66, this, "AcDbBlockReference");
        mInsertAttributeFlag = (ShortParameter) DxfParameterFactory.createFromObject(66, this, "AcDbMInsertBlock");
        blockName = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbBlockReference");
        // Group codes 10, 20 and 30 carry the X, Y and Z coordinates; writeSubclassData emits them
        // under the same codes.
        position = Point3d.create(10, 20, 30);
        position.register("AcDbBlockReference", this);

        scaleX = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbBlockReference");
        scaleY = (DoubleParameter) DxfParameterFactory.createFromObject(42, this, "AcDbBlockReference");
        scaleZ = (DoubleParameter) DxfParameterFactory.createFromObject(43, this, "AcDbBlockReference");
        rotation = (DoubleParameter) DxfParameterFactory.createFromObject(50, this, "AcDbBlockReference");

        rowCount = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbBlockReference");
        columnCount = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbBlockReference");
        columnSpacing = (DoubleParameter) DxfParameterFactory.createFromObject(44, this, "AcDbBlockReference");
        rowSpacing = (DoubleParameter) DxfParameterFactory.createFromObject(45, this, "AcDbBlockReference");

        // The scales start at 1.0 with their set flag cleared, so the stored value is 1.0 while
        // the parameters still report that nothing was set.
        scaleX.setValue(1.0);
        scaleY.setValue(1.0);
        scaleZ.setValue(1.0);
        scaleX.setValueSet(false); // we consider them initially as default values
        scaleY.setValueSet(false);
        scaleZ.setValueSet(false);
    }

    public final short getRowCount() {
        return this.rowCount.getValueOrDefault();
    }

    public final void setRowCount(short value) {
        this.rowCount.setValue(value);
    }

    public final double getColumnSpacing() {
        return this.columnSpacing.getValueOrDefault();
    }

    public final void setColumnSpacing(double value) {
        this.columnSpacing.setValue(value);
    }

    public final short getAttributeFlag() {
        // Reads the AcDbMInsertBlock copy only when the AcDbBlockReference entry for code 66 is
        // not using its default and the AcDbMInsertBlock entry is; in every other case, including
        // both or neither using the default, the AcDbBlockReference copy is returned.
        if (!entriesByName.get_Item("AcDbBlockReference").getParameter(66).isDefaultUsed() &&
                entriesByName.get_Item("AcDbMInsertBlock").getParameter(66).isDefaultUsed())
            return this.mInsertAttributeFlag.getValueOrDefault();
        else
            return this.attributeFlag.getValueOrDefault();
    }

    public final void setAttributeFlag(short value) {

        // Applies the same test as getAttributeFlag, so a value stored here lands in the parameter
        // the getter reads back, as long as neither entry's default-use state changes in between.
        if (!entriesByName.get_Item("AcDbBlockReference").getParameter(66).isDefaultUsed() &&
                entriesByName.get_Item("AcDbMInsertBlock").getParameter(66).isDefaultUsed())
            this.mInsertAttributeFlag.setValue(value);
        else
            this.attributeFlag.setValue(value);
    }

    public final Point3d getPosition() {
        // Returns the stored point object itself; with no setter and a final field, position
        // always refers to the point made in the constructor.
        return this.position;
    }

    public final String getBlockName() {
        return this.blockName.getValueOrDefault();
    }

    public final void setBlockName(String value) {
        this.blockName.setValue(value);
    }

    public final double getRotation() {
        return this.rotation.getValueOrDefault();
    }

    public final void setRotation(double value) {
        this.rotation.setValue(value);
    }

    public final short getColumnCount() {
        return this.columnCount.getValueOrDefault();
    }

    public final void setColumnCount(short value) {
        this.columnCount.setValue(value);
    }

    public final double getRowSpacing() {
        return this.rowSpacing.getValueOrDefault();
    }

    public final void setRowSpacing(double value) {
        this.rowSpacing.setValue(value);
    }

    public final double getScaleX() {
        return this.scaleX.getValueOrDefault();
    }

    public final void setScaleX(double value) {
        this.scaleX.setValue(value);
    }

    public final double getScaleY() {
        return this.scaleY.getValueOrDefault();
    }

    public final void setScaleY(double value) {
        this.scaleY.setValue(value);
    }

    public final double getScaleZ() {
        return this.scaleZ.getValueOrDefault();
    }

    public final void setScaleZ(double value) {
        this.scaleZ.setValue(value);
    }

    @Override
    public int getDwgTypeCode() {
        return 7;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        // Common entity data goes first, then the subclass marker; the groups after it appear in
        // the order of the calls below.
        writeEntity(writer, stream);
        writer.writeCodeValue(stream, "100", "AcDbBlockReference");
        // Uses the getAttributeFlag test to choose the subclass name for code 66, so the value
        // written comes from the same parameter the name labels.
        if (!entriesByName.get_Item("AcDbBlockReference").getParameter(66).isDefaultUsed() &&
                entriesByName.get_Item("AcDbMInsertBlock").getParameter(66).isDefaultUsed())
            writer.writeParameter(entriesByName, stream, 66, this.getAttributeFlag(), "AcDbMInsertBlock");
        else
            writer.writeParameter(entriesByName, stream, 66, this.getAttributeFlag(), "AcDbBlockReference");

        // Group codes passed to writeCodeValue are formatted as strings using the current invoke
        // context.
        InvokeContext context = InvokeContext.current();
        // Block name and position go through writeCodeValue with no entriesByName lookup, unlike
        // the groups written with writeParameter below.
        writer.writeCodeValue(stream, IntFormatter.format(2, context), this.getBlockName());

        writer.writeCodeValue(stream, IntFormatter.format(10, context), this.position.getX());
        writer.writeCodeValue(stream, IntFormatter.format(20, context), this.position.getY());
        writer.writeCodeValue(stream, IntFormatter.format(30, context), this.position.getZ());

        writer.writeParameter(entriesByName, stream, 41, this.getScaleX(), "AcDbBlockReference");
        writer.writeParameter(entriesByName, stream, 42, this.getScaleY(), "AcDbBlockReference");
        writer.writeParameter(entriesByName, stream, 43, this.getScaleZ(), "AcDbBlockReference");

        writer.writeParameter(entriesByName, stream, 50, this.getRotation(), "AcDbBlockReference");

        writer.writeParameter(entriesByName, stream, 70, this.getRowCount(), "AcDbBlockReference");
        writer.writeParameter(entriesByName, stream, 71, this.getColumnCount(), "AcDbBlockReference");

        writer.writeParameter(entriesByName, stream, 44, this.getColumnSpacing(), "AcDbBlockReference");
        writer.writeParameter(entriesByName, stream, 45, this.getRowSpacing(), "AcDbBlockReference");

        // Each extrusion component is read from getExtrusion and written under 210, 220 and 230
        // within the AcDbBlockReference subclass.
        writer.writeParameter(entriesByName, stream, 210, this.getExtrusion().getX(), "AcDbBlockReference");
        writer.writeParameter(entriesByName, stream, 220, this.getExtrusion().getY(), "AcDbBlockReference");
        writer.writeParameter(entriesByName, stream, 230, this.getExtrusion().getZ(), "AcDbBlockReference");

        // Extended data follows all subclass groups.
        writer.writeExtendedData(stream, getObjectFactory());
    }
}

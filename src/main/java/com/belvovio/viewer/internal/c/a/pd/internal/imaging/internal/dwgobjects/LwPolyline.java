/*
 * Represents a lightweight polyline entity and writes it out as DXF group codes. Scalar properties
 * such as flags, widths, elevation and thickness live in tagged data values, while vertices,
 * widths and bulges live in separate lists matched by index. The constructor creates and registers
 * the values under the "AcDbPolyline" subclass name, and the accessors read or replace them.
 * writeDxf then emits the entity header, the scalar tags, one record per vertex with its matching
 * list entries, and finally the normal and extension data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;

public class LwPolyline extends CadEntity2 {
	private ShortValue layer;
	private StringValue linetype;
	private ItemList<Point2D2> vertices;
	private final DoubleValue elevation;
	private final DoubleValue constantWidth;
	private ItemList<DoubleValue> startWidths;
	private ItemList<DataValue> bulges;
	private final ShortValue flags;
	private ItemList<DoubleValue> endWidths;
	private final DoubleValue thickness;
	private final IntegerValue vertexCount;
	private final DataValue plotStyleId;

	public LwPolyline() {
		setCapacity(20);

		// Unlike the six values created below, these two are built with this entity and the
		// subclass name passed in, and they are not handed to addField.
		layer = (ShortValue) DataValueFactory.create(62, this, "AcDbPolyline");
		linetype = (StringValue) DataValueFactory.create(6, this, "AcDbPolyline");

		getNormal().register("AcDbPolyline", this);

		this.vertexCount = (IntegerValue) DataValueFactory.createForTag(90);
		this.flags = (ShortValue) DataValueFactory.createForTag(70);
		this.constantWidth = (DoubleValue) DataValueFactory.createForTag(43);
		this.elevation = (DoubleValue) DataValueFactory.createForTag(38);
		this.thickness = (DoubleValue) DataValueFactory.createForTag(39);
		this.plotStyleId = DataValueFactory.createForTag(91);

		// These six values are registered under the subclass name. writeDxf still writes each of
		// them explicitly through its getter rather than looping over registered fields.
		addField("AcDbPolyline", this.vertexCount);
		addField("AcDbPolyline", this.flags);
		addField("AcDbPolyline", this.constantWidth);
		addField("AcDbPolyline", this.elevation);
		addField("AcDbPolyline", this.thickness);
		addField("AcDbPolyline", this.plotStyleId);

		// All four lists start empty, so a new polyline writes no vertex records until they are
		// filled.
		vertices = new ItemList<Point2D2>();
		endWidths = new ItemList<DoubleValue>();
		startWidths = new ItemList<DoubleValue>();
		bulges = new ItemList<DataValue>();
	}

	public final ShortValue getLayer() {
		return layer;
	}

	public final void setLayer(ShortValue value) {
		layer = value;
	}

	public final StringValue getLinetype() {
		return linetype;
	}

	public final void setLinetype(StringValue value) {
		linetype = value;
	}


	public final ItemList<Point2D2> getVertices() {
		return vertices;
	}

	/**
	 * The setters swap in a new list reference without checking its size against the other lists.
	 * writeDxf tolerates lists of different lengths by matching entries on index.
	 */
	public final void setVertices(ItemList<Point2D2> value) {
		vertices = value;
	}

	/**
	 * These getters unwrap the stored value object on every call, so a setter's change shows up in
	 * the next writeDxf.
	 */
	public final double getElevation() {
		return elevation.getValue().doubleValue();
	}

	public final void setElevation(double value) {
		elevation.setValueObject(value);
	}

	public final double getConstantWidth() {
		return constantWidth.getValue().doubleValue();
	}

	public final void setConstantWidth(double value) {
		constantWidth.setValueObject(value);
	}

	public final ItemList<DoubleValue> getStartWidths() {
		return startWidths;
	}

	public final void setStartWidths(ItemList<DoubleValue> value) {
		startWidths = value;
	}

	public final ItemList<DataValue> getBulges() {
		return bulges;
	}

	public final void setBulges(ItemList<DataValue> value) {
		bulges = value;
	}

	public final short getFlags() {
		return flags.getValue().shortValue();
	}

	public final void setFlags(short value) {
		flags.setValueObject(value);
	}

	public final ItemList<DoubleValue> getEndWidths() {
		return endWidths;
	}

	public final void setEndWidths(ItemList<DoubleValue> value) {
		endWidths = value;
	}

	public final double getThickness() {
		return thickness.getValue().doubleValue();
	}

	public final void setThickness(double value) {
		thickness.setValueObject(value);
	}

	/**
	 * The count is kept apart from the vertices list. Adding points does not change it, so it has
	 * to be set to match.
	 */
	public final int getVertexCount() {
		return vertexCount.getValue().intValue();
	}

	public final void setVertexCount(int value) {
		vertexCount.setValueObject(value);
	}

	@Override
	public int getTypeCode() {
		return 77;
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}

    @Override
	public void writeDxf(DwgObjectWriter writer, OffsetStream stream) {
		// The common entity header has to come before the subclass marker and the
		// polyline-specific tags.
		writeEntityHeader(writer, stream);

		writer.writeNamedString(stream, "100", "AcDbPolyline");
		writer.writeObjectValue(stream, layer);
		writer.writeObjectValue(stream, linetype);
		// Tag 90 takes the stored count from getVertexCount, not vertices.size().
		writer.writeTagged(entityCode, stream, 90, getVertexCount(), "AcDbPolyline");
		writer.writeTagged(entityCode, stream, 70, getFlags(), "AcDbPolyline");
		writer.writeTagged(entityCode, stream, 43, getConstantWidth(), "AcDbPolyline");
		writer.writeTagged(entityCode, stream, 38, getElevation(), "AcDbPolyline");
		writer.writeTagged(entityCode, stream, 39, getThickness(), "AcDbPolyline");


		// Each vertex is followed by its per-vertex values, where the lists have an entry for it
		for (int i = 0; i < vertices.size(); i++) {
			// Codes 10 and 20 are formatted with the invariant culture, so the tag text does not
			// depend on the machine's locale.
			writer.writeNamedDouble(stream, Int32Helper.toString(10, CultureInfo3.getInvariantCulture()), vertices.get_Item(i).getX());
			writer.writeNamedDouble(stream, Int32Helper.toString(20, CultureInfo3.getInvariantCulture()), vertices.get_Item(i).getY());
			// Each list is checked on its own and written in the order end width, start width,
			// bulge. For example, with three vertices, one end width and no bulges, vertex 0 gets
			// x, y and its end width, while vertices 1 and 2 get only x and y. List entries past
			// vertices.size() are never written.
			if (i < endWidths.size()) {
				writer.writeObjectValue(stream, endWidths.get_Item(i));
			}
			if (i < startWidths.size()) {
				writer.writeObjectValue(stream, startWidths.get_Item(i));
			}
			if (i < bulges.size()) {
				writer.writeObjectValue(stream, bulges.get_Item(i));
			}
		}
		
		// The normal's three components follow all vertex records, using codes 210, 220 and 230.
		writer.writeTagged(entityCode, stream, 210, getNormal().getX(), "AcDbPolyline");
		writer.writeTagged(entityCode, stream, 220, getNormal().getY(), "AcDbPolyline");
		writer.writeTagged(entityCode, stream, 230, getNormal().getZ(), "AcDbPolyline");
		// Extension data is written last, after the normal.
		writer.writeObjectValue(stream, getExtensionData());	
	}
}

/*
 * Models an entity whose only own field is a group-70 short under the AcDbModelerGeometry
 * subclass. writeTo emits the shared entity data, then the subclass marker and that short, then
 * the modeler data and the extension dictionary, in that fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;

public class ModelerGeometry2 extends ModelerEntity {

	private final ShortValue version = (ShortValue)DataValueFactory.create(70, this, "AcDbModelerGeometry");

	/**
	 * Fixes the object type at 7 for every instance, since no other constructor is defined.
	 */
	public ModelerGeometry2() {
		this.setObjectType(7);
	}

	public final short getVersion() {
		return this.version.getValue().shortValue();
	}

	public final void setVersion(short value) {
		this.version.setValue(value);
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
	}

	@Override
	public void writeTo(DwgObjectWriter writer, OffsetStream stream) {	
		writeEntityData(writer, stream);
		// In DXF the group-100 subclass marker must come before that subclass's groups, so it
		// follows the entity data and precedes the group-70 value.
		writer.writeNamedString(stream, "100", "AcDbModelerGeometry");
		writer.writeValue(HEADER_SIZE, stream, 70, this.getVersion(), "AcDbModelerGeometry");
		writeModelerData(writer, stream);
        writer.writeObjectValue(stream, this.getExtensionDictionary());
	}

}

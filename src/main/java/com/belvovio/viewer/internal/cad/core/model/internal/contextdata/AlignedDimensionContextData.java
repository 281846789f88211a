/*
 * Describes the aligned-dimension variant of object context data: the constructor gives the object
 * type code 7 and creates its parameters through DxfParameterFactory, each tagged with the
 * subclass marker it belongs to. No other members are added, so all behaviour beyond these
 * parameters comes from ContextData.
 */
package com.belvovio.viewer.internal.cad.core.model.internal.contextdata;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;

public class AlignedDimensionContextData extends ContextData {

    public AlignedDimensionContextData() {
        setTypeCode(7);
        // The created parameters are not kept in fields; each call passes this together with a
        // subclass marker, and that is the only link from the new parameter to the object. Calls
        // run in marker order: annotation-scale base first, then dimension, then aligned
        // dimension.
        DxfParameterFactory.createFromObject(0x0154, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x0002, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0125, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x000a, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0014, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0126, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x008c, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x012a, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0123, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0046, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0124, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0047, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0118, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0127, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0128, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0129, this, "AcDbDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x000b,this,"AcDbAlignedDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x0015,this,"AcDbAlignedDimensionObjectContextData");
		DxfParameterFactory.createFromObject(0x001f,this,"AcDbAlignedDimensionObjectContextData");
	}

}

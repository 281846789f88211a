/*
 * Describes the annotation-scale variant of object context data, giving it type code 8 and
 * creating all of its parameters through DxfParameterFactory under the single
 * AcDbAnnotScaleObjectContextData marker.
 */
package com.belvovio.viewer.internal.cad.core.model.internal.contextdata;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;

public class AnnotScaleContextData extends ContextData {

    public AnnotScaleContextData() {
        setTypeCode(8);
        // Every call here uses the same marker, unlike the aligned-dimension variant, where only
        // this first code uses the annotation-scale marker; results are discarded, so the object
        // reaches them only through the factory call that received this.
        DxfParameterFactory.createFromObject(0x0154, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x0046, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x000a, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x0014, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x001e, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x000b,this,"AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x0015,this,"AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x001f,this,"AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x0028, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x0029, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x002a, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x002b, this, "AcDbAnnotScaleObjectContextData");
		DxfParameterFactory.createFromObject(0x0047, this, "AcDbAnnotScaleObjectContextData");
	}

}

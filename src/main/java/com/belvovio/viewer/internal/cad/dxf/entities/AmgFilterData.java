/*
 * Builds an object record with type code 0x18 whose constructor asks DxfParameterFactory for
 * parameters under the "AcAmgFilterDat" subclass name, for group codes 70, 1 through 5, and 290;
 * the returned values are not kept in fields here.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;

public class AmgFilterData extends DwgCompositeObject {

    public AmgFilterData() {
        setTypeCode(0x18);
        DxfParameterFactory.createFromObject(70, this, "AcAmgFilterDat");
        DxfParameterFactory.createFromObject(1, this, "AcAmgFilterDat");
        DxfParameterFactory.createFromObject(2, this, "AcAmgFilterDat");
        DxfParameterFactory.createFromObject(3, this, "AcAmgFilterDat");
        DxfParameterFactory.createFromObject(4, this, "AcAmgFilterDat");
        DxfParameterFactory.createFromObject(5, this, "AcAmgFilterDat");
        DxfParameterFactory.createFromObject(290, this, "AcAmgFilterDat");
    }

}

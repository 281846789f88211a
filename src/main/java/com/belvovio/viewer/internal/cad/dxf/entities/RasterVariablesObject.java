/*
 * Holds raster image settings: a version (group 90), a display flag (70), an image quality (71)
 * and a units code (72). Each is a parameter created by DxfParameterFactory under the
 * AcDbRasterVariables marker. Each getter unboxes getValueOrDefault, and each setter writes
 * through to the parameter. A separate list of group-code/parameter pairs is kept in settings.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 Raster image variables entity.
*/
public class RasterVariablesObject extends DwgCompositeObject {
    private final IntegerParameter version;

    public RasterVariablesObject() {
        setTypeCode(62);
        // settings has no field initializer, so this list is the one the object keeps until
        // setSettings3 replaces it.
        settings = new ObjectList<DictionaryEntry2<Integer, DxfParameter>>();
        // These four parameters are final and set only here, one for each group code listed in the
        // overview.
        this.version = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbRasterVariables");
        this.displayFlag = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbRasterVariables");
        this.imageQuality = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbRasterVariables");
        this.unitsCode = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbRasterVariables");
    }

    /**
     * Declared after the constructor but still assigned by it, because Java places fields by
     * declaration, not by source position.
     */
    private ObjectList<DictionaryEntry2<Integer, DxfParameter>> settings;

    public final ObjectList<DictionaryEntry2<Integer, DxfParameter>> getSettings3() {
        return settings;
    }

    public final void setSettings3(ObjectList<DictionaryEntry2<Integer, DxfParameter>> value) {
        settings = value;
    }

    private final ShortParameter displayFlag;
    private final ShortParameter imageQuality;
    private final ShortParameter unitsCode;

    public final int getVersion() {
        return this.version.getValueOrDefault().intValue();
    }

    public final void setVersion(int value) {
        this.version.setValue(value);
    }

    /**
     * Narrows getValueOrDefault with shortValue, and getImageQuality and getUnitsCode do the same.
     */
    public final short getDisplayFlag() {
        return this.displayFlag.getValueOrDefault().shortValue();
    }

    public final void setDisplayFlag(short value) {
        this.displayFlag.setValue(value);
    }

    public final short getImageQuality() {
        return this.imageQuality.getValueOrDefault().shortValue();
    }

    public final void setImageQuality(short value) {
        this.imageQuality.setValue(value);
    }

    public final short getUnitsCode() {
        return this.unitsCode.getValueOrDefault().shortValue();
    }

    public final void setUnitsCode(short value) {
        this.unitsCode.setValue(value);
    }
}

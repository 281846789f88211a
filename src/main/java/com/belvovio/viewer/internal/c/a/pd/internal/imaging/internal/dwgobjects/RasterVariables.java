/*
 * Object of type 62 that holds four settings, each in a value object created with codes 90, 70, 71
 * and 72 under the AcDbRasterVariables name: a grid size as an integer, and flags, image quality
 * and units as shorts. It also holds a list of entries that pair integer keys with data values.
 * The setting accessors pass straight through to their value objects, which are final and stay
 * with this object for its lifetime.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class RasterVariables extends DwgObject2 {
    /**
     * Unlike the four settings, this list can be swapped wholesale through its setter. The getter
     * returns the live list, so changes made to it show here.
     */
    private ItemList<AliasEntry<Integer, DataValue>> dictionaryEntries;
    private final IntegerValue gridSize;
    private final ShortValue flagsValue;
    private final ShortValue imageQuality;
    private final ShortValue units;

    public RasterVariables() {
        setObjectType(62);
        dictionaryEntries = new ItemList<AliasEntry<Integer, DataValue>>();
        gridSize = (IntegerValue) DataValueFactory.create(90, this,  "AcDbRasterVariables");
        flagsValue = (ShortValue) DataValueFactory.create(70, this, "AcDbRasterVariables");
        imageQuality = (ShortValue) DataValueFactory.create(71, this,  "AcDbRasterVariables");
        units = (ShortValue) DataValueFactory.create(72, this,  "AcDbRasterVariables");
    }

    public final ItemList<AliasEntry<Integer, DataValue>> getDictionaryEntries() {
        return this.dictionaryEntries;
    }

    public final void setDictionaryEntries(ItemList<AliasEntry<Integer, DataValue>> value) {
        this.dictionaryEntries = value;
    }

    public final int getGridSize() {
        return gridSize.getValue();
    }

    public final void setGridSize(int value) {
        gridSize.setValue(value);
    }

    public final short getFlagsValue() {
        return flagsValue.getValue();
    }

    public final void setFlagsValue(short value) {
        flagsValue.setValue(value);
    }

    public final short getImageQuality() {
        return imageQuality.getValue();
    }

    public final void setImageQuality(short value) {
        imageQuality.setValue(value);
    }

    public final short getUnits() {
        return units.getValue();
    }

    public final void setUnits(short value) {
        units.setValue(value);
    }
}

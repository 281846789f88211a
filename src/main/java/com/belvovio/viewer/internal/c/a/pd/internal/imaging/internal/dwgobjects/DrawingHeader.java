/*
 * Stands for a header object with object type 87. Its constructor passes itself, with one fixed
 * dictionary name, to DataValueFactory.create for each of eight codes (90, 170, 91, 92, 62, 93,
 * 171, 94), keeping no reference to the results here. It also carries header values, an extents
 * table and a list of custom properties, all replaceable through setters. accept dispatches the
 * header to a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;

/// 
/// DRAWING HEADER
///  
public class DrawingHeader extends DwgObject2 {
    /**
     * headerValues and extents are never set in the constructor, so their getters return null
     * until a setter is called.
     */
    private FloatCollection headerValues;
    private SortEntitiesTable extents;
    private ItemList<ExtendedDataEntity> customProperties;

    public DrawingHeader() {
        this.setObjectType(87);
        String dictionaryName = "";
        DataValueFactory.create(90, this, dictionaryName);
        DataValueFactory.create(170, this, dictionaryName);
        DataValueFactory.create(91, this, dictionaryName);
        DataValueFactory.create(92, this, dictionaryName);
        DataValueFactory.create(62, this, dictionaryName);
        DataValueFactory.create(93, this, dictionaryName);
        DataValueFactory.create(171, this, dictionaryName);
        DataValueFactory.create(94, this, dictionaryName);
        // Only the custom-property list is created up front, so callers can add to it right away.
        this.customProperties = new ItemList<ExtendedDataEntity>();
    }

    public final FloatCollection getHeaderValues() {
        return this.headerValues;
    }

    public final void setHeaderValues(FloatCollection value) {
        this.headerValues = value;
    }

    public final SortEntitiesTable getExtents() {
        return this.extents;
    }

    public final void setExtents(SortEntitiesTable value) {
        this.extents = value;
    }

    public final ItemList<ExtendedDataEntity> getCustomProperties() {
        return this.customProperties;
    }

    public final void setCustomProperties(ItemList<ExtendedDataEntity> value) {
        this.customProperties = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}

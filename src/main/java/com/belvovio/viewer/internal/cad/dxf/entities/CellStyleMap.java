package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

/// <summary>
/// Represents a table cell-style map with named style-list entries.  This type has DXF subclass markers.
/// Class AcDbCellStyleMap.
/// Group code 1: style-map name.
/// </summary>
public class CellStyleMap extends DwgCompositeObject {
    /// <summary>
    /// Cell style entries.
    /// </summary>
    private ObjectList<ValueListObject> cellStyles;

    /// <summary>
    /// Initializes a new instance of the <see cref="CellStyleMap" /> class.
    /// </summary>
    public CellStyleMap() {
        this.setTypeCode(86);
        DxfParameterFactory.createFromObject(90, this, "AcDbCellStyleMap");
        styleMapName = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbCellStyleMap");
        this.cellStyles = new ObjectList<ValueListObject>();
    }

    public final ObjectList<ValueListObject> getCellStyles() {
        return cellStyles;
    }

    public final void setCellStyles(ObjectList<ValueListObject> value) {
        cellStyles = value;
    }

    /// <summary>
    /// Gets or sets the name of the style map.
    /// </summary>
    /// <value>The name of the style map.</value>
    private final StringParameter styleMapName;

    public final String getStyleMapName() {
        return styleMapName.getValueOrDefault();
    }

    public final void setStyleMapName(String value) {
        styleMapName.setValue(value);
    }

    /// <summary>
    /// Accepts the specified Visitor.
    /// </summary>
    /// <param name="visitor">The Visitor.</param>
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}

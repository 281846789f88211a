/*
 * Models a view-style object. Its constructor sets object type code 95 and asks DataValueFactory
 * for group codes 70, 3 and 290 under the AcDbModelDocViewStyle class name, passing itself as
 * owner. It also holds a replaceable list of integer-keyed DataValue entries, which starts empty.
 * Visitors are routed to the matching visit overload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// <summary>
/// AutoCAD View style class.
/// </summary>
public class ModelDocViewStyle extends DwgObject2 {

    private ItemList<AliasEntry<Integer, DataValue>> viewStyleEntries;

    public final ItemList<AliasEntry<Integer, DataValue>> getViewStyleEntries() {
        return this.viewStyleEntries;
    }

    public final void setViewStyleEntries(ItemList<AliasEntry<Integer, DataValue>> value) {
        this.viewStyleEntries = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ModelDocViewStyle"/> class.
    /// </summary>
    public ModelDocViewStyle() {
        this.setObjectTypeCode(95);
        String xclassName = "AcDbModelDocViewStyle";
        // The returned holders are discarded, so nothing in this class reads these three codes
        // back.
        DataValueFactory.create(70, this, xclassName);
        DataValueFactory.create(3, this, xclassName);
        DataValueFactory.create(290, this, xclassName);
        this.setViewStyleEntries(new ItemList<AliasEntry<Integer, DataValue>>());
    }

    @Override
    public void acceptVisitor(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}

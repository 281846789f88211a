/*
 * Builds a scale object with object type code 94 and asks DataValueFactory for five AcDbScale
 * group-code values with itself as owner, without keeping the returned holders. Visitors are
 * routed to the matching visit overload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;

public class ScaleObject extends DwgObject2 {
    public ScaleObject() {
        this.setObjectTypeCode(94);
        DataValueFactory.create(70, this, "AcDbScale");
        DataValueFactory.create(300, this, "AcDbScale");
        DataValueFactory.create(140, this, "AcDbScale");
        DataValueFactory.create(141, this, "AcDbScale");
        DataValueFactory.create(290, this, "AcDbScale");
    }

    @Override
    public void acceptVisitor(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}

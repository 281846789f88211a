/*
 * Represents a placeholder object that carries no data of its own: it sets its type name, reports
 * the fixed type code 80 and dispatches to the visitor's overload for this class.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class CadPlaceholderObject extends CadBaseObject {
    public CadPlaceholderObject() {
        setTypeName(CadObjectTypeName.ACDBPLACEHOLDER);
    }

    @Override
    public int getObjectTypeCode() {
        return 80;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

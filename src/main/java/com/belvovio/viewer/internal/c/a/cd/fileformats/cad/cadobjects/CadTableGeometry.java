/*
 * Holds one list of CadParameter entries for a table-geometry object. The constructor sets the
 * type to CadObjectTypeName.TABLEGEOMETRY and starts the list empty, so the getters return a
 * non-null list on a fresh object. The list can be read as a java.util.List through
 * ItemList.toJava or as the live ItemList, and it is replaced through fromJava or the
 * package-private setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Contains the geometry and format information about the table
 */
public class CadTableGeometry extends CadBaseObject {
    private ItemList<CadParameter> tableGeometryParams;

    public CadTableGeometry() {
        setTypeName(CadObjectTypeName.TABLEGEOMETRY);
        tableGeometryParams = new ItemList<CadParameter>();
    }

    public List<CadParameter> getTableGeometryParams() {
        return ItemList.toJava(getTableGeometryParamList());
    }

    public ItemList<CadParameter> getTableGeometryParamList() {
        return tableGeometryParams;
    }

    public void setTableGeometryParams(List<CadParameter> value) {
        setTableGeometryParams_internalized(ItemList.fromJava(value));
    }

    void setTableGeometryParams_internalized(ItemList<CadParameter> value) {
        tableGeometryParams = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

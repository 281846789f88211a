/*
 * Holds object context data for a multileader, whose content here is a list of CadParameter
 * annotation-scale parameters kept in an ItemList. The list starts empty. It can be read as a
 * java.util.List or as the ItemList, and replaced from either form. accept dispatches the object
 * to the visitor overload for this type.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadAcDbMLeaderObjectContextDataClass extends CadAcDbObjectContextData {

    private ItemList<CadParameter> annotateScaleParameters;

    public CadAcDbMLeaderObjectContextDataClass() {
        setTypeName(CadObjectTypeName.ACDB_MLEADEROBJECTCONTEXTDATA_CLASS);
        annotateScaleParameters = new ItemList<CadParameter>();
    }


    public List<CadParameter> getAnnotateScaleParameterList() {
        return ItemList.toJava(getParameterItems());
    }

    public ItemList<CadParameter> getParameterItems() {
        return annotateScaleParameters;
    }

    public void setAnnotateScaleParameterList(List<CadParameter> value) {
        // Converts the incoming list to an ItemList, then routes it through the package-private
        // setter, which is the single point where the field is replaced.
        setAnnotateScaleParameterList_internalized(ItemList.fromJava(value));
    }

    /**
     * Package-private, so only code in this package can install an ItemList directly without
     * conversion.
     */
    void setAnnotateScaleParameterList_internalized(ItemList<CadParameter> value) {
        annotateScaleParameters = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

/*
 * History class object that keeps a list of CadParameter values, created empty in the constructor
 * along with the ACSH_HISTORY_CLASS type name. The public setter converts a java.util.List with
 * ItemList.fromJava and stores it through the package-private setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadAcshHistoryClass extends CadBaseObject {
    private ItemList<CadParameter> acshHistoryClassParameters;

    public CadAcshHistoryClass() {
        setTypeName(CadObjectTypeName.ACSH_HISTORY_CLASS);

        // Starts empty, so the raw getter returns a non-null list on a new object.
        acshHistoryClassParameters = new ItemList<CadParameter>();
    }

    public List<CadParameter> getAcshHistoryClassParameterList() {
        return ItemList.toJava(getAcshHistoryClassParametersRaw());
    }

    public ItemList<CadParameter> getAcshHistoryClassParametersRaw() {
        return acshHistoryClassParameters;
    }

    public void setAcshHistoryClassParameterList(List<CadParameter> value) {
        // The converted list replaces the stored one rather than being appended to it.
        setAcshHistoryClassParameterList_internalized(ItemList.fromJava(value));
    }

    void setAcshHistoryClassParameterList_internalized(ItemList<CadParameter> value) {
        // This setter is package-private and there is no public raw setter, so outside code can
        // replace the list only through the java.util.List setter.
        acshHistoryClassParameters = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

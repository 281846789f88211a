/*
 * Pyramid class object built on CadDbEvalExpr that keeps two independent parameter lists: history
 * node parameters and pyramid parameters. Each list starts empty, can be read raw or as a
 * converted java.util.List, and is replaced by converting through ItemList.fromJava into a
 * package-private setter. The constructor assigns the ACSH_PYRAMID_CLASS type name.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadAcshPyramidClass extends CadDbEvalExpr {
    private ItemList<CadParameter> shHistoryNodeParameters;
    private ItemList<CadParameter> shPyramidParameters;

    public CadAcshPyramidClass() {
        // The type name is set after the superclass constructor has run, so this value replaces
        // any type name assigned there.
        setTypeName(CadObjectTypeName.ACSH_PYRAMID_CLASS);

        // Both lists start empty, so their raw getters return non-null lists on a new object.
        shHistoryNodeParameters = new ItemList<CadParameter>();
        shPyramidParameters = new ItemList<CadParameter>();
    }

    public List<CadParameter> getShHistoryNodeParameterList() {
        return ItemList.toJava(getShHistoryNodeParametersRaw());
    }

    public ItemList<CadParameter> getShHistoryNodeParametersRaw() {
        return shHistoryNodeParameters;
    }

    public void setShHistoryNodeParameterList(List<CadParameter> value) {
        // The converted list replaces the stored history node list.
        setShHistoryNodeParameterList_internalized(ItemList.fromJava(value));
    }

    void setShHistoryNodeParameterList_internalized(ItemList<CadParameter> value) {
        // This setter is package-private, so outside code must go through the java.util.List
        // setter.
        shHistoryNodeParameters = value;
    }

    public List<CadParameter> getShPyramidParameterList() {
        return ItemList.toJava(getShPyramidParametersRaw());
    }

    public ItemList<CadParameter> getShPyramidParametersRaw() {
        return shPyramidParameters;
    }

    public void setShPyramidParameterList(List<CadParameter> value) {
        // The converted list replaces the stored pyramid list; the history node list is
        // unaffected.
        setShPyramidParameterList_internalized(ItemList.fromJava(value));
    }

    void setShPyramidParameterList_internalized(ItemList<CadParameter> value) {
        // This setter is package-private, just like the history node setter.
        shPyramidParameters = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

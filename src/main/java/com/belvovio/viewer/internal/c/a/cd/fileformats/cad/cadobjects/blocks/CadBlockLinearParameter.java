/*
 * Models a linear parameter as a two-point parameter base plus a list of CadParameter objects held
 * in an ItemList. Two access pairs share that one field. The ItemList store methods work on it
 * directly, while the java.util.List methods convert through ItemList.toJava and
 * ItemList.fromJava.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * The BlockLinearParameter class.
 **/
public class CadBlockLinearParameter extends CadBlock2PtParameters {
    /**
     * Non-null after construction; setParameterStore replaces it with whatever reference it is
     * given.
     */
    private ItemList<CadParameter> parameters;

    /**
     * Initializes a new instance of the {@link CadBlockLinearParameter} class.
     **/
    public CadBlockLinearParameter() {
        setTypeName(CadObjectTypeName.BLOCKLINEARPARAMETER);
        parameters = new ItemList<CadParameter>();
    }

    public List<CadParameter> getBlockLinearParameterList() {
        // Each call converts the current store with ItemList.toJava.
        return ItemList.toJava(getParameterStore());
    }

    public ItemList<CadParameter> getParameterStore() {
        return parameters;
    }

    public void setBlockLinearParameterList(List<CadParameter> value) {
        // Goes through setParameterStore, so both setters end at the same field.
        setParameterStore(ItemList.fromJava(value));
    }

    public void setParameterStore(ItemList<CadParameter> value) {
        parameters = value;
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}

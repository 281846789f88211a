/*
 * Models a scale action as a block action with a base point plus a list of CadParameter elements
 * in an ItemList that the constructor creates empty. Reads go through the store getter or the List
 * getter, which converts with ItemList.toJava. Writes from outside the package go through the List
 * setter, which converts with ItemList.fromJava before the package-private setter assigns the
 * result.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * The BlockScaleAction class.
 **/
public class CadBlockScaleAction extends CadBlockActionWithBasePt {
    private ItemList<CadParameter> elements;

    /**
     * Initializes a new instance of the {@link CadBlockScaleAction} class.
     **/
    public CadBlockScaleAction() {
        setTypeName(CadObjectTypeName.BLOCKSCALEACTION);
        elements = new ItemList<CadParameter>();
    }

    public List<CadParameter> getBlockScaleActionList() {
        return ItemList.toJava(getElementStore());
    }

    public ItemList<CadParameter> getElementStore() {
        return elements;
    }

    public void setBlockScaleActionList(List<CadParameter> value) {
        setBlockScaleActionList_internalized(ItemList.fromJava(value));
    }

    void setBlockScaleActionList_internalized(ItemList<CadParameter> value) {
        elements = value;
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}

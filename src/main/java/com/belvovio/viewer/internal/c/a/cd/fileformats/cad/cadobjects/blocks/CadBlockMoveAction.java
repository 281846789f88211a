/*
 * Models a move action as a block action plus a list of CadParameter elements in an ItemList.
 * Public code can read the store directly or as a java.util.List. It can replace the store only
 * through the List setter, which converts with ItemList.fromJava and passes the result to a
 * package-private setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * The BlockMoveAction class.
 **/
public class CadBlockMoveAction extends CadBlockAction {
    /**
     * Starts empty in the constructor; only the package-private setter replaces it.
     */
    private ItemList<CadParameter> elements;

    /**
     * Initializes a new instance of the {@link CadBlockMoveAction} class.
     **/
    public CadBlockMoveAction() {
        setTypeName(CadObjectTypeName.BLOCKMOVEACTION);
        elements = new ItemList<CadParameter>();
    }

    public List<CadParameter> getCadBlockMoveActionElements() {
        // Each call converts the current store with ItemList.toJava.
        return ItemList.toJava(getElementStore());
    }

    public ItemList<CadParameter> getElementStore() {
        return elements;
    }

    public void setCadBlockMoveActionElements(List<CadParameter> value) {
        setCadBlockMoveActionElements_internalized(ItemList.fromJava(value));
    }

    void setCadBlockMoveActionElements_internalized(ItemList<CadParameter> value) {
        elements = value;
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}

/*
 * Models a rotate action as a block action with a base point plus a list of CadParameter elements
 * in an ItemList that the constructor creates empty. The List getter and setter convert through
 * ItemList.toJava and ItemList.fromJava. The store getter returns the field, and the
 * package-private setter replaces it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * The BlockRotateAction class.
 **/
public class CadBlockRotateAction extends CadBlockActionWithBasePt {
    private ItemList<CadParameter> elements;

    /**
     * Initializes a new instance of the {@link CadBlockRotateAction} class.
     **/
    public CadBlockRotateAction() {
        setTypeName(CadObjectTypeName.BLOCKROTATEACTION);
        elements = new ItemList<CadParameter>();
    }

    public List<CadParameter> getCadBlockRotationAction() {
        return ItemList.toJava(getElementStore());
    }

    public ItemList<CadParameter> getElementStore() {
        return elements;
    }

    public void setCadBlockRotationAction(List<CadParameter> value) {
        // Converts first, then assigns through the package-private setter, so public callers never
        // hand an ItemList in directly.
        setCadBlockRotationAction_internalized(ItemList.fromJava(value));
    }

    void setCadBlockRotationAction_internalized(ItemList<CadParameter> value) {
        elements = value;
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}

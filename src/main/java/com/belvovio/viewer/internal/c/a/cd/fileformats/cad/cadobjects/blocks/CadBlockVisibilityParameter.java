/*
 * Models a visibility parameter as a one-point parameter base plus a list of CadParameter objects
 * in an ItemList that the constructor creates empty. Both the store accessors and the
 * java.util.List accessors act on that one field, the List ones converting through ItemList.toJava
 * and ItemList.fromJava.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * The BlockVisibilityParameter class.
 **/
public class CadBlockVisibilityParameter extends CadBlock1PtParameters {
    /**
     * setParameterStore replaces this with whatever reference it is given.
     */
    private ItemList<CadParameter> parameters;

    /**
     * Initializes a new instance of the {@link CadBlockVisibilityParameter} class.
     **/
    public CadBlockVisibilityParameter() {
        setTypeName(CadObjectTypeName.BLOCKVISIBILITYPARAMETER);
        parameters = new ItemList<CadParameter>();
    }

    public List<CadParameter> getBlockVisibilityParameterList() {
        return ItemList.toJava(getParameterStore());
    }

    public ItemList<CadParameter> getParameterStore() {
        return parameters;
    }

    public void setBlockVisibilityParameterList(List<CadParameter> value) {
        // Converts, then assigns through setParameterStore, so both setters share one path.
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

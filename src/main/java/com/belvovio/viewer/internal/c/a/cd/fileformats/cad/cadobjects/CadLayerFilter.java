package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * A layer filter holding a list of layer names.
 */
public class CadLayerFilter extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject {
    private ItemList<String> layerNameList;

    /**
     * Gets a list of layer names.
     */
    public final List<String> getLayerNames() {
        // A Java-list view of the stored ItemList; this getter and getLayerNameList read the same
        // field.
        return ItemList.toJava(this.getLayerNameList());
    }

    /**
     * Gets a list of layer names.
     */
    public final ItemList<String> getLayerNameList() {
        return layerNameList;
    }

    /**
     * Sets a list of layer names.
     */
    public final void setLayerNames(List<String> layerNames) {
        // Converts once, and setLayerNameList then stores the result as given.
        this.setLayerNameList(ItemList.fromJava(layerNames));
    }

    public final void setLayerNameList(ItemList<String> value) {
        layerNameList = value;
    }

    public CadLayerFilter() {
        this.setObjectType(CadObjectTypeName.LAYER_FILTER);
        // Starts with an empty list rather than null.
        this.setLayerNameList(new ItemList<String>());
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

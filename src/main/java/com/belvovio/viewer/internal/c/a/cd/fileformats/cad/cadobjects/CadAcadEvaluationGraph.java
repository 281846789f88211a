/*
 * Represents an evaluation graph object as two ItemList-backed collections: raw code/value pairs
 * and integer bit-long attributes. Each collection can be read or replaced either as the ItemList
 * itself or as a java.util.List converted through ItemList.toJava and ItemList.fromJava. The
 * object reports type code 118 and passes itself to the visitor's visit overload.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadAcadEvaluationGraph extends CadBaseObject {
    private ItemList<CadCodeValue> objects;
    private ItemList<Integer> attributeBitLongs;

    public CadAcadEvaluationGraph() {
        setTypeName(CadObjectTypeName.ACAD_EVALUATION_GRAPH);

        // Both lists start empty, so the raw getters return a non-null ItemList on a new object.
        objects = new ItemList<CadCodeValue>();
        setAttributeBitLongsRaw(new ItemList<Integer>());
    }

    public List<CadCodeValue> getObjects() {
        return ItemList.toJava(getObjectsRaw());
    }

    public ItemList<CadCodeValue> getObjectsRaw() {
        return objects;
    }

    public void setObjects(List<CadCodeValue> value) {
        // The converted ItemList replaces the stored field outright; nothing is merged with the
        // previous contents.
        setObjectsRaw(ItemList.fromJava(value));
    }

    public void setObjectsRaw(ItemList<CadCodeValue> value) {
        objects = value;
    }

    public final List<Integer> getAttributeBitLongList() {
        return ItemList.toJava(getAttributeBitLongsRaw());
    }

    public final ItemList<Integer> getAttributeBitLongsRaw() {
        return attributeBitLongs;
    }

    public final void setAttributeBitLongList(List<Integer> value) {
        setAttributeBitLongsRaw(ItemList.fromJava(value));
    }

    public final void setAttributeBitLongsRaw(ItemList<Integer> value) {
        attributeBitLongs = value;
    }

    @Override
    public int getTypeCode() {
        // This fixed numeric type code overrides the base class value for this object kind.
        return 118;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

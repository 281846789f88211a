/*
 * Block reference entity that holds a raw list of code/value pairs plus an insertion point, block
 * header and viewport handles, an internal type name and a subclass name. The code/value list can
 * be read or replaced as an ItemList or as a converted java.util.List. The constructor makes both
 * the list and the insertion point non-null. Unlike the other visited classes here, it dispatches
 * to the visitor's visitOther.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadAcidBlockReferenceEntity extends CadEntityBase {
    /**
     * Starts as an empty ItemList from the constructor; only the raw setter can make it null.
     */
    private ItemList<CadCodeValue> cadCodeValues;
    private String internalTypeName;
    private String subClassName;
    private Cad3DPoint insertionPoint;
    private String blockHeaderHandle;
    private String viewPortHandle;

    public final List<CadCodeValue> getCadCodeValues() {
        return ItemList.toJava(getCadCodeValuesRaw());
    }

    public final ItemList<CadCodeValue> getCadCodeValuesRaw() {
        return cadCodeValues;
    }

    public final void setCadCodeValues(List<CadCodeValue> value) {
        setCadCodeValuesRaw(ItemList.fromJava(value));
    }

    public final void setCadCodeValuesRaw(ItemList<CadCodeValue> value) {
        cadCodeValues = value;
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.ACIDBLOCKREFERENCE;
    }

    public final String getInternalTypeName() {
        return internalTypeName;
    }

    final void setInternalTypeName_internalized(final String value) {
        // This setter is package-private, so only code in this package can assign the internal
        // type name.
        internalTypeName = value;
    }

    public final String getSubClassName() {
        return subClassName;
    }

    public final void setSubClassName(final String value) {
        subClassName = value;
    }

    public CadAcidBlockReferenceEntity() {
        // Both the list and the point are created here, so their getters return non-null objects
        // on a new entity. The handles and names start as null.
        setCadCodeValuesRaw(new ItemList<CadCodeValue>());

        setInsertionPoint(new Cad3DPoint());
    }

    public final Cad3DPoint getInsertionPoint() {
        return insertionPoint;
    }

    public final void setInsertionPoint(Cad3DPoint value) {
        insertionPoint = value;
    }

    public final String getBlockHeaderHandle() {
        return blockHeaderHandle;
    }

    public final void setBlockHeaderHandle(String value) {
        blockHeaderHandle = value;
    }

    public final String getViewPortHandle() {
        return viewPortHandle;
    }

    public final void setViewPortHandle(String value) {
        viewPortHandle = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The visitor receives this entity through visitOther, not a type-specific visit overload.
        visitor.visitOther(this);
    }
}

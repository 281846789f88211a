/*
 * Models a stretch action as a block action holding a list of CadBlockStretchActionElement
 * entries. It also holds optional values for group codes 92, 93, 72, 73, 140, 141, 280, 301 and
 * 302, all annotated with the "AcDbBlockStretchAction" marker. Numeric values live in primitives
 * initialised to a per-type marker value (Integer.MIN_VALUE, Short.MIN_VALUE or NaN), which
 * getters turn into null and setters restore on null, while strings use null directly. The element
 * list sits in one ItemList shared by the store accessors and the java.util.List accessors.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * The BlockStretchAction class.
 **/
public class CadBlockStretchAction extends CadBlockAction {
    private static final String subclassMarker = "AcDbBlockStretchAction";
    /**
     * Both int fields use Integer.MIN_VALUE as unset, so that exact value reads back as null.
     */
    private int attribute92 = Integer.MIN_VALUE; // 92
    private int attribute93 = Integer.MIN_VALUE; // 93
    /**
     * Short.MIN_VALUE (-32768) marks each short field unset; any other short value round-trips
     * unchanged.
     */
    private short attribute72 = Short.MIN_VALUE; // 72
    private short attribute73 = Short.MIN_VALUE; // 73
    /**
     * NaN marks codes 140 and 141 unset, so a NaN passed in by a caller cannot be told apart from
     * null.
     */
    private double attribute141 = Double.NaN; // 141
    private double attribute140 = Double.NaN; // 140
    /**
     * Created empty by the constructor; setElementStore replaces it with whatever reference it is
     * given.
     */
    private ItemList<CadBlockStretchActionElement> elements;
    /**
     * Strings carry no marker value; null means unset.
     */
    private String attribute301; // 301
    private String attribute302; // 302
    private short attribute280 = Short.MIN_VALUE; // 280

    /**
     * Initializes a new instance of the {@link CadBlockStretchAction} class.
     **/
    public CadBlockStretchAction() {
        setTypeName(CadObjectTypeName.BLOCKSTRETCHACTION);
        // Uses the public setter, so construction and later replacement share one assignment path.
        setElementStore(new ItemList<CadBlockStretchActionElement>());
    }

    public final List<CadBlockStretchActionElement> getBlockStretchActionElements() {
        // Each call converts the current store with ItemList.toJava.
        return ItemList.toJava(getElementStore());
    }

    public final ItemList<CadBlockStretchActionElement> getElementStore() {
        return elements;
    }

    public final void setBlockStretchActionElements(List<CadBlockStretchActionElement> value) {
        // Converts the incoming List with ItemList.fromJava, then assigns through setElementStore.
        setElementStore(ItemList.fromJava(value));
    }

    public final void setElementStore(ItemList<CadBlockStretchActionElement> value) {
        elements = value;
    }

    @MemberName(value = "getAttribute92")
    @CadEntityMapping(code = 92, version = 1, dxfName = subclassMarker)
    public final Integer getAttribute92() {
        // For example, after setAttribute92(12) this returns 12, and after setAttribute92(null)
        // the field holds Integer.MIN_VALUE and this returns null.
        if (Integer.MIN_VALUE == attribute92) {
            return null;
        }
        return attribute92;
    }

    @MemberName(value = "setAttribute92")
    @CadEntityMapping(code = 92, version = 1, dxfName = subclassMarker)
    public final void setAttribute92(Integer value) {
        // Null is tested before unboxing, so a null argument stores the unset marker instead of
        // throwing.
        attribute92 = value == null ? Integer.MIN_VALUE : value;
    }

    @MemberName(value = "getAttribute301")
    @CadValueMapping(code = 301, version = 1, dxfName = subclassMarker)
    public final String getAttribute301() {
        return attribute301;
    }

    @MemberName(value = "setAttribute301")
    @CadValueMapping(code = 301, version = 1, dxfName = subclassMarker)
    public final void setAttribute301(String value) {
        attribute301 = value;
    }

    @MemberName(value = "getAttribute93")
    @CadEntityMapping(code = 93, version = 1, dxfName = subclassMarker)
    public final Integer getAttribute93() {
        if (Integer.MIN_VALUE == attribute93) {
            return null;
        }
        return attribute93;
    }

    @MemberName(value = "setAttribute93")
    @CadEntityMapping(code = 93, version = 1, dxfName = subclassMarker)
    public final void setAttribute93(Integer value) {
        attribute93 = value == null ? Integer.MIN_VALUE : value;
    }

    @MemberName(value = "getAttribute302")
    @CadValueMapping(code = 302, version = 1, dxfName = subclassMarker)
    public final String getAttribute302() {
        return attribute302;
    }

    @MemberName(value = "setAttribute302")
    @CadValueMapping(code = 302, version = 1, dxfName = subclassMarker)
    public final void setAttribute302(String value) {
        attribute302 = value;
    }

    @MemberName(value = "getAttribute72")
    @CadAttributeMapping(code = 72, version = 1, dxfName = subclassMarker)
    public final Short getAttribute72() {
        // Same pattern as the int getters with Short.MIN_VALUE: setAttribute72((short) 3) reads
        // back 3, and setAttribute72(null) reads back null.
        if (Short.MIN_VALUE == attribute72) {
            return null;
        }
        return attribute72;
    }

    @MemberName(value = "setAttribute72")
    @CadAttributeMapping(code = 72, version = 1, dxfName = subclassMarker)
    public final void setAttribute72(Short value) {
        attribute72 = value == null ? Short.MIN_VALUE : value;
    }

    @MemberName(value = "getAttribute73")
    @CadAttributeMapping(code = 73, version = 1, dxfName = subclassMarker)
    public final Short getAttribute73() {
        if (Short.MIN_VALUE == attribute73) {
            return null;
        }
        return attribute73;
    }

    @MemberName(value = "setAttribute73")
    @CadAttributeMapping(code = 73, version = 1, dxfName = subclassMarker)
    public final void setAttribute73(Short value) {
        attribute73 = value == null ? Short.MIN_VALUE : value;
    }

    @MemberName(value = "getAttribute141")
    @CadCodeMapping(code = 141, version = 1, dxfName = subclassMarker)
    public final Double getAttribute141() {
        // Reports the NaN marker as null. For example, setAttribute141(0.5) makes this return 0.5,
        // and setAttribute141(null) makes it return null.
        if (DoubleUtils.isNaN(attribute141)) {
            return null;
        }
        return attribute141;
    }

    @MemberName(value = "setAttribute141")
    @CadCodeMapping(code = 141, version = 1, dxfName = subclassMarker)
    public final void setAttribute141(Double value) {
        attribute141 = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getAttribute140")
    @CadCodeMapping(code = 140, version = 1, dxfName = subclassMarker)
    public final Double getAttribute140() {
        if (DoubleUtils.isNaN(attribute140)) {
            return null;
        }
        return attribute140;
    }

    @MemberName(value = "setAttribute140")
    @CadCodeMapping(code = 140, version = 1, dxfName = subclassMarker)
    public final void setAttribute140(Double value) {
        attribute140 = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getAttribute280")
    @CadAttributeMapping(code = 280, version = 1, dxfName = subclassMarker)
    public final Short getAttribute280() {
        // Code 280 follows the same Short.MIN_VALUE rule, so -32768 cannot be kept as a real
        // value.
        if (Short.MIN_VALUE == attribute280) {
            return null;
        }
        return attribute280;
    }

    @MemberName(value = "setAttribute280")
    @CadAttributeMapping(code = 280, version = 1, dxfName = subclassMarker)
    public final void setAttribute280(Short value) {
        attribute280 = value == null ? Short.MIN_VALUE : value;
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        // Double dispatch: the visitor's overload for this class receives the object.
        entityVisitor.visit(this);
    }
}

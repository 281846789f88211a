/*
 * Models a rotation parameter as a two-point parameter base plus a list of CadParameter objects
 * and two strings under group codes 305 and 306, annotated with the "AcDbBlockRotationParameter"
 * marker. The list lives in one ItemList field shared by the store accessors and the
 * java.util.List accessors, the latter converting with ItemList.toJava and ItemList.fromJava.
 * Every accessor is final, so subclasses cannot change how the list or the strings are stored.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * The BlockRotationParameter class.
 **/
public class CadBlockRotationParameter extends CadBlock2PtParameters {
    private static final String subclassMarker = "AcDbBlockRotationParameter";
    private ItemList<CadParameter> parameters;
    /**
     * Plain references with no marker value: null means unset and is returned as is.
     */
    private String attribute305; // 305
    private String attribute306; // 306

    /**
     * Initializes a new instance of the {@link CadBlockRotationParameter} class.
     **/
    public CadBlockRotationParameter() {
        setTypeName(CadObjectTypeName.BLOCKROTATIONPARAMETER);
        // The constructor installs the empty list through the public setter rather than the field,
        // the same path that later replacements take.
        setParameterStore(new ItemList<CadParameter>());
    }

    public final List<CadParameter> getBlockRotationParameterList() {
        return ItemList.toJava(getParameterStore());
    }

    public final ItemList<CadParameter> getParameterStore() {
        return parameters;
    }

    public final void setBlockRotationParameterList(List<CadParameter> value) {
        // Converts, then stores through setParameterStore, so both setters end at the same field.
        setParameterStore(ItemList.fromJava(value));
    }

    public final void setParameterStore(ItemList<CadParameter> value) {
        parameters = value;
    }

    @MemberName(value = "getAttribute305")
    @CadValueMapping(code = 305, version = 1, dxfName = subclassMarker)
    public final String getAttribute305() {
        return attribute305;
    }

    @MemberName(value = "setAttribute305")
    @CadValueMapping(code = 305, version = 1, dxfName = subclassMarker)
    public final void setAttribute305(String value) {
        attribute305 = value;
    }

    @MemberName(value = "getAttribute306")
    @CadValueMapping(code = 306, version = 1, dxfName = subclassMarker)
    public final String getAttribute306() {
        return attribute306;
    }

    @MemberName(value = "setAttribute306")
    @CadValueMapping(code = 306, version = 1, dxfName = subclassMarker)
    public final void setAttribute306(String value) {
        attribute306 = value;
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}

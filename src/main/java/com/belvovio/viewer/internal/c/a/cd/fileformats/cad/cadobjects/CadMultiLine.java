/*
 * Holds the data of a multiline entity: a start point, style name and handle, flags, scale, counts
 * and justification. Each is mapped to group codes under the subclass marker through annotations
 * on its accessor pair. Per-vertex geometry lives in a list of CadMultiLineVectorBlock, exposed
 * both as an ItemList and as a java.util.List converted through ItemList.toJava and fromJava. The
 * extrusion-direction accessors are overridden only to attach a point mapping, and they delegate
 * to the base class. visit passes the entity to a CadObjectVisitor2.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadMultiLine extends CadExtrudedEntityBase {
    private final static String SUBCLASS_MARKER = "AcDbMline";
    private Cad3DPoint defaultPoint = new Cad3DPoint();
    /**
     * Plain count held independently of the vector block list; nothing here keeps the two in step.
     */
    private short numberOfStyleElements;
    private ItemList<CadMultiLineVectorBlock> vectorBlocks;
    private Cad3DPoint startPoint;
    private String styleName;
    private short flags;
    private double scale;
    private String styleHandle;
    /**
     * Also stored separately from vectorBlocks, so setting it does not resize the list or check it
     * against the list.
     */
    private short numberOfVertices;
    private short justification;
    private short openClosed;

    /**
     * Start point and vector block list begin non-null; the string fields stay null and the
     * numeric fields stay 0 until set.
     */
    public CadMultiLine() {
        this.setStartPoint(new Cad3DPoint());
        this.setVectorBlockItems(new ItemList<CadMultiLineVectorBlock>());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.MLINE;
    }

    /**
     * Behaviour matches the base class. The override exists to carry a point spec (codes
     * 210/220/230) with index 1, while the start point uses index 0 with codes 10/20/30.
     */
    @Override
    @MemberName(name = "getExtrusionDirection")
    @CadPointSpec(xCode = 210, yCode = 220, zCode = 230, index = 1, subclass = SUBCLASS_MARKER)
    public Cad3DPoint getExtrusionDirection() {
        return super.getExtrusionDirection();
    }

    @Override
    @MemberName(name = "setExtrusionDirection")
    @CadPointSpec(xCode = 210, yCode = 220, zCode = 230, index = 1, subclass = SUBCLASS_MARKER)
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    @MemberName(name = "getNumberOfStyleElements")
    @CadAttributeMapping(code = 73, index = 0, subclass = SUBCLASS_MARKER)
    public final short getNumberOfStyleElements() {
        return numberOfStyleElements;
    }

    @MemberName(name = "setNumberOfStyleElements")
    @CadAttributeMapping(code = 73, index = 0, subclass = SUBCLASS_MARKER)
    public final void setNumberOfStyleElements(short value) {
        numberOfStyleElements = value;
    }

    /**
     * Converts the stored vector block list through ItemList.toJava; setVectorBlocks replaces it
     * through ItemList.fromJava.
     */
    public final List<CadMultiLineVectorBlock> getVectorBlocks() {
        return ItemList.toJava(this.vectorBlockItems());
    }

    /**
     * Returns the stored list itself, so adding blocks to it changes this multiline.
     */
    public final ItemList<CadMultiLineVectorBlock> vectorBlockItems() {
        return this.vectorBlocks;
    }

    public final void setVectorBlocks(List<CadMultiLineVectorBlock> value) {
        this.setVectorBlockItems(ItemList.fromJava(value));
    }

    public final void setVectorBlockItems(ItemList<CadMultiLineVectorBlock> value) {
        this.vectorBlocks = value;
    }

    @Override
    public int getTypeCode() {
        // Fixed for every multiline and different from the code CadMesh returns.
        return 0x2f;
    }

    @MemberName(name = "getStartPoint")
    @CadPointSpec(xCode = 10, yCode = 20, zCode = 30, index = 0, subclass = SUBCLASS_MARKER)
    public final Cad3DPoint getStartPoint() {
        return this.startPoint;
    }

    @MemberName(name = "setStartPoint")
    @CadPointSpec(xCode = 10, yCode = 20, zCode = 30, index = 0, subclass = SUBCLASS_MARKER)
    public final void setStartPoint(Cad3DPoint value) {
        this.startPoint = value;
    }

    /**
     * Code 2 value, read and written as a plain string.
     */
    @MemberName(name = "getStyleName")
    @CadValueMapping(code = 2, index = 0, subclass = SUBCLASS_MARKER)
    public final String getStyleName() {
        return styleName;
    }

    @MemberName(name = "setStyleName")
    @CadValueMapping(code = 2, index = 0, subclass = SUBCLASS_MARKER)
    public final void setStyleName(String value) {
        styleName = value;
    }

    @MemberName(name = "getFlags")
    @CadAttributeMapping(code = 71, index = 0, subclass = SUBCLASS_MARKER)
    public final short getFlags() {
        return flags;
    }

    @MemberName(name = "setFlags")
    @CadAttributeMapping(code = 71, index = 0, subclass = SUBCLASS_MARKER)
    public final void setFlags(short value) {
        flags = value;
    }

    /**
     * The only double-valued field, mapped through CadCodeMapping rather than the attribute or
     * value mappings used for shorts and strings.
     */
    @MemberName(name = "getScale")
    @CadCodeMapping(code = 40, index = 0, subclass = SUBCLASS_MARKER)
    public final double getScale() {
        return this.scale;
    }

    @MemberName(name = "setScale")
    @CadCodeMapping(code = 40, index = 0, subclass = SUBCLASS_MARKER)
    public final void setScale(double value) {
        this.scale = value;
    }

    /**
     * Code 340 handle kept as a String; it is not resolved to a style object here.
     */
    @MemberName(name = "getStyleHandle")
    @CadValueMapping(code = 340, index = 0, subclass = SUBCLASS_MARKER)
    public final String getStyleHandle() {
        return this.styleHandle;
    }

    @MemberName(name = "setStyleHandle")
    @CadValueMapping(code = 340, index = 0, subclass = SUBCLASS_MARKER)
    public final void setStyleHandle(String value) {
        this.styleHandle = value;
    }

    @MemberName(name = "getNumberOfVertices")
    @CadAttributeMapping(code = 72, index = 0, subclass = SUBCLASS_MARKER)
    public final short getNumberOfVertices() {
        return this.numberOfVertices;
    }

    @MemberName(name = "setNumberOfVertices")
    @CadAttributeMapping(code = 72, index = 0, subclass = SUBCLASS_MARKER)
    public final void setNumberOfVertices(short value) {
        this.numberOfVertices = value;
    }

    /**
     * Justification (code 70), stored as given with no range check.
     */
    @MemberName(name = "getJustification")
    @CadAttributeMapping(code = 70, index = 0, subclass = SUBCLASS_MARKER)
    public final short getJustification() {
        return this.justification;
    }

    @MemberName(name = "setJustification")
    @CadAttributeMapping(code = 70, index = 0, subclass = SUBCLASS_MARKER)
    public final void setJustification(short value) {
        this.justification = value;
    }

    /**
     * Carries no mapping annotation, so it is set only by code that calls setOpenClosed directly.
     */
    public final short getOpenClosed() {
        return this.openClosed;
    }

    public final void setOpenClosed(short value) {
        this.openClosed = value;
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {
        // Dispatches to the visitor overload that accepts CadMultiLine.
        visitor.visit(this);
    }
}

/*
 * Stores the properties of a section entity as getter and setter pairs, most annotated with a
 * group code and the AcDbSection subclass name so annotation-driven reading and writing of CAD
 * data can find them. Two vertex lists are kept as ItemList values with accessors that convert to
 * and from java.util.List, alongside integer counts that are mapped on their own. The constructor
 * creates the lists and the direction point so their getters return objects from the start, while
 * the string fields stay null until set. accept passes the object to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * Entity CAD SECTION.
 */
public class CadSection extends CadEntityBase {
    /**
     * Shared by every mapping annotation in this class; editing it moves all mapped properties to
     * another subclass name together.
     */
    private static final String SECTION_CLASS_NAME = "AcDbSection";

    private int sectionState;
    private int sectionFlags;
    /**
     * Starts null and stays null until setName is called.
     */
    private String name;
    /**
     * Created in the constructor and replaced, not modified, by setVerticalDirection.
     */
    private Cad3DPoint verticalDirection;
    private double topHeight;
    private double bottomHeight;
    /**
     * Stored as a short under code 70; the class applies no range check, so any short value is
     * kept as given.
     */
    private short indicatorTransparency;
    /**
     * Mapped to code 63 as a short, separate from indicatorColor411, which is mapped to code 411
     * as a string; neither setter touches the other field.
     */
    private short indicatorColor63;
    private String indicatorColor411;
    /**
     * Read and written through code 92 independently of vertexItems; setVertices does not update
     * it, so a count of 3 can sit beside a list of any size unless the caller keeps them equal.
     */
    private int verticesNumber;
    private ItemList<Cad3DPoint> vertexItems;
    /**
     * Same arrangement as verticesNumber, mapped through code 93 and not tied to the size of
     * backLineVertexItems.
     */
    private int backLineVerticesNumber;
    private ItemList<Cad3DPoint> backLineVertexItems;
    /**
     * Held as the string it was set to; this class does not resolve it to an object.
     */
    private String geometrySettingsObjectHandle;

    public CadSection() {

        // Building both lists here means getVertices and getBackLineVertices hand ItemList.toJava
        // a list from the start instead of a null field.
        setBackLineVertexItems(new ItemList<Cad3DPoint>());

        setVertexItems(new ItemList<Cad3DPoint>());

        setVerticalDirection(new Cad3DPoint());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.SECTION;
    }

    /**
     * Each getter and setter pair repeats the same annotation values, so changing a code means
     * changing both methods to keep reading and writing in step.
     */
    @MemberName(value = "getSectionState")
    @CadEntityMapping(code = 90, version = 0, dxfName = SECTION_CLASS_NAME)
    public final int getSectionState() {
        return this.sectionState;
    }

    @MemberName(value = "setSectionState")
    @CadEntityMapping(code = 90, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setSectionState(int value) {
        this.sectionState = value;
    }

    @MemberName(value = "getSectionFlags")
    @CadEntityMapping(code = 91, version = 0, dxfName = SECTION_CLASS_NAME)
    public final int getSectionFlags() {
        return this.sectionFlags;
    }

    @MemberName(value = "setSectionFlags")
    @CadEntityMapping(code = 91, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setSectionFlags(int value) {
        this.sectionFlags = value;
    }

    @MemberName(value = "getName")
    @CadValueMapping(code = 1, version = 0, dxfName = SECTION_CLASS_NAME)
    public final String getName() {
        return this.name;
    }

    @MemberName(value = "setName")
    @CadValueMapping(code = 1, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setName(String value) {
        this.name = value;
    }

    @MemberName(value = "getVerticalDirection")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SECTION_CLASS_NAME)
    public final Cad3DPoint getVerticalDirection() {
        return this.verticalDirection;
    }

    @MemberName(value = "setVerticalDirection")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SECTION_CLASS_NAME)
    public final void setVerticalDirection(Cad3DPoint value) {
        this.verticalDirection = value;
    }

    @MemberName(value = "getTopHeight")
    @CadCodeMapping(code = 40, version = 0, dxfName = SECTION_CLASS_NAME)
    public final double getTopHeight() {
        return this.topHeight;
    }

    @MemberName(value = "setTopHeight")
    @CadCodeMapping(code = 40, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setTopHeight(double value) {
        this.topHeight = value;
    }

    @MemberName(value = "getBottomHeight")
    @CadCodeMapping(code = 41, version = 0, dxfName = SECTION_CLASS_NAME)
    public final double getBottomHeight() {
        return this.bottomHeight;
    }

    @MemberName(value = "setBottomHeight")
    @CadCodeMapping(code = 41, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setBottomHeight(double value) {
        this.bottomHeight = value;
    }

    @MemberName(value = "getIndicatorTransparency")
    @CadAttributeMapping(code = 70, version = 0, dxfName = SECTION_CLASS_NAME)
    public final short getIndicatorTransparency() {
        return this.indicatorTransparency;
    }

    @MemberName(value = "setIndicatorTransparency")
    @CadAttributeMapping(code = 70, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setIndicatorTransparency(short value) {
        this.indicatorTransparency = value;
    }

    @MemberName(value = "getIndicatorColor63")
    @CadAttributeMapping(code = 63, version = 0, dxfName = SECTION_CLASS_NAME)
    public final short getIndicatorColor63() {
        return this.indicatorColor63;
    }

    @MemberName(value = "setIndicatorColor63")
    @CadAttributeMapping(code = 63, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setIndicatorColor63(short value) {
        this.indicatorColor63 = value;
    }

    @MemberName(value = "getIndicatorColor411")
    @CadValueMapping(code = 411, version = 0, dxfName = SECTION_CLASS_NAME)
    public final String getIndicatorColor411() {
        return this.indicatorColor411;
    }

    @MemberName(value = "setIndicatorColor411")
    @CadValueMapping(code = 411, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setIndicatorColor411(String value) {
        this.indicatorColor411 = value;
    }

    @MemberName(value = "getVerticesNumber")
    @CadEntityMapping(code = 92, version = 0, dxfName = SECTION_CLASS_NAME)
    public final int getVerticesNumber() {
        return this.verticesNumber;
    }

    @MemberName(value = "setVerticesNumber")
    @CadEntityMapping(code = 92, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setVerticesNumber(int value) {
        this.verticesNumber = value;
    }

    /**
     * Converts the stored ItemList with ItemList.toJava on each call.
     */
    public final List<Cad3DPoint> getVertices() {
        return ItemList.toJava(this.getVertexItems());
    }

    public final ItemList<Cad3DPoint> getVertexItems() {
        return this.vertexItems;
    }

    /**
     * Stores the result of ItemList.fromJava, replacing the list from the constructor;
     * verticesNumber is left as it was.
     */
    public final void setVertices(List<Cad3DPoint> value) {
        this.setVertexItems(ItemList.fromJava(value));
    }

    public final void setVertexItems(ItemList<Cad3DPoint> value) {
        this.vertexItems = value;
    }

    @MemberName(value = "getBackLineVerticesNumber")
    @CadEntityMapping(code = 93, version = 0, dxfName = SECTION_CLASS_NAME)
    public final int getBackLineVerticesNumber() {
        return this.backLineVerticesNumber;
    }

    @MemberName(value = "setBackLineVerticesNumber")
    @CadEntityMapping(code = 93, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setBackLineVerticesNumber(int value) {
        this.backLineVerticesNumber = value;
    }

    public final List<Cad3DPoint> getBackLineVertices() {
        return ItemList.toJava(this.getBackLineVertexItems());
    }

    public final ItemList<Cad3DPoint> getBackLineVertexItems() {
        return this.backLineVertexItems;
    }

    /**
     * Like setVertices, replaces backLineVertexItems and leaves backLineVerticesNumber untouched.
     */
    public final void setBackLineVertices(List<Cad3DPoint> value) {
        this.setBackLineVertexItems(ItemList.fromJava(value));
    }

    public final void setBackLineVertexItems(ItemList<Cad3DPoint> value) {
        this.backLineVertexItems = value;
    }

    @MemberName(value = "getGeometrySettingsObjectHandle")
    @CadValueMapping(code = 360, version = 0, dxfName = SECTION_CLASS_NAME)
    public final String getGeometrySettingsObjectHandle() {
        return this.geometrySettingsObjectHandle;
    }

    @MemberName(value = "setGeometrySettingsObjectHandle")
    @CadValueMapping(code = 360, version = 0, dxfName = SECTION_CLASS_NAME)
    public final void setGeometrySettingsObjectHandle(String value) {
        this.geometrySettingsObjectHandle = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}

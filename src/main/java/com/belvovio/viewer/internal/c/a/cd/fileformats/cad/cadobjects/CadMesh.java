/*
 * Holds the data of a mesh entity and maps its scalar fields to group codes under the subclass
 * marker through the annotations on each accessor pair. Every list-valued field is kept as an
 * ItemList and has two accessor pairs: an ItemList pair that reads or replaces the stored list,
 * and a java.util.List pair that converts through ItemList.toJava and ItemList.fromJava. The
 * constructor fills every list with an empty ItemList, so list accessors on a fresh mesh see empty
 * lists rather than null. visit hands the mesh to a CadObjectVisitor2.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadMesh extends CadEntityBase {
    /**
     * Subclass name carried by every mapping annotation in this class.
     */
    private final static String SUBCLASS_MARKER = "AcDbSubDMesh";
    /**
     * Set to true by setVertexCount and never cleared, so callers can tell an explicitly stored 0
     * apart from a count that was never set.
     */
    private boolean vertexCountSet;
    // Integer.MIN_VALUE marks an unset count
    private int overriddenPropertyCount = Integer.MIN_VALUE;
    /**
     * Stored lists: replacing one through a setter swaps the whole list, while adding to the list
     * returned by an ItemList getter changes this mesh directly.
     */
    private ItemList<Integer> propertyTypes;
    private ItemList<Cad3DPoint> m_vertices;
    private ItemList<Integer> m_faceItems;
    private ItemList<Integer> m_vertexIndices;
    /**
     * Backs getVersionNumber and setVersionNumber (code 71).
     */
    private short m_shortList1;
    /**
     * Backs getBlendCase and setBlendCase (code 72).
     */
    private short m_shortList2;
    /**
     * Backs getSubdivisionLevelNumber (code 91). It is a separate field from vertexCount, which
     * getVertexCount reads.
     */
    private int m_vertexCount;
    private int vertexCount;
    /**
     * Backs getSizeOfFaceList (code 93). The code 94 accessors use edgeCount instead.
     */
    private int m_edgeCount;
    private int edgeCount;
    private int m_edgeCreaseCount;
    private ItemList<Double> m_edgeValueItems;
    private int m_subEntityCount;
    private ItemList<Integer> m_subEntityMarkers;

    /**
     * Scalar counts start at 0 and overriddenPropertyCount starts unset; only the lists need
     * explicit empty instances.
     */
    public CadMesh() {
        this.setVertexItems(new ItemList<Cad3DPoint>());
        this.setFaceItems(new ItemList<Integer>());
        this.setVertexIndexItems(new ItemList<Integer>());
        this.setEdgeValueItems(new ItemList<Double>());
        this.setSubEntityMarkerItems(new ItemList<Integer>());
        this.setPropertyTypeItems(new ItemList<Integer>());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.MESH;
    }

    /**
     * Builds a java.util.List from the stored ItemList; setPropertyTypes goes the other way
     * through ItemList.fromJava. The vertex, face, vertex-index, edge-value and sub-entity-marker
     * accessors follow the same pattern.
     */
    public final List<Integer> getPropertyTypes() {
        return ItemList.toJava(this.propertyTypeItems());
    }

    public final ItemList<Integer> propertyTypeItems() {
        return propertyTypes;
    }

    public final void setPropertyTypes(List<Integer> value) {
        this.setPropertyTypeItems(ItemList.fromJava(value));
    }

    public final void setPropertyTypeItems(ItemList<Integer> value) {
        propertyTypes = value;
    }

    /**
     * Maps the sentinel back to null. A caller who stores Integer.MIN_VALUE itself therefore reads
     * back null, because the two cannot be told apart.
     */
    public final Integer getOverriddenPropertyCount() {
        if (Integer.MIN_VALUE == this.overriddenPropertyCount) {
            return null;
        }
        return this.overriddenPropertyCount;
    }

    public final void setOverriddenPropertyCount(Integer value) {
        // A null argument is tested before unboxing, so passing null stores the sentinel instead
        // of throwing.
        this.overriddenPropertyCount = (value == null) ? Integer.MIN_VALUE : value;
    }

    public final List<Cad3DPoint> getVertices() {
        return ItemList.toJava(this.vertexItems());
    }

    public final ItemList<Cad3DPoint> vertexItems() {
        return this.m_vertices;
    }

    public final void setVertices(List<Cad3DPoint> value) {
        this.setVertexItems(ItemList.fromJava(value));
    }

    public final void setVertexItems(ItemList<Cad3DPoint> value) {
        this.m_vertices = value;
    }

    public final List<Integer> getFaceListItems() {
        return ItemList.toJava(this.faceItems());
    }

    public final ItemList<Integer> faceItems() {
        return this.m_faceItems;
    }

    public final void setFaceListItems(List<Integer> value) {
        this.setFaceItems(ItemList.fromJava(value));
    }

    public final void setFaceItems(ItemList<Integer> value) {
        this.m_faceItems = value;
    }

    public final List<Integer> getVertexIndices() {
        return ItemList.toJava(this.vertexIndexItems());
    }

    public final ItemList<Integer> vertexIndexItems() {
        return this.m_vertexIndices;
    }

    public final void setVertexIndices(List<Integer> value) {
        this.setVertexIndexItems(ItemList.fromJava(value));
    }

    public final void setVertexIndexItems(ItemList<Integer> value) {
        this.m_vertexIndices = value;
    }

    /**
     * Short-valued fields use CadAttributeMapping, while int-valued fields such as codes 90 to 95
     * use CadEntityMapping. Each pair repeats the same code and index on both getter and setter.
     */
    @MemberName(name = "getVersionNumber")
    @CadAttributeMapping(code = 71, index = 0, subclass = SUBCLASS_MARKER)
    public final short getVersionNumber() {
        return this.m_shortList1;
    }

    @MemberName(name = "setVersionNumber")
    @CadAttributeMapping(code = 71, index = 0, subclass = SUBCLASS_MARKER)
    public final void setVersionNumber(short value) {
        this.m_shortList1 = value;
    }

    @MemberName(name = "getSubdivisionLevelNumber")
    @CadEntityMapping(code = 91, index = 0, subclass = SUBCLASS_MARKER)
    public final int getSubdivisionLevelNumber() {
        return this.m_vertexCount;
    }

    @MemberName(name = "setSubdivisionLevelNumber")
    @CadEntityMapping(code = 91, index = 0, subclass = SUBCLASS_MARKER)
    public final void setSubdivisionLevelNumber(int value) {
        this.m_vertexCount = value;
    }

    /***
     * Number of ints in the face list array
     *
     * @discussion
     *  93                  Number of ints in face list array
     */
    @MemberName(name = "getSizeOfFaceList")
    @CadEntityMapping(code = 93, index = 0, subclass = SUBCLASS_MARKER)
    public final int getSizeOfFaceList() {
        return this.m_edgeCount;
    }

    @MemberName(name = "setSizeOfFaceList")
    @CadEntityMapping(code = 93, index = 0, subclass = SUBCLASS_MARKER)
    public final void setSizeOfFaceList(int value) {
        this.m_edgeCount = value;
    }

    /***
     * Blend Case
     *
     * @discussion
     * 72        Blend case (16 bit short)
     */
    @MemberName(name = "getBlendCase")
    @CadAttributeMapping(code = 72, index = 0, subclass = SUBCLASS_MARKER)
    public final short getBlendCase() {
        return this.m_shortList2;
    }

    @MemberName(name = "setBlendCase")
    @CadAttributeMapping(code = 72, index = 0, subclass = SUBCLASS_MARKER)
    public final void setBlendCase(short value) {
        this.m_shortList2 = value;
    }

    /***
     * Number of vertices
     */
    public final int getVertexCount() {
        return vertexCount;
    }

    /**
     * Not annotated, so this count is not tied to any group code; it also flips vertexCountSet,
     * which the code-mapped setters never touch.
     */
    public final void setVertexCount(int value) {
        vertexCountSet = true;
        vertexCount = value;
    }

    // True once setVertexCount has been called
    public final boolean isVertexCountSet() {
        return vertexCountSet;
    }

    /***
     * Edges count
     * @discussion Edges count
     * 94        Edges count
     */
    @MemberName(name = "getEdgeCount")
    @CadEntityMapping(code = 94, index = 0, subclass = SUBCLASS_MARKER)
    public final int getEdgeCount() {
        return this.edgeCount;
    }

    @MemberName(name = "setEdgeCount")
    @CadEntityMapping(code = 94, index = 0, subclass = SUBCLASS_MARKER)
    public final void setEdgeCount(int value) {
        this.edgeCount = value;
    }

    /***
     * Edge Creases count
     *
     * @discussion Edge creases count
     * 95        Edge creases count
     */
    @MemberName(name = "getEdgeCreaseCount")
    @CadEntityMapping(code = 95, index = 0, subclass = SUBCLASS_MARKER)
    public final int getEdgeCreaseCount() {
        return this.m_edgeCreaseCount;
    }

    @MemberName(name = "setEdgeCreaseCount")
    @CadEntityMapping(code = 95, index = 0, subclass = SUBCLASS_MARKER)
    public final void setEdgeCreaseCount(int value) {
        this.m_edgeCreaseCount = value;
    }

    /**
     * Wraps the same ItemList as edgeValueItems. No code here ties its length to
     * getEdgeCreaseCount.
     */
    public final List<Double> getEdgeCreateValues() {
        return ItemList.toJava(this.edgeValueItems());
    }

    public final ItemList<Double> edgeValueItems() {
        return this.m_edgeValueItems;
    }

    public final void setEdgeCreateValues(List<Double> value) {
        this.setEdgeValueItems(ItemList.fromJava(value));
    }

    public final void setEdgeValueItems(ItemList<Double> value) {
        this.m_edgeValueItems = value;
    }

    /***
     * @discussion Number of sub-entities
     *  90          Number of sub-entities
     */

    @MemberName(name = "getSubEntityCount")
    @CadEntityMapping(code = 90, index = 0, subclass = SUBCLASS_MARKER)
    public final int getSubEntityCount() {
        // Sub-entity count (code 90). No code here checks it against the length of the marker
        // list.
        return this.m_subEntityCount;
    }

    @MemberName(name = "setSubEntityCount")
    @CadEntityMapping(code = 90, index = 0, subclass = SUBCLASS_MARKER)
    public final void setSubEntityCount(int value) {
        this.m_subEntityCount = value;
    }

    public final List<Integer> getSubEntityMarkers() {
        return ItemList.toJava(this.subEntityMarkerItems());
    }

    public final ItemList<Integer> subEntityMarkerItems() {
        return this.m_subEntityMarkers;
    }

    public final void setSubEntityMarkers(List<Integer> value) {
        this.setSubEntityMarkerItems(ItemList.fromJava(value));
    }

    public final void setSubEntityMarkerItems(ItemList<Integer> value) {
        this.m_subEntityMarkers = value;
    }

    @Override
    public int getTypeCode() {
        // Fixed for every mesh instance, independent of any field.
        return 101;
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {
        // Double dispatch: the overload of visitor.visit chosen here is the one whose parameter
        // accepts CadMesh, picked at compile time from the static type of this.
        visitor.visit(this);
    }
}

/*
 * Reads a mesh's polygon topology, vertex positions and per-layer data from its FBX data node,
 * after DeformableGeometry has attached deformers. The constructor stores the polygon vertex
 * indices and counts polygons from their negative end markers, loads the vertices, then walks each
 * Layer's LayerElement entries to find the matching material, normal or color element by type name
 * and typed index. The layer readers rely on the polygon count, vertex array and index array
 * already being set, because hasEnoughElements and the material counting compare against them.
 */
package com.belvovio.viewer.internal.fbx.scene2;

import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry.MappedLayerElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.reflection2.Disposable;

import java.util.Iterator;

/**
 Mesh geometry object
 */
public class Mesh2 extends DeformableGeometry {
    /**
     Mesh vertices
     */
    private com.belvovio.viewer.internal.geometry5.Vector3[] vertices;


    public final com.belvovio.viewer.internal.geometry5.Vector3[] getVertices() {
        return vertices;
    }

    private void setVertices(com.belvovio.viewer.internal.geometry5.Vector3[] value) {
        vertices = value;
    }

    /**
     Polygon vertex indices
     */
    private int[] polygonVertexIndices;


    /**
     * The raw indices as read, with each polygon's closing index still in its negative form.
     */
    public final int[] getPolygonVertexIndices() {
        return polygonVertexIndices;
    }

    private void setPolygonVertexIndices(int[] value) {
        polygonVertexIndices = value;
    }

    /**
     Face material indices
     */
    private int[] materials;


    /**
     * One material index per entry of the Materials array, or null when no material element was
     * read or the mesh has no polygon vertices.
     */
    public final int[] getMaterials() {
        return materials;
    }

    private void setMaterials(int[] value) {
        materials = value;
    }

    /**
     Normals
     */
    private MappedLayerElement<com.belvovio.viewer.internal.geometry5.Vector3> normals;


    public final MappedLayerElement<com.belvovio.viewer.internal.geometry5.Vector3> getNormals() {
        return normals;
    }

    private void setNormals(MappedLayerElement<com.belvovio.viewer.internal.geometry5.Vector3> value) {
        normals = value;
    }

    /**
     UV set layer names
     */
    private String[] layerNames;


    /**
     UV sets
     */
    private MappedLayerElement<com.belvovio.viewer.internal.geometry5.Vector2>[] uvSets;

    private void setLayerNames(String[] value) {
        layerNames = value;
    }

    private void setUvSets(MappedLayerElement<com.belvovio.viewer.internal.geometry5.Vector2>[] value) {
        uvSets = value;
    }

    /**
     Colors
     */
    private MappedLayerElement<com.belvovio.viewer.internal.geometry5.Color2> colors;


    public final MappedLayerElement<com.belvovio.viewer.internal.geometry5.Color2> getColors() {
        return colors;
    }

    private void setColors(MappedLayerElement<com.belvovio.viewer.internal.geometry5.Color2> value) {
        colors = value;
    }

    /**
     The number of polygons in mesh
     */
    private int polygonCount;


    /**
     * Number of negative end markers counted in the constructor.
     */
    public final int getPolygonCount() {
        return polygonCount;
    }

    private void setPolygonCount(int value) {
        polygonCount = value;
    }

    /**
     Number of polygons per material index.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Integer, Integer> materialCounts;


    /**
     * Maps each material index to how many polygons use it; readMaterialIndices fills it.
     */
    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Integer, Integer> getMaterialCounts() {
        return materialCounts;
    }

    private void setMaterialCounts(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Integer, Integer> value) {
        materialCounts = value;
    }

    /**
     Create a mesh object
     @param scene source FBX object
     @param dataNode object name
     */
    public Mesh2(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
        // FBX closes each polygon with a negative index, so each index flagged by isNegative adds
        // one polygon; for 0, 1, -3, 2, 3, -1 the count is 2.
        com.belvovio.viewer.internal.fbx.properties.ArrayValueReader indices = FbxArrayUtils.getIndices(getDataNode().findChild("PolygonVertexIndex"));
        try {
            // The array is sized from the reader's length, and next() is called exactly that many
            // times.
            setPolygonVertexIndices(new int[indices.getLength()]);
            for (int i = 0; i < indices.getLength(); i++) {
                int vertex = (Integer) indices.next();
                getPolygonVertexIndices()[i] = vertex;

                if (FbxArrayUtils.isNegative(vertex)) {
                    // polygonCount starts at the field default of 0 and is raised only here.
                    setPolygonCount(getPolygonCount() + 1);
                }
            }
        } finally {
            if (indices != null) {
                indices.dispose();
            }
        }

        setVertices(FbxArrayUtils.getVertices(getDataNode().findChild("Vertices")));

        setLayerNames(new String[8]);
        setUvSets((MappedLayerElement<com.belvovio.viewer.internal.geometry5.Vector2>[]) ArrayUtils2.toNativeArray(ArrayUtils2.createArray(TypeHelper.typeOf(MappedLayerElement.class), 8)));

        // Created empty before the layers are read so readMaterialIndices can add to it; a mesh
        // without a material layer keeps it empty.
        setMaterialCounts(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Integer, Integer>());

        Iterator layers = getDataNode().findChildren("Layer").iterator();
        try {
            while (layers.hasNext()) {
                PropertyNode layer = (PropertyNode) layers.next();
                Iterator nodes = layer.findChildren("LayerElement").iterator();
                try {
                    while (nodes.hasNext()) {
                        PropertyNode node = (PropertyNode) nodes.next();
                        // Type names an element node such as LayerElementNormal, and TypedIndex
                        // picks which of several same-named nodes this layer uses.
                        String layerElementType = node.findChild("Type").properties.getString(0);
                        int layerElementIndex = node.findChild("TypedIndex").properties.getInt(0);
                        // Candidates are the data node's direct children with that type name; one
                        // matches when its first property equals the typed index, e.g. a
                        // LayerElementNormal whose first property is 0 for TypedIndex 0.
                        Iterator elements = getDataNode().findChildren(layerElementType).iterator();
                        try {
                            while (elements.hasNext()) {
                                PropertyNode element = (PropertyNode) elements.next();
                                if (element.properties.getInt(0) == layerElementIndex) {
                                    // The mapping mode says what each value belongs to (vertex,
                                    // polygon, polygon vertex or all), and the reference mode says
                                    // whether values are read directly or through an index array.
                                    String mappingMode = element.findChild("MappingInformationType").properties.getString(0);
                                    String referenceMode = element.findChild("ReferenceInformationType").properties.getString(0);

                                    // Any type name other than the first three in
                                    // layerElementNames matches no case and is ignored.
                                    switch (layerElementNames.indexOf(layerElementType)) {
                                        case 0:
                                            setMaterials(readMaterialIndices(element, mappingMode, referenceMode));
                                            break;
                                        case 1:
                                            setNormals(readNormals(element, mappingMode, referenceMode));
                                            break;
                                        case 2:
                                            setColors(readColors(element, mappingMode, referenceMode));
                                            break;
                                    }
                                    // only the first element with the matching index is used
                                    break;
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(elements, Disposable.class)) {
                                ((Disposable) elements).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(nodes, Disposable.class)) {
                        ((Disposable) nodes).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(layers, Disposable.class)) {
                ((Disposable) layers).dispose();
            }
        }
    }

    /**
     * Checks that a layer holds enough entries for its mapping: by-vertex needs as many as there
     * are vertices, by-polygon as many as polygons, by-polygon-vertex as many as polygon vertex
     * indices, and AllSame at least one. Direct counts values, IndexToDirect counts indices, and
     * an unknown mode returns false. With 8 vertices, ByVertex and Direct, 8 normals pass and 7
     * fail.
     */
    public final <T> boolean hasEnoughElements(T[] values, int[] indices, String mappingMode, String referenceMode) {
        switch (layerElementNames.indexOf(mappingMode)) {
            case 3:
            case 4:
                switch (layerElementNames.indexOf(referenceMode)) {
                    case 8:
                        return values.length >= getVertices().length;
                    case 9:
                        return indices.length >= getVertices().length;
                    default:
                        return false;
                }
            case 5:
                switch (layerElementNames.indexOf(referenceMode)) {
                    case 8:
                        return values.length >= getPolygonCount();
                    case 9:
                        return indices.length >= getPolygonCount();
                    default:
                        return false;
                }
            case 6:
                switch (layerElementNames.indexOf(referenceMode)) {
                    case 8:
                        return values.length >= getPolygonVertexIndices().length;
                    case 9:
                        return indices.length >= getPolygonVertexIndices().length;
                    default:
                        return false;
                }
            case 7:
                // AllSame ignores the reference mode and needs only a non-empty value array.
                return values.length > 0;
        }
        return false;
    }

    /**
     * Wraps the values and optional indices in a MappedLayerElement, or returns null when
     * hasEnoughElements rejects the sizes, so a layer too short for its mapping is dropped.
     */
    private <T> MappedLayerElement<T> createLayerData(PropertyNode dataNode, T[] values, String indexName, String mappingMode, String referenceMode) {
        Integer[] indices = null;
        // IndexToDirect without its index child is treated as Direct, so the size check counts
        // values and does not read the null index array.
        if ("IndexToDirect".equals(referenceMode)) {
            PropertyNode indexNode = dataNode.findChild(indexName);
            if (indexNode != null) {
                indices = FbxArrayUtils.readAll(Integer.class, FbxArrayUtils.getIndices(indexNode));
            } else {
                referenceMode = "Direct";
            }
        }

        // The indices are unboxed separately for the size check and for the stored element.
        return hasEnoughElements(values, com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils.unboxInts(indices), mappingMode, referenceMode) ? new MappedLayerElement<T>(values, com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils.unboxInts(indices), mappingMode, referenceMode) : null;
    }

    /**
     * Reads the Materials index array and records per-material polygon counts; it returns null
     * when the mesh has no polygon vertices or the element has no Materials child, leaving
     * materialCounts unchanged in both cases.
     */
    private int[] readMaterialIndices(PropertyNode dataNode, String mappingMode, String referenceMode) {
        if ((getPolygonVertexIndices().length == 0)) {
            return null;
        }

        PropertyNode materialsNode = dataNode.findChild("Materials");
        if (materialsNode != null) {
            Integer[] materials = FbxArrayUtils.readAll(Integer.class, FbxArrayUtils.getIndices(materialsNode));
            // ByPolygon with IndexToDirect gives one entry per polygon, so each entry adds one to
            // its material's count; for 0, 0, 1 material 0 gets 2 and material 1 gets 1.
            if ("ByPolygon".equals(mappingMode) && "IndexToDirect".equals(referenceMode)) {
                for (int index : materials) {
                    // tryGetValue reports whether the key exists and writes the current count into
                    // this one-slot array.
                    Integer[] count_ref = new Integer[]{0};
                    boolean result = getMaterialCounts().tryGetValue(index, count_ref);
                    int count = count_ref[0];
                    if (result) {
                        getMaterialCounts().set_Item(index, count + 1);
                    } else {
                        getMaterialCounts().addItem(index, 1);
                    }
                }
            } else if ("AllSame".equals(mappingMode)) {
                // AllSame assigns every polygon to the first material, and an empty array adds
                // nothing.
                if (materials.length != 0) {
                    getMaterialCounts().addItem(materials[0], getPolygonCount());
                }
            } else if (materials.length > 0) {
                // Any other mapping also credits all polygons to the first listed material.
                getMaterialCounts().addItem(materials[0], getPolygonCount());
            }

            return com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils.unboxInts(materials);
        }

        return null;
    }

    /**
     * Normals are read as Vector3 values from the Normals child, with NormalsIndex used under
     * IndexToDirect.
     */
    private MappedLayerElement<com.belvovio.viewer.internal.geometry5.Vector3> readNormals(PropertyNode dataNode, String mappingMode, String referenceMode) {
        com.belvovio.viewer.internal.geometry5.Vector3[] normals = FbxArrayUtils.getVertices(dataNode.findChild("Normals"));
        return createLayerData(dataNode, normals, "NormalsIndex", mappingMode, referenceMode);
    }

    /**
     * Colors come from the Colors child and are indexed by ColorIndex under IndexToDirect.
     */
    private MappedLayerElement<com.belvovio.viewer.internal.geometry5.Color2> readColors(PropertyNode dataNode, String mappingMode, String referenceMode) {
        com.belvovio.viewer.internal.geometry5.Color2[] colors = FbxArrayUtils.getEdges(dataNode.findChild("Colors"));
        return createLayerData(dataNode, colors, "ColorIndex", mappingMode, referenceMode);
    }

    /**
     * Element type names, mapping modes and reference modes share one index map: positions 0 to 2
     * drive the constructor's switch, 3 to 7 the mapping switch and 8 to 9 the reference switch in
     * hasEnoughElements.
     */
    private static final com.belvovio.viewer.internal.ifc.types.StringIndexMap layerElementNames = new com.belvovio.viewer.internal.ifc.types.StringIndexMap("LayerElementMaterial", "LayerElementNormal", "LayerElementColor", "ByVertice", "ByVertex", "ByPolygon", "ByPolygonVertex", "AllSame", "Direct", "IndexToDirect");
}

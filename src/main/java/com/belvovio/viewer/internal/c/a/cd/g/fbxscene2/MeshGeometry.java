/*
 * Builds a mesh from an FBX geometry node by reading its polygon vertex index stream, vertex
 * positions and the layer elements that carry per-mesh material, normal and color data. The
 * constructor first reads the index stream and counts polygons, then reads the vertices. Only
 * after that does it walk each Layer's LayerElement entries and look up the geometry child that
 * each one points to. The isValidLayerData checks depend on those counts, so the reading order
 * matters. Normals and colors are kept only when their data is long enough for their mapping, and
 * material indices are also tallied per material into materialCounts.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxscene2;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.thirdparty.graphics.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry.MappedLayerElement;
import com.belvovio.viewer.internal.geometry5.Vector2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.properties.ValueIterator;
import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/// <summary>
/// Stores mesh geometry information.
/// </summary>
public class MeshGeometry extends ModelNode {
    public final Vector3[] getVertexArray() {
        return vertexArray;
    }

    private void setVertexArray(Vector3[] value) {
        vertexArray = value;
    }

    private Vector3[] vertexArray;

    public final int[] getPolygonVertexIndices() {
        return polygonVertexIndices;
    }

    private void setPolygonVertexIndices(int[] value) {
        polygonVertexIndices = value;
    }

    /**
     * Holds the raw values as read, so polygon-end markers stay in place, and its length is the
     * number of polygon corners that ByPolygonVertex layers are checked against.
     */
    private int[] polygonVertexIndices;

    public final int[] getMaterialIndices() {
        return materialIndices;
    }

    private void setMaterialIndices(int[] value) {
        materialIndices = value;
    }

    private int[] materialIndices;

    public final MappedLayerElement<Vector3> getNormals() {
        return normals;
    }

    private void setNormals(MappedLayerElement<Vector3> value) {
        normals = value;
    }

    private MappedLayerElement<Vector3> normals;

    private String[] layerTypes;

    private void setLayerTypes(String[] value) {
        layerTypes = value;
    }

    private MappedLayerElement<Vector2>[] uvLayers;

    private void setUvLayers(MappedLayerElement<Vector2>[] value) {
        uvLayers = value;
    }

    public final MappedLayerElement<Color2> getColors() {
        return colors;
    }

    private void setColors(MappedLayerElement<Color2> value) {
        colors = value;
    }

    private MappedLayerElement<Color2> colors;

    public final int getPolygonCount() {
        return polygonCount;
    }

    private void setPolygonCount(int value) {
        polygonCount = value;
    }

    /**
     * Starts at zero and grows by one for each polygon-end marker in the index stream; ByPolygon
     * layers and AllSame material counts use it.
     */
    private int polygonCount;

    public final Dictionary2<Integer, Integer> getMaterialCounts() {
        return materialCounts;
    }

    private void setMaterialCounts(Dictionary2<Integer, Integer> value) {
        materialCounts = value;
    }

    /**
     * Maps a material index to how many polygons or material entries use it, filled only by
     * readMaterialIndices.
     */
    private Dictionary2<Integer, Integer> materialCounts;

    /// <summary>
    /// Initializes a new instance of the <see cref="MeshGeometry"/> class.
    /// </summary>
    /// <param name="data">
    /// The <see cref="SceneNode"/> that contains information about the mesh's geometry.
    /// </param>
    /// <param name="name">
    /// The name of the mesh geometry.
    /// </param>
    public MeshGeometry(SceneNode data, String name) {
        super(data, name);
        // The iterator is disposed in the finally block even if reading fails. The array is sized
        // from its length before any value is taken.
        ValueIterator indices = FbxArrayUtils.getIndices(getNodeData().findChild("PolygonVertexIndex"));
        try {
            setPolygonVertexIndices(new int[indices.getLength()]);
            for (int i = 0; i < indices.getLength(); i++) {
                int int32Value = (Integer) indices.next();
                getPolygonVertexIndices()[i] = int32Value;
                // a negative index marks the last vertex of a polygon
                if (FbxArrayUtils.isNegative(int32Value)) {
                    // For example, a stream of six entries with two end markers (the third and the
                    // sixth) gives polygonCount 2 and a six-entry polygonVertexIndices.
                    setPolygonCount(getPolygonCount() + 1);
                }
            }
        } finally {
            if (indices != null)
                indices.dispose();
        }

        // Vertices must be loaded before the layer loop, because validating ByVertice and ByVertex
        // layers compares against the vertex count.
        setVertexArray(FbxArrayUtils.getVertices(getNodeData().findChild("Vertices")));
        setLayerTypes(new String[8]);
        setUvLayers((MappedLayerElement[]) ArrayUtils2.toNativeArray(
                ArrayUtils2.createInstance(TypeHelper.typeOf(MappedLayerElement.class), 8)));
        setMaterialCounts(new Dictionary2<Integer, Integer>());

        // Each Layer lists LayerElement entries whose Type names a child of the geometry node and
        // whose TypedIndex selects which of those children to use.
        Iterator layers = getNodeData().findChildren("Layer").iterator();
        try {
            while (layers.hasNext()) {
                PropertyNode layer = (PropertyNode) layers.next();

                Iterator elements = layer.findChildren("LayerElement").iterator();
                try {
                    while (elements.hasNext()) {
                        PropertyNode elem = (PropertyNode) elements.next();
                        String type = elem.findChild("Type").properties.getValue(0);
                        int typedIndex = elem.findChild("TypedIndex").properties.getInt32Value(0);

                        // Searches the geometry node's children named by the element type for the
                        // one whose first property equals the TypedIndex.
                        Iterator nodes = getNodeData().findChildren(type).iterator();
                        try {
                            while (nodes.hasNext()) {
                                PropertyNode node = (PropertyNode) nodes.next();
                                if (node.properties.getInt32Value(0) == typedIndex) {
                                    String mappingInfoType = node.findChild("MappingInformationType").properties.getValue(0);
                                    String refInfoType = node.findChild("ReferenceInformationType").properties.getValue(0);
                                    // Only material, normal and color elements are read, and other
                                    // types are skipped. If several layers reference the same
                                    // type, each later match replaces the stored result.
                                    switch (LAYER_TYPES.indexOf(type)) {
                                        case 0: // LayerElementMaterial
                                            setMaterialIndices(readMaterialIndices(node, mappingInfoType, refInfoType));
                                            break;
                                        case 1: // LayerElementNormal
                                            setNormals(readNormals(node, mappingInfoType, refInfoType));
                                            break;
                                        case 2: // LayerElementColor
                                            setColors(readColors(node, mappingInfoType, refInfoType));
                                            break;
                                        default:
                                            break;
                                    }
                                    // Ends the search at the first child with a matching
                                    // TypedIndex, so duplicates with the same index are ignored.
                                    break;
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(nodes, Disposable.class)) {
                                ((Disposable) nodes).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(elements, Disposable.class)) {
                        ((Disposable) elements).dispose();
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
     * Reads optional index data and wraps the values in a MappedLayerElement only when
     * isValidLayerData accepts them.
     */
    private <T> MappedLayerElement<T> readLayerElement(PropertyNode node, T[] data, String indexLabel, String mappingType,
            String referenceType) {
        Integer[] indices = null;
        if ("IndexToDirect".equals(referenceType)) {
            PropertyNode indexNode = node.findChild(indexLabel);
            if (indexNode != null) {
                indices = FbxArrayUtils.readAll(Integer.class, FbxArrayUtils.getIndices(indexNode));
            } else {
                // If an IndexToDirect element has no index child, it is treated as Direct, so the
                // data array alone is validated and used.
                referenceType = "Direct";
            }
        }

        // Returns null when the data is too short, so getNormals and getColors can be null after
        // construction.
        return isValidLayerData(data, ArrayUtils.unboxInts(indices), mappingType, referenceType) ? new MappedLayerElement(data,
                ArrayUtils.unboxInts(indices), mappingType, referenceType) : null;
    }

    /// <summary>
    /// Validates that all of the data has enough elements.
    /// </summary>
    /// <param name="data">
    /// The data stored to be validated.
    /// </param>
    /// <param name="indices">
    /// The indices for the data.
    /// </param>
    /// <param name="mappingType">
    /// The type of organization information used to organize this data.
    /// </param>
    /// <param name="referenceType">
    /// The type of reference information used to store this data.
    /// </param>
    /// <returns>
    /// A value indicating if the data was sufficiently correct.
    /// </returns>
    public final <T> boolean isValidLayerData(T[] data, int[] indices, String mappingType, String referenceType) {
        // Checks the needed length against the vertex, polygon or corner count depending on the
        // mapping. With IndexToDirect, the index array is measured instead of the data. For
        // example, two triangles over four vertices with ByPolygonVertex need at least 6 entries,
        // while ByVertex needs 4. Unknown mapping or reference names return false.
        switch (LAYER_TYPES.indexOf(mappingType)) {
            case 3: // ByVertice
            case 4: // ByVertex
                switch (LAYER_TYPES.indexOf(referenceType)) {
                    case 8: // Direct
                        return data.length >= getVertexArray().length;
                    case 9: // IndexToDirect
                        return indices.length >= getVertexArray().length;
                    default:
                        return false;
                }
            case 5: // ByPolygon
                switch (LAYER_TYPES.indexOf(referenceType)) {
                    case 8: // Direct
                        return data.length >= getPolygonCount();
                    case 9: // IndexToDirect
                        return indices.length >= getPolygonCount();
                    default:
                        return false;
                }
            case 6: // ByPolygonVertex
                switch (LAYER_TYPES.indexOf(referenceType)) {
                    case 8: // Direct
                        return data.length >= getPolygonVertexIndices().length;
                    case 9: // IndexToDirect
                        return indices.length >= getPolygonVertexIndices().length;
                    default:
                        return false;
                }
            case 7: // AllSame
                // AllSame needs only one data value, whatever the reference type is.
                return data.length > 0;
            default:
                return false;
        }
    }

    private MappedLayerElement<Vector3> readNormals(PropertyNode data, String mappingType, String referenceType) {
        return readLayerElement(data, FbxArrayUtils.getVertices(data.findChild("Normals")), "NormalsIndex", mappingType, referenceType);
    }

    private MappedLayerElement<Color2> readColors(PropertyNode colorData, String mappingType, String referenceType) {
        return readLayerElement(colorData, FbxArrayUtils.getColors(colorData.findChild("Colors")), "ColorIndex", mappingType, referenceType);
    }

    private int[] readMaterialIndices(PropertyNode data, String mappingType, String referenceType) {
        // Returns null when the mesh has no polygon vertex indices or when the node has no
        // Materials child, and materialCounts then stays empty.
        if (getPolygonVertexIndices().length != 0) {
            PropertyNode child = data.findChild("Materials");
            if (child != null) {
                Integer[] materialIndices = FbxArrayUtils.readAll(Integer.class, FbxArrayUtils.getIndices(child));
                // With ByPolygon and IndexToDirect, each entry counts one polygon. For example,
                // materials 0, 1, 1 give counts 0→1 and 1→2.
                if ("ByPolygon".equals(mappingType) && "IndexToDirect".equals(referenceType)) {
                    for (Integer materialIndex : materialIndices) {
                        int matIndex = materialIndex;
                        Integer[] tempCount = new Integer[]{0};
                        boolean found = getMaterialCounts().tryGetValue(matIndex, tempCount);
                        int count = tempCount[0];
                        if (found) {
                            getMaterialCounts().set_Item(matIndex, count + 1);
                        } else {
                            getMaterialCounts().addItem(matIndex, 1);
                        }
                    }
                } else if ("AllSame".equals(mappingType) && materialIndices.length != 0) {
                    // For AllSame, the first material covers every polygon, so it is credited with
                    // polygonCount.
                    getMaterialCounts().addItem(materialIndices[0], getPolygonCount());
                } else if (materialIndices.length > 0) {
                    // Any other mapping with at least one entry also credits its first material
                    // with the full polygon count.
                    getMaterialCounts().addItem(materialIndices[0], getPolygonCount());
                }

                return ArrayUtils.unboxInts(materialIndices);
            }
        }

        return null;
    }

    /**
     * Element type names, mapping names and reference names share one index map. The switch cases
     * above depend on these positions, so inserting or reordering names shifts them.
     */
    private static final StringIndexMap LAYER_TYPES = new StringIndexMap("LayerElementMaterial",
            "LayerElementNormal", "LayerElementColor", "ByVertice", "ByVertex", "ByPolygon", "ByPolygonVertex",
            "AllSame", "Direct", "IndexToDirect");
}

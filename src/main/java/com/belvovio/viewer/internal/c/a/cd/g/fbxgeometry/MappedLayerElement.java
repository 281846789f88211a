/*
 * Maps a mesh corner to a slot in a per-layer value array, following the mapping mode and
 * reference mode strings stored with the element. Callers pass the vertex, polygon and
 * polygon-vertex indices of one corner to getValueAt, which turns them into a slot through
 * resolveIndex and then reads that slot from values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry;

import com.belvovio.viewer.internal.converters.assets.cad.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class MappedLayerElement<T> extends FbxModelBase {
    private final String mappingType;
    private final String referenceType;
    private final T[] values;
    /**
     * Only read when the reference mode is IndexToDirect; it is then indexed by the vertex,
     * polygon or polygon-vertex number, depending on the mapping mode.
     */
    private final int[] indices;
    /**
     * The case numbers in resolveIndex follow the order of these names: 0 and 1 are the two
     * spellings of per-vertex mapping, 2 per polygon, 3 per polygon corner, 4 a single shared
     * value, and 5 and 6 are the reference modes.
     */
    private static final StringIndexMap MAPPING_MODES = new StringIndexMap("ByVertice", "ByVertex", "ByPolygon", "ByPolygonVertex", "AllSame", "Direct", "IndexToDirect");

    public MappedLayerElement(T[] values, int[] indices, String mappingType, String referenceType) {
        this.indices = indices;
        this.mappingType = mappingType;
        this.referenceType = referenceType;
        this.values = values;
    }

    /**
     * For example, ByPolygonVertex with IndexToDirect and polygonVertexIndex 7 returns indices[7],
     * while AllSame returns 0 whatever the reference mode. Any other combination, including an
     * unknown mode string, ends in the exception.
     */
    public final int resolveIndex(int vertexIndex, int polygonIndex, int polygonVertexIndex) {
        switch (MAPPING_MODES.indexOf(mappingType)) {
            case 0:
            case 1:
                switch (MAPPING_MODES.indexOf(referenceType)) {
                    case 5:
                        return vertexIndex;
                    case 6:
                        return indices[vertexIndex];
                }
                break;
            case 2:
                switch (MAPPING_MODES.indexOf(referenceType)) {
                    case 5:
                        return polygonIndex;
                    case 6:
                        return indices[polygonIndex];
                }
                break;
            case 3:
                switch (MAPPING_MODES.indexOf(referenceType)) {
                    case 5:
                        return polygonVertexIndex;
                    case 6:
                        return indices[polygonVertexIndex];
                }
                break;
            case 4:
                return 0;
        }
        throw new FbxImageException("Unsupported mapping of layer element");
    }

    public final T getValue(int index) {
        return this.values[index];
    }

    public final T getValueAt(int vertexIndex, int polygonIndex, int polygonVertexIndex) {
        return getValue(resolveIndex(vertexIndex, polygonIndex, polygonVertexIndex));
    }
}

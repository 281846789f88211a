/*
 * Draws or measures a wires element by resolving each of its edge references to an edge geometry
 * in the collada document and delegating to that geometry's converter. Both methods parse the
 * wires' inputs into a dictionary of per-chunk string tables and check that every table has one
 * entry per chunk. They may narrow the work to the single chunk chosen by the entity's
 * CountAccessor. They then validate each edge's reference, index and source type. convert draws
 * each resulting curve element into the parent, while tryConvert merges their bounding boxes. The
 * two walk the data in the same way, so a change to the filtering in one belongs in the other.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Wires;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CountAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.ElementAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.core.collada.ColladaInputParser;
import com.belvovio.viewer.internal.c.a.cd.core.collada.EdgeSourceType;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputSemantic;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.StringHelper;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.c.a.cd.core.styles.Style;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.delegates.collections.sorted.SortedDictionary;
import com.belvovio.viewer.internal.c.a.cd.math.algebra.linear.Vector3D;

/**
 * Class for processing Wires nodes
 */
public class WiresProcessor extends ShapeConverter {
    public WiresProcessor() {
    }

    /**
     * Algorithm:
     * 1. Find inputs. Validate all.
     * 2. Find matching semantics.
     * 3. Convert the referenced elements.
     */
    @Override
    public void convert(ElementBase curveEntity, CompositeElement parent, ColladaSceneRenderer renderer, Collada collada) {
        // Returns without drawing when the document has no items, the entity is null, or the
        // parent is not a CanvasGroup.
        if (collada == null || collada.getItems() == null || curveEntity == null || !TypeHelper.isInstance(parent, CanvasGroup.class)) {
            return;
        }
        Wires wires = TypeHelper.asType(curveEntity.getObject(), Wires.class);
        CountAccessor countAccessor = TypeHelper.asType(curveEntity, CountAccessor.class); // To define what element to show
        ElementAccessor elementAccessor = TypeHelper.asType(curveEntity, ElementAccessor.class); // To define what element to show
        StyleAccessor styleAccessor = TypeHelper.asType(curveEntity, StyleAccessor.class); // To accept element style
        // check for post assignment. If failed - nothing to do

        if (wires == null || elementAccessor == null || elementAccessor.getElement() == null) {
            return;
        }
        // perform inputs poll
        SortedDictionary inputPoll = ColladaInputParser.parseInputs(wires.getCount(), wires.getInput(), wires.getEdgesCount(), wires.getPrimitives(), collada);
        // check for attributes
        if (inputPoll.containsKey(EnumUtil.toString(InputSemantic.class, 5L)) && inputPoll.containsKey(EnumUtil.toString(InputSemantic.class, 21L))) {
            // This is reached only when both semantics were found in the parsed inputs. Each table
            // is indexed by chunk, then edge, then field. A vertex entry holds a '#'-prefixed
            // reference and an integer index, and an edge entry starts with an EdgeSourceType
            // name.
            String[][][] vertices = (String[][][]) inputPoll.get_Item(EnumUtil.toString(InputSemantic.class, 5L));
            String[][][] edges = (String[][][]) inputPoll.get_Item(EnumUtil.toString(InputSemantic.class, 21L));
            // get edges count

            int[] edgeCounts = ArrayParser.parseIntArray(wires.getEdgesCount());

            // check for correct data - every input has an entry per wire chunk
            if (TypeHelper.castToLong(Integer.valueOf(vertices.length), 9) == wires.getCount()
                    && TypeHelper.castToLong(Integer.valueOf(edges.length), 9) == wires.getCount()
                    && TypeHelper.castToLong(Integer.valueOf(edgeCounts.length), 9) == wires.getCount()) {
                // The length check above makes the vertex, edge and edge-count arrays each match
                // the wires count, so indexing them by i stays in range. For example, a count of 2
                // needs arrays of length 2.
                for (long i = 0; i < wires.getCount(); i++) {
                    // if we have stated, that we are drawing the single wires entity
                    if (!(countAccessor == null || countAccessor.getCount() == -1 || countAccessor.getCount() == (int) i)) {
                        // With no CountAccessor or a count of -1, every chunk is drawn. Any other
                        // count draws only the chunk with that index, so a count of 1 keeps just
                        // the second chunk.
                        continue;
                    }
                    String[][] perChunkVertex = vertices[(int) i];
                    String[][] edgesPerChunk = edges[(int) i];
                    int edgeCountPerChunk = edgeCounts[(int) i];
                    // A chunk whose vertex or edge table disagrees with its declared edge count is
                    // skipped whole. For example, with edgeCounts[i] = 3 and only two vertex
                    // entries, nothing in that chunk is drawn.
                    if (perChunkVertex.length != edgeCountPerChunk || edgesPerChunk.length != edgeCountPerChunk)
                        continue;
                    for (int k = 0; k < edgeCountPerChunk; k++) {
                        String[] curvePoint = perChunkVertex[k];
                        String[] curveChunk = edgesPerChunk[k];
                        // Each edge needs a vertex entry with at least two fields and an edge
                        // entry whose first field names a defined EdgeSourceType. Otherwise only
                        // that edge is skipped.
                        if (!(curvePoint.length > 1 && curveChunk.length > 0 && EnumBase.isDefined(TypeHelper.typeOf(EdgeSourceType.class), curveChunk[0]))) {
                            continue;
                        }
                        // The source type name becomes its numeric enum value, which is passed on
                        // as the source position.
                        int sourcePos = (int) EnumBase.parse(TypeHelper.typeOf(EdgeSourceType.class), curveChunk[0]);
                        boolean intPosParsed = true;
                        int intPos = 0;
                        int[] refIntPos = new int[]{0};
                        // The second vertex field must parse as an integer; tryParse writes the
                        // result through the one-element array.
                        if (!IntFormatter.tryParse(curvePoint[1], refIntPos)) {
                            intPosParsed = false;
                        }
                        intPos = refIntPos[0];
                        // The reference must be non-empty and start with '#', as in '#e1';
                        // otherwise the edge is skipped.
                        if (intPosParsed == false || StringHelper.isNullOrEmpty(curvePoint[0]) || !StringHelper.startsWith(curvePoint[0], "#")) {
                            continue;
                        }
                        // The leading '#' is stripped to form the lookup key, so '#e1' becomes
                        // 'e1'.
                        String key = StringHelper.trimStart(curvePoint[0], new char[]{'#'});
                        // References that name no edge geometry in the document are ignored.
                        if (collada.hasEdges(key)) {
                            ColladaElement geometry = collada.getEdges(key);
                            if (geometry != null) {
                                Style style = null;
                                if (styleAccessor != null) {
                                    style = styleAccessor.getStyle();
                                }
                                // The curve element combines the entity's matrix, style and curves
                                // with the accessor's element, the parsed index and the source
                                // position. It is rebuilt for each edge, so getMatrix and
                                // getCurves run once per valid edge.
                                ElementBase geometryElement = geometry.createCurveElementWithIndices(getMatrix(curveEntity), style, getCurves(curveEntity), elementAccessor.getElement(), intPos, sourcePos);
                                if (geometryElement != null) {
                                    // Each valid edge is drawn through its own converter into the
                                    // same parent.
                                    ShapeConverter pr = geometryElement.createDrawable();
                                    if (pr != null)
                                        pr.convert(geometryElement, parent, renderer, collada);
                                }
                            }
                        }

                    }
                }

            }

        }
    }

    @Override
    public boolean tryConvert(ElementBase curveEntity, Collada collada, Vector3[] refMinPoint, Vector3[] refMaxPoint) {
        // Both outputs are cleared first, so any false return leaves them null.
        refMinPoint[0] = null;
        refMaxPoint[0] = null;
        if (collada == null || collada.getItems() == null || curveEntity == null) {
            return false;
        }
        // The steps up to the converter lookup repeat convert exactly, so the box covers the same
        // edges that convert would draw.
        Wires wires = TypeHelper.asType(curveEntity.getObject(), Wires.class);
        CountAccessor countAccessor = TypeHelper.asType(curveEntity, CountAccessor.class); // To define what element to show
        ElementAccessor elementAccessor = TypeHelper.asType(curveEntity, ElementAccessor.class); // To define what element to show
        StyleAccessor styleAccessor = TypeHelper.asType(curveEntity, StyleAccessor.class); // To accept element style
        // check for post assignment. If failed - nothing to do
        if (wires == null || elementAccessor == null || elementAccessor.getElement() == null) {
            return false;
        }
        // perform inputs poll
        SortedDictionary inputPoll = ColladaInputParser.parseInputs(wires.getCount(), wires.getInput(), wires.getEdgesCount(), wires.getPrimitives(), collada);
        // check for attributes
        if (inputPoll.containsKey(EnumUtil.toString(InputSemantic.class, 5L)) && inputPoll.containsKey(EnumUtil.toString(InputSemantic.class, 21L))) {
            String[][][] vertices = (String[][][]) inputPoll.get_Item(EnumUtil.toString(InputSemantic.class, 5L));
            String[][][] edges = (String[][][]) inputPoll.get_Item(EnumUtil.toString(InputSemantic.class, 21L));
            // get edges count
            int[] edgeCounts = ArrayParser.parseIntArray(wires.getEdgesCount());
            // check for correct data - every input has an entry per wire chunk
            if (TypeHelper.castToLong(Integer.valueOf(vertices.length), 9) == wires.getCount()
                    && TypeHelper.castToLong(Integer.valueOf(edges.length), 9) == wires.getCount()
                    && TypeHelper.castToLong(Integer.valueOf(edgeCounts.length), 9) == wires.getCount()) {
                for (long i = 0; i < wires.getCount(); i++) {
                    // if we have stated, that we are drawing the single wires entity
                    if (!(countAccessor == null || countAccessor.getCount() == -1 || countAccessor.getCount() == (int) i)) {
                        continue;
                    }
                    String[][] perChunkVertex = vertices[(int) i];
                    String[][] edgesPerChunk = edges[(int) i];
                    int edgeCountPerChunk = edgeCounts[(int) i];
                    // As in convert, a chunk whose tables do not match its edge count is skipped
                    // rather than failing the whole call.
                    if (perChunkVertex.length != edgeCountPerChunk || edgesPerChunk.length != edgeCountPerChunk) {
                        continue;
                    }
                    for (int k = 0; k < edgeCountPerChunk; k++) {
                        String[] curvePoint = perChunkVertex[k];
                        String[] curveChunk = edgesPerChunk[k];
                        if (!(curvePoint.length > 1 && curveChunk.length > 0 && EnumBase.isDefined(TypeHelper.typeOf(EdgeSourceType.class), curveChunk[0]))) {
                            continue;
                        }
                        int sourcePos = (int) EnumBase.parse(TypeHelper.typeOf(EdgeSourceType.class), curveChunk[0]);
                        boolean intPosParsed = true;
                        int intPos = 0;
                        int[] refIntPos = new int[]{0};
                        if (!IntFormatter.tryParse(curvePoint[1], refIntPos)) {
                            intPosParsed = false;
                        }
                        intPos = refIntPos[0];

                        if (intPosParsed == false || StringHelper.isNullOrEmpty(curvePoint[0]) || !StringHelper.startsWith(curvePoint[0], "#")) {
                            continue;
                        }
                        String key = StringHelper.trimStart(curvePoint[0], new char[]{'#'});
                        if (collada.hasEdges(key)) {
                            ColladaElement geometry = collada.getEdges(key);
                            if (geometry != null) {
                                Style style = null;
                                if (styleAccessor != null) {
                                    style = styleAccessor.getStyle();
                                }
                                // The same element as in convert is built, so its converter
                                // measures the geometry that would be drawn.
                                ElementBase geometryElement = geometry.createCurveElementWithIndices(getMatrix(curveEntity), style, getCurves(curveEntity), elementAccessor.getElement(), intPos, sourcePos);
                                if (geometryElement != null) {
                                    ShapeConverter pr = geometryElement.createDrawable();
                                    if (pr != null) {
                                        Vector3 minPoint = null;
                                        Vector3 maxPoint = null;
                                        // Fresh holders for each edge keep the child's result
                                        // apart from the running box until the merge.
                                        Vector3[] refInnerMinPoint = new Vector3[]{minPoint};
                                        Vector3[] refInnerMaxPoint = new Vector3[]{maxPoint};
                                        boolean innerSuccess = pr.tryConvert(geometryElement, collada, refInnerMinPoint, refInnerMaxPoint);
                                        minPoint = refInnerMinPoint[0];
                                        maxPoint = refInnerMaxPoint[0];

                                        if (innerSuccess) {
                                            // The first edge that reports success sets the box
                                            // directly; later edges are merged into it.
                                            if (refMinPoint[0] == null && refMaxPoint[0] == null) {
                                                refMinPoint[0] = minPoint;
                                                refMaxPoint[0] = maxPoint;
                                            } else {
                                                Vector3D transMin = null;
                                                Vector3D transMax = null;
                                                Vector3D[] refTransMin = new Vector3D[]{transMin};
                                                Vector3D[] refTransMax = new Vector3D[]{transMax};
                                                // The running box corners and the edge's corners go
                                                // to computeBounds as four points. Its min and max
                                                // become the new running box.
                                                ColladaGeometryUtils.computeBounds(new Vector3D[]{
                                                                new Vector3D(refMinPoint[0]),
                                                                new Vector3D(refMaxPoint[0]),
                                                                new Vector3D(minPoint),
                                                                new Vector3D(maxPoint)
                                                        },
                                                        refTransMin, refTransMax);
                                                transMin = refTransMin[0];
                                                transMax = refTransMax[0];
                                                refMinPoint[0] = new Vector3(transMin.getX(), transMin.getY(), transMin.getZ());
                                                refMaxPoint[0] = new Vector3(transMax.getX(), transMax.getY(), transMax.getZ());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            }

        }
        // This is true only if at least one edge produced a box. Absent semantics, a failed length
        // check or no valid edge all give false with null outputs.
        return refMinPoint[0] != null && refMaxPoint[0] != null;
    }
}

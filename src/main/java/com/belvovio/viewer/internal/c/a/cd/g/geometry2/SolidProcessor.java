/*
 * Converts a solids node into drawable geometry by following each solid's shell references, or
 * measures the box that holds that geometry. Both methods resolve the node's inputs into two
 * per-solid tables, keyed by InputSemantic values 27 and 21, and check them against the solid
 * count and the parsed shell counts. Each entry pairs a '#'-prefixed shells reference and an
 * integer offset with a Direction name. The shells object found by that reference builds an
 * element whose converter draws into the shared composite or reports bounds for merging. Malformed
 * entries and unknown references are skipped, but once a reference resolves, a null object,
 * element or converter stops the whole method.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Solids;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.Direction;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputResolver;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputSemantic;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.internal.path.CompositePathElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * Converter for  solids.
 */
public class SolidProcessor extends ShapeConverter {
    /**
     * Converts collada node and adds it to composite element
     *
     * @param node       Collada node.
     * @param shape      composite element to add the converted node.
     * @param renderer   collada renderer.
     * @param collada    collada document being rendered.
     */
    @Override
    public void convert(ElementBase node, CompositeElement shape, ColladaSceneRenderer renderer, Collada collada) {
        // Drawing needs a CompositePathElement target; otherwise, or without a document with
        // items, nothing is added.
        if (collada == null || collada.getItems() == null ||
                node == null || !TypeHelper.isInstance(shape, CompositePathElement.class)) {
            return;
        }

        // cast node to the exact type
        final Solids solids = TypeHelper.cast(node.getObject(), Solids.class);
        if (solids == null) {
            return;
        }

        // do nothing if geometry is invalid.
        Dictionary2 inputValues =
                InputResolver.resolveInputs(solids.getCount(), solids.getInput(), solids.getShellCount(),
                        solids.getPrimitives(), collada);
        // Both tables must exist, or no entry could be paired, and the node is dropped.
        if (!inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 27L)) || !inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 21L))) {
            return;
        }
        // Tables are indexed [solid][entry][field]: in the first, field 0 is a '#' reference and
        // field 1 an offset; in the second, field 0 is a Direction name.
        final String[][][] solidElements = (String[][][]) inputValues.get_Item(EnumUtil.toString(InputSemantic.class,
                27L));
        final String[][][] shellElements = (String[][][])inputValues.get_Item(EnumUtil.toString(InputSemantic.class, 21L));
        final int[] count = ArrayParser.parseInts(solids.getShellCount());
        // One element per solid is required in all three arrays so indexing by i stays in range;
        // for getCount 3, parseInts must give three shell counts, such as [2, 1, 1].
        if (TypeHelper.asInt(solidElements.length, 9) != solids.getCount() || TypeHelper.asInt(shellElements.length, 9) != solids.getCount() || TypeHelper.asInt(count.length, 9) != solids.getCount()) {
            return;
        }

        // convert all groups in the node
        for (long i = 0L; i < solids.getCount(); i++) {
            String[][] vertices = solidElements[(int)i];
            String[][] indices = shellElements[(int)i];
            int verticesCount = count[(int)i];
            // A solid is skipped when either table's entry list differs from its declared shell
            // count; with [2, 1, 1], solid 0 needs exactly two entries in both tables.
            if (vertices.length != verticesCount || indices.length != verticesCount) {
                continue;
            }

            for (int j = 0; j < verticesCount; j++) {
                String[] offset = vertices[j];
                String[] semantics = indices[j];
                // Only names that Direction defines reach parse below, and an entry needs both a
                // reference and an offset.
                if (offset.length <= 1 || semantics.length <= 0 || !EnumBase.isDefined(TypeHelper.toEnumClass(Direction.class), semantics[0])) {
                    continue;
                }

                // parse direction and shell offset
                final int direction = (int) EnumBase.parse(TypeHelper.toEnumClass(Direction.class), semantics[0]);
                int[] facesIndex = new int[]{0};
                // A failed parse skips the entry just below, so the default 0 never becomes an
                // offset.
                final boolean isBroken = !IntFormatter.tryParse(offset[1], facesIndex);
                final int faceOffset = facesIndex[0];
                // Example: ["#s2", "0"] gives shell reference "s2" with offset 0, while an entry
                // without a leading '#' is skipped.
                if (isBroken || Strings.isNullOrEmpty(offset[0]) || !Strings.startsWith(offset[0], "#")) {
                    continue;
                }
                // Trimming the '#' leaves the id used by hasShells and getShells.
                String href = Strings.trim(offset[0], new char[]{'#'});
                if (!collada.hasShells(href)) {
                    continue;
                }

                //convert solid;
                final ColladaElement gObj = collada.getShells(href);
                // Unlike the skips above, a null here returns, so later entries and solids are not
                // converted; the same holds for a null element or converter.
                if (gObj == null)
                    return;

                // The element gets the node's matrix, material binding, curves and surfaces plus
                // this entry's offset and direction.
                ElementBase e = gObj.createSurfaceElementWithIndices(getMatrix(node), getBindMaterial(node),
                        getCurves(node), getSurfaces(node), faceOffset, direction);
                if (e == null)
                    return;

                ShapeConverter c = e.createDrawable();
                if( c== null)
                    return;

                // The shell's own converter draws into the same shape, so all solids share one
                // composite.
                c.convert(e, shape, renderer, collada);
            }
        }
    }

    /**
     * Tries to convert collada node and returns bounding box.
     *
     * @param node       The node to convert.
     * @param collada    Collada document.
     * @param min        Minimum vector for the node bounds.
     * @param max        Maximum vector for the node bounds.
     * @return           <code>true</code> in case bounding box conversion is possible, <code>false</code> otherwise
     */
    @Override
    public boolean tryConvert(ElementBase node, Collada collada, Vector3[] min, Vector3[] max) {
        // Clearing the outputs first means every false return leaves them null.
        min[0] = null;
        max[0] = null;
        // No target shape is used here, so only the document and the node are checked.
        if (collada == null || collada.getItems() == null || node == null) {
            return false;
        }

        // cast node to the exact type
        final Solids solids = TypeHelper.cast(node.getObject(), Solids.class);
        if (solids == null) {
            return false;
        }

        // do nothing if geometry is invalid.
        Dictionary2 inputValues =
                InputResolver.resolveInputs(solids.getCount(), solids.getInput(), solids.getShellCount(),
                        solids.getPrimitives(), collada);
        // The same table and size checks as in convert decide which entries are visited.
        if (!inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 27L)) || !inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 21L))) {
            return false;
        }
        final String[][][] solidElements = (String[][][]) inputValues.get_Item(EnumUtil.toString(InputSemantic.class,
                27L));
        final String[][][] shellElements = (String[][][])inputValues.get_Item(EnumUtil.toString(InputSemantic.class, 21L));
        final int[] count = ArrayParser.parseInts(solids.getShellCount());
        if (TypeHelper.asInt(solidElements.length, 9) != solids.getCount() || TypeHelper.asInt(shellElements.length, 9) != solids.getCount() || TypeHelper.asInt(count.length, 9) != solids.getCount()) {
            return false;
        }

        // convert all groups in the node
        for (long i = 0L; i < solids.getCount(); i++) {
            // get group vertices and indices
            String[][] vertices = solidElements[(int)i];
            String[][] indices = shellElements[(int)i];
            int verticesCount = count[(int)i];
            if (vertices.length != verticesCount || indices.length != verticesCount) {
                continue;
            }

            // for each group input
            for (int j = 0; j < verticesCount; j++) {
                String[] offset = vertices[j];
                String[] semantics = indices[j];
                if (offset.length <= 1 || semantics.length <= 0 || !EnumBase.isDefined(TypeHelper.toEnumClass(Direction.class), semantics[0])) {
                    continue;
                }

                // parse direction and shell offset
                final int direction = (int) EnumBase.parse(TypeHelper.toEnumClass(Direction.class), semantics[0]);
                int[] facesIndex = new int[]{0};
                final boolean isBroken = !IntFormatter.tryParse(offset[1], facesIndex);
                final int faceOffset = facesIndex[0];
                if (isBroken || Strings.isNullOrEmpty(offset[0]) || !Strings.startsWith(offset[0], "#")) {
                    continue;
                }
                String href = Strings.trim(offset[0], new char[]{'#'});

                if (!collada.hasShells(href)) {
                    continue;
                }

                //convert solid;
                final ColladaElement gObj = collada.getShells(href);
                // Returning false here discards bounds already gathered from earlier entries, even
                // though min and max may already be set.
                if (gObj == null)
                    return false;

                ElementBase e = gObj.createSurfaceElementWithIndices(getMatrix(node), getBindMaterial(node), getCurves(node), getSurfaces(node), faceOffset, direction);
                if (e == null)
                    return false;

                ShapeConverter c = e.createDrawable();
                if (c == null)
                    return false;

                // Fresh holders keep a failed child from touching the accumulated box.
                Vector3[] childMin = {null};
                Vector3[] childMax = {null};
                boolean converted = c.tryConvert(e, collada, childMin, childMax);
                if (converted) {
                    // The first child with bounds seeds the box; after that, both corners are
                    // always non-null together.
                    if (min[0] == null && max[0] == null) {
                        min[0] = childMin[0];
                        max[0] = childMax[0];
                    } else {
                        // merge the child bounds into the accumulated bounds
                        Vector4[] mergedMin = {null};
                        Vector4[] mergedMax = {null};
                        // The current corners and the child's corners go in as four points, and
                        // the merged Vector4 results are cut back to x, y and z.
                        ColladaGeometryUtils.computeBoundingBox(new Vector4[]{new Vector4(min[0]),
                                new Vector4(max[0]),
                                new Vector4(childMin[0]),
                                new Vector4(childMax[0])}, mergedMin,
                                mergedMax);
                        min[0] = new Vector3(mergedMin[0].getX(), mergedMin[0].getY(), mergedMin[0].getZ());
                        max[0] = new Vector3(mergedMax[0].getX(), mergedMax[0].getY(), mergedMax[0].getZ());
                    }
                }
            }
        }
        // True only when some shell reported bounds and no null object, element or converter ended
        // the walk early.
        return min[0] != null && max[0] != null;
    }
}

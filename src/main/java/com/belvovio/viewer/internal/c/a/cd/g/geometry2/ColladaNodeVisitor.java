/*
 * Walks one node of a parsed Collada scene, either drawing it into a canvas group or measuring its
 * extent. Both convert and tryConvert build the node's matrix from the element's own matrix plus
 * the node's transform items. They then hand that matrix to each instance geometry and each child
 * node, which produce typed elements whose converters are called in turn, so transforms accumulate
 * down the node tree. convert writes into the shared group and renderer, while tryConvert folds
 * the child extents into one minimum and maximum corner returned through one-element arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceGeometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Node;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class ColladaNodeVisitor extends ShapeConverter {

    /**
     * Draws nothing unless the Collada root has items, the element is present, the group is a
     * CanvasGroup and the element's object is a Node; each failed check simply returns.
     */
    @Override
    public void convert(ElementBase TypedElement, CompositeElement group, ColladaSceneRenderer renderer, Collada root) {
        // check passed coollada
        if (root == null || root.getItems() == null)
            return;
        // check passed drawing element
        if (TypedElement == null)
            return;
        // check passed group
        if (!TypeHelper.isOfType(group, CanvasGroup.class))
            return;
        Node node = TypeHelper.asType(TypedElement.getObject(), Node.class);
        // if conversion failed ignore target element
        if (node == null)
            return;
        // Starts from the matrix carried by the element, so a parent's combined transform is the
        // base; the node's transform items are applied on top, and the result is reused for every
        // geometry and child below.
        Matrix4x4 transform = getMatrix(TypedElement);
        // Apply transform to matrix
        if (node.getTransformItems() != null) {
            transform = ColladaGeometryUtils.applyTransforms(node.getTransformItems(), transform);
        }
        // Render geometry
        if (node.getInstanceGeometry() != null) {
            // Instance geometries are drawn before child nodes, so their drawables enter the group
            // first; elements or converters that come back null are skipped silently.
            for (InstanceGeometry instanceGeometry : node.getInstanceGeometry()) {
                ElementBase element = instanceGeometry.createTypedElement(transform);
                if (element != null) {
                    ShapeConverter converter = element.createDrawable();
                    if (converter != null) {
                        converter.convert(element, group, renderer, root);
                    }
                }
            }
        }
        // Process child nodes
        if (node.getNodes() != null) {
            // Each child node receives this node's combined matrix and is converted with the same
            // group, renderer and root, recursing through whatever converter the child element
            // supplies.
            for (Node child : node.getNodes()) {
                ElementBase element = child.createTypedElement(transform);
                if (element != null) {
                    ShapeConverter converter = element.createDrawable();
                    if (converter != null) {
                        converter.convert(element, group, renderer, root);
                    }
                }
            }
        }
    }

    /**
     * Reports the extent through one-element arrays; callers pass arrays of length at least one
     * and read index zero.
     */
    @Override
    public boolean tryConvert(ElementBase TypedElement, Collada root, Vector3[] minBound, Vector3[] maxBound) {
        // The outputs are cleared first, so every early false return leaves both bounds null and
        // the first successful child can be recognised below.
        minBound[0] = null;
        maxBound[0] = null;
        // check passed coollada
        if (root == null || root.getItems() == null)
            return false;
        // check passed drawing element
        if (TypedElement == null)
            return false;
        Node node = TypeHelper.asType(TypedElement.getObject(), Node.class);
        // if conversion failed ignore target element
        if (node == null)
            return false;
        Matrix4x4 transform = getMatrix(TypedElement);
        // Apply transform to matrix
        if (node.getTransformItems() != null) {
            transform = ColladaGeometryUtils.applyTransforms(node.getTransformItems(), transform);
        }
        // Render geometry
        if (node.getInstanceGeometry() != null) {
            for (InstanceGeometry instanceGeometry : node.getInstanceGeometry()) {
                ElementBase element = instanceGeometry.createTypedElement(transform);
                if (element != null) {
                    ShapeConverter converter = element.createDrawable();
                    if (converter != null) {
                        Vector3[] minBoundChild = new Vector3[1];
                        Vector3[] maxBoundChild = new Vector3[1];
                        // Each child gets fresh one-element arrays, so its results cannot
                        // overwrite the bounds accumulated so far.
                        boolean result = converter.tryConvert(element, root, minBoundChild, maxBoundChild);
                        Vector3 minBoundChildItem = minBoundChild[0];
                        Vector3 maxBoundChildItem = maxBoundChild[0];
                        if (result) {
                            // The first child that succeeds supplies the bounds as they are; for
                            // example, a first geometry reporting (0,0,0) to (2,1,1) becomes the
                            // node's box unchanged.
                            if (minBound[0] == null && maxBound[0] == null) {
                                minBound[0] = minBoundChildItem;
                                maxBound[0] = maxBoundChildItem;
                            } else {
                                // Later children are merged by lifting the current and child
                                // corners to Vector4, letting computeBounds reduce the four
                                // points, and keeping only x, y and z of the two results.
                                Vector4[] minBound4 = new Vector4[1];
                                Vector4[] maxBound4 = new Vector4[1];
                                ColladaGeometryUtils.computeBounds(new Vector4[] {new Vector4(minBound[0]), new Vector4(maxBound[0]),
                                    new Vector4(minBoundChildItem), new Vector4(maxBoundChildItem)}, minBound4, maxBound4);
                                Vector4 vec4 = minBound4[0];
                                minBound[0] = new Vector3(vec4.getX(), vec4.getY(), vec4.getZ());
                                vec4 = maxBound4[0];
                                maxBound[0] = new Vector3(vec4.getX(), vec4.getY(), vec4.getZ());
                            }
                        }
                    }
                }
            }
        }
        // Process child nodes
        if (node.getNodes() != null) {
            for (Node child : node.getNodes()) {
                ElementBase element = child.createTypedElement(transform);
                if (element != null) {
                    ShapeConverter converter = element.createDrawable();
                    if (converter !=null) {
                        Vector3[] minBoundChild = new Vector3[1];
                        Vector3[] maxBoundChild = new Vector3[1];
                        // Child nodes are folded in exactly as the geometries above, so the final
                        // box covers both kinds of children.
                        boolean result = converter.tryConvert(element, root, minBoundChild, maxBoundChild);
                        Vector3 minBoundChildItem = minBoundChild[0];
                        Vector3 maxBoundChildItem = maxBoundChild[0];
                        if (result) {
                            if (minBound[0] == null && maxBound[0] == null) {
                                minBound[0] = minBoundChildItem;
                                maxBound[0] = maxBoundChildItem;
                            } else {
                                Vector4[] minBound4 = new Vector4[1];
                                Vector4[] maxBound4 = new Vector4[1];
                                ColladaGeometryUtils.computeBounds(new Vector4[] {new Vector4(minBound[0]), new Vector4(maxBound[0]),
                                    new Vector4(minBoundChildItem), new Vector4(maxBoundChildItem)}, minBound4, maxBound4);
                                Vector4 vec4 = minBound4[0];
                                minBound[0] = new Vector3(vec4.getX(), vec4.getY(), vec4.getZ());
                                vec4 = maxBound4[0];
                                maxBound[0] = new Vector3(vec4.getX(), vec4.getY(), vec4.getZ());
                            }
                        }
                    }
                }
            }
        }
        // True only when some child produced both corners; a node with no geometry and no
        // children, or whose children all fail, returns false with null bounds.
        return minBound[0] != null && maxBound[0] != null;
    }

}

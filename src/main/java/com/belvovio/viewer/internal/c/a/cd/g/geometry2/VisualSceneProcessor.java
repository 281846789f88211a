/*
 * Draws or measures a visual scene by handing each of its nodes to the converter that node
 * creates. Both methods build one camera transform from the full node list and the collada
 * document, and turn each node into an element under that transform. They then ask the element for
 * its drawable converter. convert delegates drawing into the same parent, while tryConvert merges
 * each child's bounding box into one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Node;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.VisualScene;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.math.algebra.linear.TransformMatrix;
import com.belvovio.viewer.internal.c.a.cd.math.algebra.linear.Vector3D;

public class VisualSceneProcessor extends ShapeConverter {
    @Override
    public void convert(ElementBase curveEntity, CompositeElement parent, ColladaSceneRenderer renderer, Collada collada) {
        // Nothing is drawn unless the document has items, the entity is set, the parent is a
        // CanvasGroup, and the entity's object is a VisualScene with nodes.
        if (collada != null && collada.getItems() != null && curveEntity != null && TypeHelper.isInstance(parent, CanvasGroup.class)) {
            VisualScene visualScene = TypeHelper.asType(curveEntity.getObject(), VisualScene.class);
            if (visualScene != null && visualScene.getNode() != null) {
                // The transform is computed once from all nodes and applied to every node.
                TransformMatrix cameraTranform = ColladaGeometryUtils.buildCameraTransform(visualScene.getNode(), collada);
                for (Node sceneNode : visualScene.getNode()) {
                    // A node that yields no element, or whose element gives no converter, is
                    // skipped without error.
                    ElementBase transfomedNode = sceneNode.createElement(cameraTranform);
                    if (transfomedNode != null) {
                        ShapeConverter transformedNodeProcessor = transfomedNode.createDrawable();
                        if (transformedNodeProcessor != null)
                            transformedNodeProcessor.convert(transfomedNode, parent, renderer, collada);
                    }
                }
            }
        }
    }

    @Override
    public boolean tryConvert(ElementBase curveEntity, Collada collada, Vector3[] refMinPoint, Vector3[] refMaxPoint) {
        // The outputs are one-element arrays. They are cleared first, so every false return leaves
        // both null.
        refMinPoint[0] = null;
        refMaxPoint[0] = null;
        if (collada == null || collada.getItems() == null || curveEntity == null) {
            return false;
        }
        VisualScene visualScene = TypeHelper.asType(curveEntity.getObject(), VisualScene.class);
        if (visualScene == null || visualScene.getNode() == null) {
            return false;
        }
        TransformMatrix cameraTranform = ColladaGeometryUtils.buildCameraTransform(visualScene.getNode(), collada);
        for (Node sceneNode : visualScene.getNode()) {
            ElementBase transfomedNode = sceneNode.createElement(cameraTranform);
            if (transfomedNode != null) {
                ShapeConverter transformedNodeProcessor = transfomedNode.createDrawable();
                if (transformedNodeProcessor != null) {
                    Vector3 minPoint = null;
                    Vector3 maxPoint = null;
                    // Each child gets fresh holders, so its result cannot overwrite the running
                    // box before the merge.
                    Vector3[] refInnerMinPoint = new Vector3[]{minPoint};
                    Vector3[] refInnerMaxPoint = new Vector3[]{maxPoint};
                    boolean innerSuccess = transformedNodeProcessor.tryConvert(transfomedNode, collada, refInnerMinPoint, refInnerMaxPoint);
                    minPoint = refInnerMinPoint[0];
                    maxPoint = refInnerMaxPoint[0];
                    if (innerSuccess) {
                        // The first child that reports success sets the box directly; later
                        // children are merged into it.
                        if (refMinPoint[0] == null && refMaxPoint[0] == null) {
                            refMinPoint[0] = minPoint;
                            refMaxPoint[0] = maxPoint;
                        } else {
                            Vector3D transMin = null;
                            Vector3D transMax = null;
                            Vector3D[] refTransMin = new Vector3D[]{transMin};
                            Vector3D[] refTransMax = new Vector3D[]{transMax};
                            // The running min and max and the child's min and max go to
                            // computeBounds as four points. Its resulting min and max replace the
                            // running box.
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
        // This is true only when at least one child supplied a box. With no nodes or no successful
        // child, both outputs stay null.
        return refMinPoint[0] != null && refMaxPoint[0] != null;
    }
}

/*
 * Walks a scene graph and rasterizes each node's faces, choosing per polygon a shader, a vertex
 * source and a primitive type from its corner count. drawScene starts each root mesh from the
 * scene transform; drawNode combines that with the node's own transform, draws the node's faces,
 * then recurses into its children with the combined matrix. drawPrimitive is the one switch from a
 * primitive code to a rasterizer routine. Each iterator in the walk is disposed in a finally block
 * when it implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

import com.belvovio.viewer.internal.core.toolkit.engine.graphics.shaders.KeyframeEvaluator;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.MatrixPairConverter;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.transform.TransformInterpolator;
import com.belvovio.viewer.internal.core.modules.drawing.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource;
import com.belvovio.viewer.internal.c.a.cd.g.shading.ShaderProgram;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.geometry5.Edge;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public final class PrimitiveDispatch {
    public static <TVIn, TFIn extends FragmentSource<TFIn>> void drawPrimitive(Rasterizer2 tData, int tType, ShaderProgram<TVIn, TFIn> tShader, VertexSource<TVIn> tVertexSource) {
        // Codes: 0 points, 1 line list, 2 line strip, 3 triangle list, 4 triangle strip; any other
        // value throws. drawNode only passes 0, 1 or 3.
        switch (tType) {
            case 0:
                Rasterizer.PointRasterizer.drawPoints(tData, tShader, tVertexSource);
                break;
            case 1:
                Rasterizer.LineRasterizer.LineList.drawLineList(tData, tShader, tVertexSource);
                break;
            case 2:
                Rasterizer.LineRasterizer.LineStrip.drawLineStrip(tData, tShader, tVertexSource);
                break;
            case 3:
                Rasterizer.TriangleRasterizer.TriangleList.drawTriangleList(tData, tShader, tVertexSource);
                break;
            case 4:
                Rasterizer.TriangleRasterizer.TriangleStrip.drawTriangleStrip(tData, tShader, tVertexSource);
                break;
            default:
                throw new NotImplementedException2();
        }
    }

    private static void drawNode(Rasterizer2 tData, SceneNode node, Matrix4 parent, Scene2 scene) {
        // The parent matrix is the first operand and the node's local transform the second; the
        // product is what this node's children receive as their parent.
        Matrix4 transform = Matrix4.multiply(parent, node.transform).copy();
        Iterator iterator = node.indices.iterator();
        try {
            while (iterator.hasNext()) {
                // Node indices are positions in scene.faces.
                int ix = TypeHelper.castTo(iterator.next(), int.class).intValue();
                Part n = scene.faces.get_Item(ix);
                // Parts with a valid point index use a TransformInterpolator built from that entry
                // of scene.points, configured once and reused for all the part's polygons.
                if (scene.isPointIndexValid(n.index)) {
                    Edge point = scene.points.get_Item(n.index);
                    TransformInterpolator pointShader = new TransformInterpolator(point);
                    pointShader.configure(scene.perspective, transform.copy(), scene.markers);
                    for (int i = 0; i < n.attributes.size(); i++) {
                        IndexBuffer cn = n.attributes.get(i);
                        // Only polygons of three or more corners are drawn here, as triangle
                        // lists; one- and two-corner entries are skipped.
                        switch (cn.indices.size()) {
                            case 1:
                            case 2:
                                break;
                            default:
                                drawPrimitive(tData, 3, pointShader, new PatchPointVertices(cn, n));
                                break;
                        }
                    }
                    // Skips the segment branch, so such a part is not drawn a second time.
                    continue;
                }
                // Parts with neither a valid point index nor segments produce no output.
                if (n.hasSegments()) {
                    for (int i = 0; i < n.attributes.size(); i++) {
                        IndexBuffer cn = n.attributes.get(i);
                        int primitive;
                        // Corner count picks the primitive: one corner gives a point, two a line
                        // list, three or more a triangle list over the triangulated polygon.
                        switch (cn.indices.size()) {
                            case 1:
                                primitive = 0;
                                break;
                            case 2:
                                primitive = 1;
                                break;
                            default:
                                primitive = 3;
                                break;
                        }
                        // With per-vertex normals the KeyframeEvaluator gets position, colour and
                        // normal; otherwise the MatrixPairConverter gets position and colour and
                        // is configured without markers. A fresh shader is configured for every
                        // polygon.
                        if (n.hasPoints()) {
                            KeyframeEvaluator shader = new KeyframeEvaluator();
                            shader.configure(scene.perspective, transform.copy(), scene.markers);
                            drawPrimitive(tData, primitive, shader, new PatchTriangleVertices(cn, n));
                        } else {
                            MatrixPairConverter colorShader = new MatrixPairConverter();
                            colorShader.configure(scene.perspective, transform.copy());
                            drawPrimitive(tData, primitive, colorShader, new PatchEdgeVertices(cn, n));
                        }
                    }
                }
            }
        } finally {
            // Runs even when drawing throws, so the iterator is released before the exception
            // propagates.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Children are drawn only after all of this node's faces, depth first.
        Iterator childIterator = node.children.iterator();
        try {
            while (childIterator.hasNext()) {
                drawNode(tData, (SceneNode) childIterator.next(), transform.copy(), scene);
            }
        } finally {
            if (TypeHelper.isInstance(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    public static void drawScene(Rasterizer2 data, Scene2 scene) {
        Iterator iterator = scene.meshes.iterator();
        try {
            while (iterator.hasNext()) {
                // Each root mesh starts from the scene's transform as its parent matrix.
                drawNode(data, (SceneNode) iterator.next(), scene.transform.copy(), scene);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}

/*
 * Supplies default behaviour and shared point helpers for CAD entity renderers. Subclasses provide
 * buildGeometry. The final flattenGroup and applyHyperlink both branch on isFlattening, which is
 * false here, so a subclass that returns true changes how nested groups are merged and how a
 * hyperlink is spread over children. The static transform helpers all end in transformMatrix,
 * which applies a Matrix4x4 and then PointTransforms at the given RenderQuality.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ItemVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.options.RenderQuality;

/**
 * Base implementation for CAD entity renderers.<br>
 * Provides default bounding boxes, group flattening and hyperlink behaviour.
 */
public abstract class AbstractCadEntityRenderer implements CadEntityRenderer {
    @Override
    public boolean isFlattening() {
        return false;
    }

    @Override
    public abstract Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer renderContext,
                                           final StyleWeightPair styleAndLineWeight);

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder) {
        return null;
    }

    public boolean containsPoint(ItemList<Vector3> boundingBoxPoints, double toleranceDistance) {
        return false;
    }

    @Override
    public final CanvasGroup flattenGroup(CanvasGroup group) {
        // Merges only when flattening is on and the group has null content. For example, group {A,
        // G1 {B, G2 {C}}}, where G1 and G2 have no content, becomes a new group {A, B, C}.
        // Otherwise the input comes back unchanged, including a null group.
        if (isFlattening() && group != null && group.getContent() == null) {
            CanvasGroup newGroup = new CanvasGroup();
            newGroup.addChildren(collectLeafEntities(group).toArray(new Element2[0]));
            return newGroup;
        }
        return group;
    }

    /**
     * Works depth first: it descends into child groups with null content and keeps every other
     * child, even a group that has content, as one leaf, preserving tree order.
     */
    private static ItemList<Element2> collectLeafEntities(CanvasGroup group) {
        ItemList<Element2> leaves = new ItemList<Element2>();
        for (int i = 0; i < group.getChildCount(); i++) {
            CanvasGroup subGroup = TypeHelper.tryCast(group.getChild(i), CanvasGroup.class);
            if (subGroup != null && subGroup.getContent() == null) {
                leaves.addRange(collectLeafEntities(subGroup));
            } else {
                leaves.addItem(group.getChild(i));
            }
        }
        return leaves;
    }

    @Override
    public final void applyHyperlink(CadEntityBase entity, Element2 root) {
        // With no hyperlink text or no geometry there is nothing to tag, so the method returns at
        // once.
        if (Strings.isNullOrEmpty(entity.getHyperlink()) || root == null) {
            return;
        }

        // Starting from an inverted box lets expandBounds only narrow it; the one-element arrays
        // carry the updated vectors back.
        Vector3 min = new Vector3(Float.MAX_VALUE, Float.MAX_VALUE);
        Vector3 max = new Vector3(-Float.MAX_VALUE, -Float.MAX_VALUE);
        Vector3[] minOut = {min};
        Vector3[] maxOut = {max};
        root.expandBounds(minOut, maxOut, null, false);
        min = minOut[0];
        max = maxOut[0];

        // The rectangle spans min to max: min (2, 3) and max (10, 7) give x 2, y 3, width 8,
        // height 4.
        FloatRectangle bounds = new FloatRectangle((float) min.getX(), (float) min.getY(),
                (float) (max.getX() - min.getX()), (float) (max.getY() - min.getY()));
        TextStyleKey link = new TextStyleKey(bounds, entity.getHyperlink());

        // In flattening mode root is cast to CompositeElement without a check, and each direct
        // child gets the same link object.
        if (isFlattening()) {
            for (int i = 0; i < ((CompositeElement) root).getChildCount(); i++) {
                applyLink(((CompositeElement) root).getChild(i), link);
            }
        } else {
            applyLink(root, link);
        }
    }

    /**
     * Nodes that are not ItemVisitor instances are skipped without error.
     */
    private static void applyLink(Element2 node, TextStyleKey link) {
        ItemVisitor linkVisitable = TypeHelper.tryCast(node, ItemVisitor.class);
        if (linkVisitable != null) {
            linkVisitable.visit(link);
        }
    }

    public static Vector3 transformPoint(Cad3DPoint point, Matrix4x4 transform, RenderQuality quality) {
        return transformMatrix(new Vector4(point.getX(), point.getY(), point.getZ()), transform, quality);
    }

    public static Vector3 transformPoint(Vector3 point, Matrix4x4 transform, RenderQuality quality) {
        // The point's Z is dropped: it becomes (x, y, 0, 1) before transforming.
        return transformMatrix(new Vector4(point.getX(), point.getY(), 0, 1.0), transform, quality);
    }

    public static Vector3 transformCoords(double x, double y, double z, Matrix4x4 transform, RenderQuality quality) {
        return transformMatrix(new Vector4(x, y, z, 1.0), transform, quality);
    }

    /**
     * transformAndNormalize runs on the passed Vector4 itself, and that same object is then handed
     * to PointTransforms.
     */
    public static Vector3 transformMatrix(Vector4 input, Matrix4x4 transform, RenderQuality quality) {
        input.transformAndNormalize(transform);
        return PointTransforms.transformPoint(input, quality);
    }

    /**
     * Outside renderMode 1, any two points count as different. In mode 1 they differ only if some
     * coordinate gap exceeds the float value of 1e-4: (0, 0, 0) and (0.00005, 0, 0) are equal,
     * while (0.001, 0, 0) differs. A NaN gap fails the <= test, so it counts as different.
     */
    protected static boolean differsFrom(CadLayoutRenderer ctx, Vector3 point1, Vector3 point2) {
        if (ctx.renderMode != 1) {
            return true;
        }

        return !(MathOps.abs(point1.getX() - point2.getX()) <= 0.00009999999747378752)
                || !(MathOps.abs(point1.getY() - point2.getY()) <= 0.00009999999747378752)
                || !(MathOps.abs(point1.getZ() - point2.getZ()) <= 0.00009999999747378752);
    }
}

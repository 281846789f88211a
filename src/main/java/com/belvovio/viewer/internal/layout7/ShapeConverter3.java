/*
 * Walks a page's item tree and adjusts drawing shapes against the shape results that contain them.
 * attach starts a traversal from a PageContext. For items of type 33554432, the visitor writes the
 * shape's resolved style into its transform matrix, then recomputes owner bounds for eligible
 * shapes from the nearest enclosing result, mapped through transforms up to the root. Items of
 * type 67108864 are regrouped behind the nearest enclosing result's content. The static convert
 * methods instead pick a converter by the parity of the results array.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.core.layout.words.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.core.layout.words.internal.PathSink;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.layout.words.internal.ShapeGroup;
import com.belvovio.viewer.internal.core.layout.words.internal.ShapeItemList;
import com.belvovio.viewer.internal.core.layout.words.internal.ShapeTransform;

class ShapeConverter3 extends ItemVisitor {
    /**
     * Read in shouldProcess after the hidden, wrap-type-3 and positioned checks. Version 15 and
     * above accepts the shape, below 12 rejects it, and 12 to 14 accepts only floating shapes with
     * square, tight or through wrapping.
     */
    private int version;
    private BlockInfo context;
    /**
     * Stopping point for the upward walks in findShapeResult, findOwnerShape and transformToRoot.
     */
    private PageContext rootNode;

    static DecorationRenderer[] convert(DecorationRenderer[] items, BoundsRect expected, ListData[] results, boolean useRemainder) throws Exception {
        ShapeGroup group;
        (group = new ShapeGroup()).addAll(items);
        return ShapeConverter3.convertWithStrategy(group, expected, results, useRemainder);
    }

    /**
     * Chooses the converter by parity of results.length. For example, 4 entries go to
     * PixelCoordinateMapper and 3 to RotatedLabelLayout; an empty array counts as even.
     */
    static DecorationRenderer[] convertWithStrategy(ShapeGroup shape,
                                                       BoundsRect expected, ListData[] results, boolean useRemainder)
            throws Exception {
        return results.length % 2 == 0 ?
                new PixelCoordinateMapper().convert(shape, expected, results, useRemainder) :
                new RotatedLabelLayout().convert(shape, expected, results, useRemainder);
    }

    /**
     * Creates a new visitor per call, so version and context apply to this one traversal of node.
     */
    static void attach(PageContext node, BlockInfo context, int version) throws Exception {
        node.traverse(new ShapeConverter3(node, context, version));
    }

    @Override
    public boolean visit(ShapeItemList node) throws Exception {
        switch (node.getType()) {
            case 33554432:
                handleShapeStart(node);
                handleFieldEnd(node);
                break;
            case 67108864:
                handlePicture(node);
        }

        return true;
    }

    private ShapeConverter3(PageContext node, BlockInfo context, int version) {
        this.rootNode = node;
        this.context = context;
        this.version = version;
    }

    /**
     * Returns early for values that are not DrawingShape, for hidden or floating shapes, and for
     * styles that GeometryMath.isZero reports as zero.
     */
    private void handleShapeStart(ShapeItemList wrapper) throws Exception {
        DrawingShape shape;
        if ((shape = ArchiveUtil.castTo(wrapper.getValue(), DrawingShape.class)) == null) {
            return;
        }

        if (shape.getTextMetrics().isHidden()) {
            return;
        }

        if (shape.getTextMetrics().isFloating()) {
            return;
        }

        long shapeStyle;
        if (GeometryMath.isZero(shapeStyle = shape.getShapeStyle().resolve(this.context))) {
            return;
        }

        ShapeTransform shapeTransform;
        Matrix3 matrix = (shapeTransform = ArchiveUtil.castTo(shape.getGeometry(), ShapeTransform.class)).getMatrix();
        long pCopy = shapeStyle;
        int bits;
        // the low 32 bits of the resolved style hold a float value
        matrix.setComponent(Float.intBitsToFloat(bits = (int) shapeStyle), GeometryMath.extractValue(shapeStyle), 1);
    }

    /**
     * When an enclosing result with content exists, the node's items are moved into a new
     * ShapeGroup after that content, and the group becomes the node's only item. Example: items A
     * and B under content C become one group of C, A, B.
     */
    private void handlePicture(ShapeItemList node) {
        ShapeWithContent content;
        if ((content = findShapeResult(node)) != null && content.getContent() != null) {
            ShapeGroup group;
            (group = new ShapeGroup()).add(
                    content.getContent());

            for (int i = 0; i < node.getCount(); ++i) {
                group.add(node.get(i));
            }

            node.clear();
            node.add(group);
        }
    }

    /**
     * Climbs parents until getShapeResult finds a result, returning null once the root is reached.
     */
    private ShapeWithContent findShapeResult(RenderContext2 node) {
        if (node == this.rootNode) {
            return null;
        }
        ShapeWithContent result;
        if ((result = ShapeConverter3.getShapeResult(node)) == null) {
            result = this.findShapeResult(node.getParent());
        }
        return result;
    }

    /**
     * Owner bounds are resolved before the path is built, so the path written to the geometry's
     * PathSink uses the updated owner. The path is written only for an initialized part.
     */
    private void handleFieldEnd(ShapeItemList wrapper) throws Exception {
        DocumentPart3 part = ArchiveUtil.castTo(wrapper.getValue(), DocumentPart3.class);
        this.resolveField(part);
        if (part.isInitialized()) {
            ArchiveUtil.castTo(part.getGeometry(), PathSink.class).write(PathFactory.createPath(part.getOwner()));
        }
    }

    /**
     * A floating part takes the owner of the nearest enclosing result directly, with inverse
     * transforms of intermediate nodes already applied by findOwnerShape. Any other part maps that
     * owner to root coordinates, then into its own space through its inverted matrix. applyOffset
     * then unions in an initialized part's existing owner.
     */
    private void resolveField(DocumentPart3 part) throws Exception {
        if (!this.shouldProcess(part)) {
            return;
        }

        boolean floating = ArchiveUtil.castTo(part, DrawingShape.class).getTextMetrics().isFloating();
        ShapeWithContent result;
        if ((result = this.findOwnerShape(part.getGeometry(), floating)) == null) {
            return;
        }

        BoundsRect bounds;
        if (floating) {
            bounds = result.getOwner();
        } else {
            ShapeTransform shapeTransform;
            bounds = (shapeTransform = ArchiveUtil.castTo(part.getGeometry(), ShapeTransform.class)).getMatrix().invert().transform(ShapeConverter3.transformToRoot(
                    result.getOwner(), result.getGeometry(), this.rootNode));
        }

        part.setOwner(ShapeConverter3.applyOffset(bounds, part));
    }

    /**
     * Recurses to the root first and applies transforms on the way back, so the transform nearest
     * the root is applied first and the node's own transform last. Nodes that are not a
     * ShapeTransform pass the bounds through unchanged.
     */
    private static BoundsRect transformToRoot(BoundsRect bounds, RenderContext2 node, PageContext rootNode) {
        if (node == rootNode) {
            return bounds;
        }
        bounds = transformToRoot(bounds, node.getParent(), rootNode);
        ShapeTransform shapeTransform;
        if ((shapeTransform = ArchiveUtil.castTo(node, ShapeTransform.class)) == null) {
            return bounds;
        } else {
            shapeTransform.getMatrix();
            bounds.isEmpty();
            return shapeTransform.getMatrix().transform(bounds);
        }
    }

    private boolean shouldProcess(DocumentPart3 shape) throws Exception {
        DrawingShape shape2;
        if ((shape2 = ArchiveUtil.castTo(shape, DrawingShape.class)) == null) {
            return false;
        } else {
            LayoutNode3 layoutNode;
            if ((layoutNode = shape2.getTextMetrics()).isHidden()) {
                return false;
            } else if (layoutNode.getWrapType() == 3) {
                return false;
            } else if (!layoutNode.isPositioned()) {
                return false;
            } else if (this.version >= 15) {
                return true;
            } else if (this.version < 12) {
                return false;
            } else if (!layoutNode.isFloating()) {
                return false;
            } else if (layoutNode.isWrapSquare()) {
                return true;
            } else if (layoutNode.isWrapTight()) {
                return true;
            } else {
                return layoutNode.isWrapThrough();
            }
        }
    }

    /**
     * Returns null at the root or at a node without a parent. For floating parts, each
     * ShapeTransform crossed on the way up replaces the found result with a copy whose owner is
     * mapped through that transform's inverse matrix.
     */
    private ShapeWithContent findOwnerShape(RenderContext2 node, boolean floating) {
        if (node == this.rootNode) {
            return null;
        } else if (node.getParent() == null) {
            return null;
        } else {
            ShapeWithContent result;
            if ((result = ShapeConverter3.getShapeResult(node)) == null) {
                result = this.findOwnerShape(node.getParent(), floating);
                if (floating && result != null && node instanceof ShapeTransform) {
                    result = ArchiveUtil.castTo(
                            ShapeConverter3.copyWithTransform(result, ArchiveUtil.castTo(node, ShapeTransform.class)),
                            ShapeWithContent.class);
                }
            }

            return result;
        }
    }

    /**
     * A node has a result only when its parent is a ShapeItemList of type 33554432; the result is
     * that list's value cast to ShapeWithContent.
     */
    private static ShapeWithContent getShapeResult(RenderContext2 node) {
        ShapeItemList items;
        if ((items = ArchiveUtil.castTo(node.getParent(), ShapeItemList.class)) == null) {
            return null;
        } else if (items.getType() != 33554432) {
            return null;
        } else {
            return ArchiveUtil.castTo(items.getValue(), ShapeWithContent.class);
        }
    }

    private static BoundsRect applyOffset(BoundsRect bounds, DocumentPart3 shape) {
        return shape.isInitialized() ? BoundsRect.union(bounds, shape.getOwner()) : bounds;
    }

    private static DocumentPart3 copyWithTransform(DocumentPart3 part, ShapeTransform shapeTransform) {
        DocumentPart3 copy = part.copy();
        copy.setOwner(shapeTransform.getMatrix().invert().transform(copy.getOwner()));
        return copy;
    }
}

/*
 * Collects drawing shapes met while visiting a page tree and attaches them, as render elements, to
 * the root's child nodes of the matching category. Traversal starts in group, which hands a new
 * instance to root.accept. test sees each ElementNode; those of kind 33554432 that hold a visible
 * DrawingShape go into one of six buckets chosen by bucketKey. When the visit reaches the root
 * itself, applyToNodes gives each direct ElementNode child whose kind equals a bucket key the
 * groups built from that bucket. Only shapes collected before that root visit are attached, and
 * the buckets map is the state shared between the two phases.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BlockNode;
import com.belvovio.viewer.internal.layout7.internal.ElementNode;
import com.belvovio.viewer.internal.layout7.internal.GeometryHolder;
import com.belvovio.viewer.internal.layout7.internal.GroupElement;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.ref.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

final class ElementGrouper extends ItemVisitor {
    private PageContext root;
    /**
     * All six keys that bucketKey can return are added in the constructor, so buckets.get in
     * tryGroup always finds an entry.
     */
    private HashMap<Integer, ArrayList<DrawingShape>> buckets;

    private ElementGrouper(PageContext root) {
        this.root = root;

        // One bucket per shape category, keyed as in bucketKey.
        this.buckets = new HashMap<>();
        ArchiveUtil.put(this.buckets, 524288, new ArrayList<DrawingShape>());
        ArchiveUtil.put(this.buckets, 1048576, new ArrayList<DrawingShape>());
        ArchiveUtil.put(this.buckets, 2097152, new ArrayList<DrawingShape>());
        ArchiveUtil.put(this.buckets, 4194304, new ArrayList<DrawingShape>());
        ArchiveUtil.put(this.buckets, 8388608, new ArrayList<DrawingShape>());
        ArchiveUtil.put(this.buckets, 16777216, new ArrayList<DrawingShape>());
    }

    static void group(PageContext root) throws Exception {
        root.accept(new ElementGrouper(root));
    }

    @Override
    public final void visit(BlockNode node) throws Exception {
        // Only the root is handled, so blocks nested deeper never receive groups.
        if (node == this.root) {
            applyToNodes(node);
        }
    }

    @Override
    public final void visit(GroupElement group) throws Exception {
        // As for blocks, group elements other than the root are ignored.
        if (group == this.root) {
            applyToNodes(group);
        }
    }

    @Override
    public final boolean test(ElementNode item) throws Exception {
        // Items of any other kind, and items that tryGroup declines, return true; false comes back
        // only when a shape was put into a bucket.
        if (item.getKind() != 33554432)
            return true;

        if (false == tryGroup(item))
            return true;

        return false;
    }

    private void applyToNodes(PageContext node) throws Exception {
        for (int i = 0; i < node.getCount(); i++) {
            ElementNode pe;
            // Children that are not ElementNode are skipped, and the node's own kind serves as the
            // bucket key. A kind with no bucket, or an empty bucket, leaves the node's groups
            // unchanged.
            if ((pe = ArchiveUtil.cast(node.getChild(i), ElementNode.class)) != null) {
                ValueHolder<ArrayList<DrawingShape>> shapes = new ValueHolder<>(null);
                ArchiveUtil.fill(this.buckets, pe.getKind(), shapes);
                if ((shapes.get()) != null && shapes.get().size() > 0)
                    pe.setGroups(buildGroups(shapes.get()));
            }
        }
    }

    private ArrayList<RenderContext2> buildGroups(ArrayList<DrawingShape> shapes) throws Exception {
        // The shapes are ordered by ZOrderComparator.sortByZOrder first, so the returned list
        // follows that order.
        ZOrderComparator.sortByZOrder(shapes);

        ArrayList<RenderContext2> groups = new ArrayList<>();
        for (DrawingShape shape : shapes) {
            RenderContext2 ge = toElement(shape);

            // toElement reads the data's first child, so it has to run before flush in each pass.
            shape.getData().flush();

            ListUtil.add(groups, ge);
        }

        return groups;
    }

    /**
     * Returns false, leaving the item out of every bucket, when its content is not a DrawingShape
     * or when the shape's context reports it as not visible.
     */
    private boolean tryGroup(ElementNode node) throws Exception {
        DrawingShape shape;
        if ((shape = ArchiveUtil.cast(node.getContent(), DrawingShape.class)) == null)
            return false;

        if (shape.getContext().isVisible() == false)
            return false;

        int key = bucketKey(shape);
        ListUtil.add(this.buckets.get(key), shape);

        return true;
    }

    /**
     * Filled shapes get the upper three keys and unfilled ones the lower three. isBehind is tested
     * before isPlaceholder, so a filled shape that is both gets 4194304 and an unfilled one gets
     * 524288.
     */
    private static int bucketKey(DrawingShape shape) {
        if (shape.hasFill()) {
            if (shape.isBehind()) {
                return 4194304;
            } else if (shape.isPlaceholder()) {
                return 8388608;
            } else {
                return 16777216;
            }
        }

        if (shape.isBehind()) {
            return 524288;
        } else if (shape.isPlaceholder()) {
            return 1048576;
        } else {
            return 2097152;
        }
    }

    private RenderContext2 toElement(DrawingShape shape) throws Exception {
        shape.getData().getCount();

        RenderContext2 ge = shape.getData().getChild(0);
        // Without enabled text metrics, the data's first child is returned unwrapped.
        if (shape.getTextMetrics().isEnabled() == false)
            return ge;

        // Wrap the element in a group carrying the accumulated transform of its parents.
        Matrix3 prefix;
        // A null or identity transform leaves the element bare, and in that case the clip is not
        // added either.
        if ((prefix = findLabel(shape.getGeometry().getParent())) != null &&
                prefix.isIdentity() == false) {
            GroupElement group;
            (group = new GroupElement()).addPart(prefix);
            group.addPart(ge);

            if (shape.getClip() != null) {
                appendLabel(shape, group);
            }

            ge = group;
        }

        return ge;
    }

    /**
     * Without initialization, the clip is added straight to the group. Otherwise a sub-group
     * holding a new Matrix3, a path made from the geometry's transform resolved against the owner,
     * and the clip is added as one part. The geometry must be a GeometryHolder in that branch,
     * because the cast result is used directly.
     */
    private static void appendLabel(DrawingShape shape, GroupElement group) {
        if (shape.isInitialized() == false) {
            group.addItem(shape.getClip());
        } else {
            GroupElement sub = new GroupElement();
            sub.addPart(new Matrix3());

            GeometryHolder pg;
            sub.addItem(PathFactory.create((pg = ArchiveUtil.cast(shape.getGeometry(), GeometryHolder.class)).getTransform().resolve(shape.getOwner())));
            sub.addItem(shape.getClip());

            group.addPart(sub);
        }
    }

    /**
     * Walks from node up to the root and composes the transforms of the GeometryHolder nodes on
     * the way, outermost first; the root itself yields null. For root, A (transform TA), B
     * (transform TB), findLabel(B) returns a copy of TA with TB appended. If B has no transform,
     * it returns TA itself.
     */
    private Matrix3 findLabel(PageContext node) {
        if (node == this.root)
            return null;

        Matrix3 prefix = findLabel(node.getParent());
        GeometryHolder pg;
        if ((pg = ArchiveUtil.cast(node, GeometryHolder.class)) == null) {
            return prefix;
        }

        Matrix3 post;
        if ((post = pg.getTransform()) == null) {
            return prefix;
        }

        if (prefix == null) {
            return post;
        }

        // prefix may be the very matrix an ancestor's getTransform returned, so appending to a
        // copy leaves that matrix unchanged.
        prefix = prefix.copy();
        prefix.append(post, 0);

        return prefix;
    }
}

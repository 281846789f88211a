/*
 * Computes summary layout values for a tree of LayoutNode objects by walking it from the root and,
 * for each node that has children, folding the children's stored dates, placements and decimal
 * values into that node. layout drives the pass: it finds the parentless root, walks it with
 * LeafIterator, and for each parent calls storeMetrics, storeBounds and aggregateChildren.
 * storeMetrics reduces the children into a LayoutMetrics, turns that into a TransformPair of spans
 * through buildTransforms, and writes dates, dimensions and a clamped percent back onto the node.
 * The Context held in engine supplies the layout lock, a fallback transform and the Dimension2
 * objects.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.api.tasks.exceptions.InvalidOperationException2;

/**
 * Holds only the Context it is built with; every value it reads or writes lives on the LayoutNode
 * objects passed to layout.
 */
final class TreeLayout {
    /**
     * storeMetrics declares a local LayoutNode2 with this same name, so inside that method the
     * context is reached as this.engine.
     */
    private final Context engine;

    /**
     * Result of reducing one node's children in collectMetrics: ten DateValue bounds, whether
     * every child had a START, and the transform the children share, or null when they differ.
     */
    private static class LayoutMetrics extends Container2 {
        private DateValue start = new DateValue();
        private DateValue end = new DateValue();
        private boolean isClosed;
        private LayoutNode2 transform;
        private DateValue top = new DateValue();
        private DateValue bottom = new DateValue();
        private DateValue left = new DateValue();
        private DateValue right = new DateValue();
        private DateValue midStart = new DateValue();
        private DateValue midEnd = new DateValue();
        private DateValue innerStart = new DateValue();
        private DateValue innerEnd = new DateValue();

        public LayoutMetrics() {
        }

        /**
         * Parameter order differs from field order and collectMetrics relies on this exact order,
         * so reordering the parameters would silently swap which child value lands in which field.
         */
        public LayoutMetrics(DateValue midEnd, DateValue midStart, DateValue end, DateValue start, DateValue bottom, DateValue top, DateValue right, DateValue left, DateValue innerEnd, DateValue innerStart, boolean isClosed, LayoutNode2 transform) {
            this();
            setMidEnd(midEnd.copy());
            setMidStart(midStart.copy());
            setEnd(end.copy());
            setStart(start.copy());
            setBottom(bottom.copy());
            setTop(top.copy());
            setRight(right.copy());
            setLeft(left.copy());
            setClosed(isClosed);
            setTransform(transform);
            setInnerEnd(innerEnd.copy());
            setInnerStart(innerStart.copy());
        }

        public LayoutMetrics copy() {
            LayoutMetrics tempVar = new LayoutMetrics();
            this.copyTo(tempVar);
            return tempVar;
        }

        /**
         * The ten dates go through DateValue.copyTo into the target's own instances, while
         * transform is assigned by reference, so source and target share the same LayoutNode2.
         */
        public void copyTo(LayoutMetrics other) {
            this.midEnd.copyTo(other.midEnd);
            this.midStart.copyTo(other.midStart);
            this.end.copyTo(other.end);
            this.start.copyTo(other.start);
            this.bottom.copyTo(other.bottom);
            this.top.copyTo(other.top);
            this.right.copyTo(other.right);
            this.left.copyTo(other.left);
            this.innerEnd.copyTo(other.innerEnd);
            this.innerStart.copyTo(other.innerStart);
            other.isClosed = this.isClosed;
            other.transform = this.transform;
        }

        private boolean sameAs(LayoutMetrics item) {
            return true;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof LayoutMetrics)) {
                return false;
            }

            return sameAs((LayoutMetrics) obj);
        }

        /**
         * Getters return copy() results and setters store copy() results, so callers never receive
         * or hand over the stored field objects themselves.
         */
        public final DateValue getStart() {
            return start.copy();
        }

        private void setStart(DateValue value) {
            start = value.copy();
        }

        public final DateValue getEnd() {
            return end.copy();
        }

        private void setEnd(DateValue value) {
            end = value.copy();
        }

        public final boolean isClosed() {
            return isClosed;
        }

        private void setClosed(boolean value) {
            isClosed = value;
        }

        public final LayoutNode2 getTransform() {
            return transform;
        }

        private void setTransform(LayoutNode2 value) {
            transform = value;
        }

        public final DateValue getTop() {
            return top.copy();
        }

        private void setTop(DateValue value) {
            top = value.copy();
        }

        public final DateValue getBottom() {
            return bottom.copy();
        }

        private void setBottom(DateValue value) {
            bottom = value.copy();
        }

        public final DateValue getLeft() {
            return left.copy();
        }

        private void setLeft(DateValue value) {
            left = value.copy();
        }

        public final DateValue getRight() {
            return right.copy();
        }

        private void setRight(DateValue value) {
            right = value.copy();
        }

        public final DateValue getMidStart() {
            return midStart.copy();
        }

        private void setMidStart(DateValue value) {
            midStart = value.copy();
        }

        public final DateValue getMidEnd() {
            return midEnd.copy();
        }

        private void setMidEnd(DateValue value) {
            midEnd = value.copy();
        }

        public final DateValue getInnerStart() {
            return innerStart.copy();
        }

        private void setInnerStart(DateValue value) {
            innerStart = value.copy();
        }

        public final DateValue getInnerEnd() {
            return innerEnd.copy();
        }

        private void setInnerEnd(DateValue value) {
            innerEnd = value.copy();
        }

        /**
         * Argument order sets the precedence: innerStart is offered first, then top, then
         * midStart; buildTransforms uses the result as the far end of the secondary span when the
         * children had no common START.
         */
        final DateValue combineStart() {
            return DateFunctions.firstNonZeroDate(getInnerStart().copy(), getTop().copy(), getMidStart().copy());
        }

        /**
         * Mirrors combineStart over innerEnd, bottom and midEnd; buildTransforms uses the result
         * as the boundary between the primary and secondary spans.
         */
        final DateValue combineEnd() {
            return DateFunctions.firstNonZeroDate(getInnerEnd().copy(), getBottom().copy(), getMidEnd().copy());
        }
    }
;

    /**
     * Four sums of child placement edges produced by computeTotals; its values are primitives, so
     * copyTo is a plain field-by-field assignment.
     */
    private static class Insets2 extends Container2 {
        private double left;

        private double top;

        private double right;

        private double bottom;

        public Insets2() {
        }

        public Insets2(double left, double top, double right, double bottom) {
            this();
            setLeft(left);
            setTop(top);
            setRight(right);
            setBottom(bottom);
        }

        public Insets2 copy() {
            Insets2 tempVar = new Insets2();
            this.copyTo(tempVar);
            return tempVar;
        }

        public void copyTo(Insets2 other) {
            other.left = this.left;
            other.top = this.top;
            other.right = this.right;
            other.bottom = this.bottom;
        }

        private boolean sameAs(Insets2 item) {
            return true;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Insets2)) {
                return false;
            }

            return sameAs((Insets2) obj);
        }

        public final double getLeft() {
            return left;
        }

        private void setLeft(double value) {
            left = value;
        }

        public final double getTop() {
            return top;
        }

        private void setTop(double value) {
            top = value;
        }

        public final double getRight() {
            return right;
        }

        private void setRight(double value) {
            right = value;
        }

        public final double getBottom() {
            return bottom;
        }

        private void setBottom(double value) {
            bottom = value;
        }
    }
;

    /**
     * Carries the two spans built by buildTransforms: primary starts at the node's END, and
     * secondary runs from the combined end to the combined start; storeMetrics turns each into a
     * Dimension2.
     */
    private static class TransformPair extends Container2 {
        private EnumValue primary = new EnumValue();

        private EnumValue secondary = new EnumValue();

        public TransformPair() {
        }

        public TransformPair copy() {
            TransformPair tempVar = new TransformPair();
            this.copyTo(tempVar);
            return tempVar;
        }

        public void copyTo(TransformPair other) {
            this.secondary.copyTo(other.secondary);
            this.primary.copyTo(other.primary);
        }

        private boolean sameAs(TransformPair item) {
            return true;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof TransformPair)) {
                return false;
            }

            return sameAs((TransformPair) obj);
        }

        public final EnumValue getPrimary() {
            return primary.copy();
        }

        public final void setPrimary(EnumValue value) {
            primary = value.copy();
        }

        public final EnumValue getSecondary() {
            return secondary.copy();
        }

        public final void setSecondary(EnumValue value) {
            secondary = value.copy();
        }
    }
;

    public TreeLayout(Context context) {
        engine = context;
    }

    /**
     * Adds up each edge across the children independently, e.g. two children with left 2.0 and 3.5
     * give left 5.5; with no children all four totals are 0.
     */
    private static Insets2 computeTotals(Iterable<LayoutNode> nodes) {
        double left = 0;
        double top = 0;
        double right = 0;
        double bottom = 0;
        Iterator<LayoutNode> iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode node = iterator.next();
                left += node.getPlacement().getLeft();
                top += node.getPlacement().getTop();
                right += node.getPlacement().getRight();
                bottom += node.getPlacement().getBottom();
            }
        } finally {
            // Runs in finally so a CloseableIterator is disposed even if reading a placement
            // throws; other iterators get no cleanup.
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return new Insets2(left, top, right, bottom);
    }

    /**
     * Both spans start at ZERO and stay so unless a branch below sets them, so a node whose dates
     * are all EMPTY gets two zero spans.
     */
    private static TransformPair buildTransforms(LayoutNode2 transform, LayoutMetrics metrics) {
        EnumValue primary = EnumValue.ZERO.copy();
        EnumValue secondary = EnumValue.ZERO.copy();
        // No common START among the children: the range is split at the combined end into a
        // primary span from END to the combined end and a secondary span from there to the
        // combined start, each built only when its endpoints are set.
        if (DateValue.isEmpty(metrics.getStart(), DateValue.EMPTY)) {
            DateValue end = metrics.combineEnd().copy();
            DateValue start = metrics.combineStart().copy();
            if (DateValue.isNotEmpty(end, DateValue.EMPTY)) {
                if (DateValue.isNotEmpty(metrics.getEnd(), DateValue.EMPTY)) {
                    transform.buildSegment(metrics.getEnd().copy(), end.copy()).getSpan().copyTo(primary);
                }
                if (DateValue.isNotEmpty(start, DateValue.EMPTY)) {
                    transform.buildSegment(end.copy(), start.copy()).getSpan().copyTo(secondary);
                }

            }
        } else {
            // With a START known, the whole range from END to START is the primary span and the
            // secondary span is forced to ZERO.
            transform.buildSegment(metrics.getEnd().copy(), metrics.getStart().copy()).getSpan().copyTo(primary);
            EnumValue.ZERO.copyTo(secondary);
        }

        // Both spans pass through PointMath.combine with ZERO before being packed, whichever
        // branch produced them.
        PointMath.combine(EnumValue.ZERO.copy(), primary.copy()).copyTo(primary);
        PointMath.combine(EnumValue.ZERO.copy(), secondary.copy()).copyTo(secondary);
        TransformPair tempVar = new TransformPair();
        tempVar.setSecondary(secondary.copy());
        tempVar.setPrimary(primary.copy());
        return tempVar;
    }

    /**
     * Both steps read the same children; storeMetrics writes dates, dimensions and inner bounds,
     * then storeBounds overwrites the four placement edges with sums.
     */
    private void layoutNode(LayoutNode node) {
        storeMetrics(node);
        storeBounds(node);
    }

    /**
     * Sets the context's layout lock to 0 for the duration of the walk and puts the saved value
     * back once the loop finishes.
     */
    final void layout(Iterable<LayoutNode> nodes) {
        int savedCounter = engine.getLayoutLock();
        engine.setLayoutLock(0);
        // The root is the first node with no parent; any further parentless nodes in the input are
        // not reached from it.
        LayoutNode root = CommonUtils.firstMatchWith(LayoutNode.class, nodes, new Predicate() {
            public boolean isRoot(LayoutNode x) {
                return x.getParent() == null;
            }

            @Override
            public boolean accept(Object item) {
                return isRoot((LayoutNode) item);
            }
        });
        // Input with no parentless node is rejected before any node has been modified.
        if (root == null) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{-75, 38, -13, -85, -22, 63, 55, -63, 11,
                    -58, 11, 75, -123, 8, -123, -77, -45, -55, -21, -6, -127, 40, -11, -77, -81, 47, 118, -58, 15}));
        }
        // A parent reads whatever its children hold at the moment it is visited, so the order in
        // which LeafIterator yields nodes decides whether nested parents see already updated child
        // values.
        Iterable<LayoutNode> walker = new LeafIterator(BaseArray.asList(new LayoutNode[]{root}));
        for (LayoutNode node : walker) {
            // The flag stored under HAS_CHILDREN is true exactly when the node has at least one
            // child; nodes with none are stored as false and keep their own values untouched.
            boolean isLeaf = node.getChildren6().size() > 0;
            node.setTyped(Boolean.class, FieldKey.HAS_CHILDREN.toKey(), isLeaf);
            if (!isLeaf) {
                continue;
            }
            layoutNode(node);
            aggregateChildren(node);
        }

        engine.setLayoutLock(savedCounter);
    }

    /**
     * Every running value starts as EMPTY and is folded per child with pickEarlierIgnoringMin or
     * pickLaterIgnoringMin; with no children every date stays EMPTY, isClosed stays true and the
     * transform is null.
     */
    private static LayoutMetrics collectMetrics(Iterable<LayoutNode> children) {
        DateValue maxEnd = DateValue.EMPTY.copy();
        DateValue minStart = DateValue.EMPTY.copy();
        DateValue minEnd = DateValue.EMPTY.copy();
        DateValue maxStart = DateValue.EMPTY.copy();
        DateValue maxBottom = DateValue.EMPTY.copy();
        DateValue minTop = DateValue.EMPTY.copy();
        DateValue maxRight = DateValue.EMPTY.copy();
        DateValue minLeft = DateValue.EMPTY.copy();
        DateValue minInnerEnd = DateValue.EMPTY.copy();
        DateValue maxInnerStart = DateValue.EMPTY.copy();
        boolean isClosed = true;
        boolean isFirst = true;
        LayoutNode2 firstTransform = null;
        boolean transformNotConstant = false;
        Iterator<LayoutNode> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = iterator.next();
                // The first child's transform is kept only while every later child returns the
                // same reference; one different reference, including a mix of null and non-null,
                // makes the result null.
                LayoutNode2 transform = child.getTyped(LayoutNode2.class, FieldKey.TRANSFORM.toKey());
                if (isFirst) {
                    isFirst = false;
                    firstTransform = transform;
                } else if (!ObjectUtils.referenceEquals(firstTransform, transform)) {
                    transformNotConstant = true;
                }

                // The child's MID_END is read into start and folded into maxEnd, which becomes the
                // parent's MID_END.
                DateValue start = child.getDateTyped(DateValue.class, FieldKey.MID_END.toKey()).copy();
                DateValue end = child.getDateTyped(DateValue.class, FieldKey.END.toKey()).copy();
                DateValue midStart = child.getDateTyped(DateValue.class, FieldKey.MID_START.toKey()).copy();
                DateFunctions.pickEarlierIgnoringMin(maxEnd.copy(), start.copy()).copyTo(maxEnd);
                DateFunctions.pickEarlierIgnoringMin(minEnd.copy(), end.copy()).copyTo(minEnd);
                DateFunctions.pickLaterIgnoringMin(minStart.copy(), midStart.copy()).copyTo(minStart);
                // A set MID_START earlier than the running maxEnd pulls maxEnd back to it, e.g. a
                // running maxEnd at T10 and a child MID_START at T7 leave maxEnd at T7.
                if (DateValue.differsFrom(midStart, DateFunctions.minDate) && DateValue.isBefore(midStart, maxEnd)) {
                    midStart.copyTo(maxEnd);
                }

                DateValue actualStart = child.getDateTyped(DateValue.class, FieldKey.START.toKey()).copy();
                DateFunctions.pickLaterIgnoringMin(maxStart.copy(), actualStart.copy()).copyTo(maxStart);
                // A child whose START equals minDate marks the set as not closed, which drops the
                // combined START to EMPTY at the end; a real START earlier than minEnd lowers
                // minEnd to it.
                if (DateValue.equalsMinDate(actualStart, DateFunctions.minDate)) {
                    isClosed = false;
                } else if (DateValue.isBefore(actualStart, minEnd)) {
                    actualStart.copyTo(minEnd);
                }

                DateFunctions.pickEarlierIgnoringMin(maxBottom.copy(), child.getDateTyped(DateValue.class, FieldKey.BOTTOM.toKey()).copy()).copyTo(maxBottom);
                DateFunctions.pickLaterIgnoringMin(minTop.copy(), child.getDateTyped(DateValue.class, FieldKey.TOP.toKey()).copy()).copyTo(minTop);
                DateFunctions.pickEarlierIgnoringMin(maxRight.copy(), child.getDateTyped(DateValue.class, FieldKey.RIGHT.toKey()).copy()).copyTo(maxRight);
                DateFunctions.pickLaterIgnoringMin(minLeft.copy(), child.getDateTyped(DateValue.class, FieldKey.LEFT.toKey()).copy()).copyTo(minLeft);
                // The mapping crosses over: the child's placement start feeds minInnerEnd and its
                // placement end feeds maxInnerStart.
                DateFunctions.pickEarlierIgnoringMin(minInnerEnd.copy(), child.getPlacement().getStart().copy()).copyTo(minInnerEnd);
                DateFunctions.pickLaterIgnoringMin(maxInnerStart.copy(), child.getPlacement().getEnd().copy()).copyTo(maxInnerStart);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        // Arguments follow the constructor's parameter order, so maxEnd becomes midEnd, minStart
        // becomes midStart and minEnd becomes end; START is kept only when every child had one.
        return new LayoutMetrics(maxEnd.copy(), minStart.copy(), minEnd.copy(), (isClosed ? maxStart : DateValue.EMPTY).copy(), maxBottom.copy(), minTop.copy(), maxRight.copy(), minLeft.copy(), minInnerEnd.copy(), maxInnerStart.copy(), isClosed, (transformNotConstant ? null : firstTransform));
    }

    /**
     * Derives a completion percent from the span between MID_END and MID_START and the value
     * passed as primary, which storeMetrics takes from the secondary dimension; nothing is written
     * when either date is EMPTY or that span is ZERO.
     */
    private static void updateScale(LayoutNode node, LayoutNode2 engine, LayoutMetrics metrics, EnumValue primary) {
        if (DateValue.isEmpty(metrics.getMidEnd(), DateValue.EMPTY) || DateValue.isEmpty(metrics.getMidStart(), DateValue.EMPTY)) {
            return;
        }
        EnumValue secondary = engine.buildSegment(metrics.getMidEnd().copy(), metrics.getMidStart().copy()).getSpan().copy();
        if (EnumValue.isNotEqualTo(secondary, EnumValue.ZERO)) {
            EnumValue difference = EnumValue.subtract(secondary, primary).copy();
            // The clamp keeps the result within 0 to 100, so a raw 130 is stored as 100 and a raw
            // -5 as 0; the same value goes to the placement as a double and under PERCENT as an
            // int through TypeHelper.toInt.
            double completion = CommonUtils.clamp(CommonUtils.percentOfSpan(difference.copy(), secondary.copy()), 0.0, 100.0);
            node.getPlacement().setPercent(completion);
            node.setTyped(Integer.class, FieldKey.PERCENT.toKey(), TypeHelper.toInt(completion, 14));
        }

    }

    /**
     * MID_END and MID_START are always overwritten, even with EMPTY, while END and START are
     * written only when set, so a parent's own END or START survives when its children supply
     * none.
     */
    private void storeMetrics(LayoutNode child) {
        LayoutMetrics metrics = collectMetrics(child.getChildren6()).copy();
        child.setTyped(DateValue.class, FieldKey.MID_END.toKey(), metrics.getMidEnd().copy());
        child.setTyped(DateValue.class, FieldKey.MID_START.toKey(), metrics.getMidStart().copy());
        if (DateValue.differsFrom(metrics.getEnd(), DateValue.EMPTY)) {
            child.setTyped(DateValue.class, FieldKey.END.toKey(), metrics.getEnd().copy());
        }
        if (metrics.isClosed() && DateValue.differsFrom(metrics.getStart(), DateValue.EMPTY)) {
            child.setTyped(DateValue.class, FieldKey.START.toKey(), metrics.getStart().copy());
        }
        // Uses the transform shared by all children when there is one, otherwise the context's
        // layout for tagKeyCategory21.
        LayoutNode2 engine = metrics.getTransform();
        if (engine == null) {
            engine = this.engine.getLayoutFor(KeyTags.tagKeyCategory21.toKey());
        }
        // Format 2 is stored here and also passed to each createDimension call below, so the
        // stored format and the created dimensions stay in step only if they change together.
        child.setTyped(Integer.class, FieldKey.DIMENSION_FORMAT.toKey(), 2);
        TransformPair transforms = buildTransforms(engine, metrics.copy()).copy();
        Dimension2 primaryDimension = this.engine.createDimension(transforms.getPrimary().copy(), 2).copy();
        Dimension2 secondaryDimension = this.engine.createDimension(transforms.getSecondary().copy(), 2).copy();
        child.setTyped(Dimension2.class, FieldKey.PRIMARY_DIMENSION.toKey(), primaryDimension.copy());
        child.setTyped(Dimension2.class, FieldKey.SECONDARY_DIMENSION.toKey(), secondaryDimension.copy());
        EnumValue span = engine.buildSegment(metrics.getMidEnd().copy(), metrics.getMidStart().copy()).getSpan().copy();
        Dimension2 effectiveDimension = this.engine.createDimension(span.copy(), 2).copy();
        // updateScale receives the secondary dimension's value as its baseline, so the percent
        // depends on the span from the combined end to the combined start, which is ZERO whenever
        // the children share a START.
        updateScale(child, engine, metrics.copy(), secondaryDimension.getValue().copy());
        child.setTyped(Dimension2.class, FieldKey.EFFECTIVE_DIMENSION.toKey(), effectiveDimension.copy());
        child.setTyped(DateValue.class, FieldKey.RIGHT.toKey(), metrics.getRight().copy());
        child.setTyped(DateValue.class, FieldKey.LEFT.toKey(), metrics.getLeft().copy());
        child.setTyped(DateValue.class, FieldKey.BOTTOM.toKey(), metrics.getBottom().copy());
        child.setTyped(DateValue.class, FieldKey.TOP.toKey(), metrics.getTop().copy());
        // Inner bounds go onto the placement object rather than into typed fields like the other
        // dates.
        child.getPlacement().setInnerEnd(metrics.getInnerEnd().copy());
        child.getPlacement().setInnerStart(metrics.getInnerStart().copy());
    }

    /**
     * Replaces the parent's four placement edges with the sums from computeTotals, so the parent's
     * previous edges are lost; layout calls this only for nodes that have children.
     */
    private void storeBounds(LayoutNode child) {
        Insets2 totals = computeTotals(child.getChildren6()).copy();
        child.getPlacement().setLeft(totals.getLeft());
        child.getPlacement().setTop(totals.getTop());
        child.getPlacement().setRight(totals.getRight());
        child.getPlacement().setBottom(totals.getBottom());
    }

    /**
     * Rebuilds the parent's DEPTH, HEIGHT and LOGO Decimals from its children: each running value
     * starts from the same decoded constant, is combined with every child's value through
     * Decimal.addAlias, and is then written back under the same key, replacing what the parent
     * held.
     */
    private static void aggregateChildren(LayoutNode layoutNode) {
        Decimal depth = new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
        Decimal height = new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
        Decimal logo = new Decimal(StringDecoder.decode(new byte[]{-61})).copy();
        Iterator<LayoutNode> iterator = layoutNode.getChildren6().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode current = iterator.next();
                Decimal childCost = current.getDecimalTyped(Decimal.class, FieldKey.DEPTH.toKey());
                Decimal.addAlias(depth, childCost).copyFrom(depth);
                Decimal childRoom = current.getDecimalTyped(Decimal.class, FieldKey.HEIGHT.toKey());
                Decimal.addAlias(height, childRoom).copyFrom(height);
                Decimal childCount = current.getDecimalTyped(Decimal.class, FieldKey.LOGO.toKey());
                Decimal.addAlias(logo, childCount).copyFrom(logo);
            }
        } finally {
            // Runs in finally so a CloseableIterator is disposed even if a child value cannot be
            // read; the parent's three fields are only written after the loop completes.
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        layoutNode.setTyped(Decimal.class, FieldKey.DEPTH.toKey(), depth.copy());
        layoutNode.setTyped(Decimal.class, FieldKey.HEIGHT.toKey(), height.copy());
        layoutNode.setTyped(Decimal.class, FieldKey.LOGO.toKey(), logo.copy());
    }
}

/*
 * Collects the layout blocks passed to render and, on processing, reorders its own child
 * constraints and applies them to each collected block. buildConstraintArrays rebuilds the child
 * list in this order: ref-type-21 constants first, then for-type 1, then for-types 2 and 3 ordered
 * by names of descendant containers, then everything else. It also caches four filtered arrays of
 * the children. applyRules then walks the reordered children for each block and computes a value
 * for each rule. The value is a constant, a scaled value of the block itself, or a related rule's
 * value times a ratio, and it is written into the rule's target blocks. A block is handled only if
 * render added it before onProcess runs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramConstraints;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Constraint container whose children are the constraint elements; getChildren is both read and
 * rewritten here.
 */
class FontFace extends ChartElement {
    /**
     * Blocks registered by render, processed by onProcess in the order they were added.
     */
    private ItemList<LayoutBlock> nodes = new ItemList<LayoutBlock>();

    /**
     * Filled by buildConstraintArrays and null until onProcess has run once.
     */
    private ErrorBarElement[] seflFromSelfConstraints;
    private ErrorBarElement[] selfFromChildrenConstraints;
    private ErrorBarElement[] forChildrenConstraints;
    private ErrorBarElement[] equalizerConstraints;

    public final ErrorBarElement[] getSelfFromSelfConstraints() {
        return seflFromSelfConstraints;
    }

    public final ErrorBarElement[] getSelfFromChildrenConstraints() {
        return selfFromChildrenConstraints;
    }

    public final ErrorBarElement[] getForChildrenConstraints() {
        return forChildrenConstraints;
    }

    public final ErrorBarElement[] getEqualizerConstraints() {
        return equalizerConstraints;
    }

    /**
     * The parameter is not read; all state comes from children and from render calls.
     */
    public FontFace(DiagramConstraints param) {

    }

    @Override
    public void render(LayoutBlock composite, ElementNode drawData) {
        nodes.addItem(composite);
        // Makes this object the block's rules holder, which computeConstraintValue later reads
        // back through comp.getRules() to find related constraints.
        composite.setRules(this);
    }

    @Override
    protected void onProcess() {
        // Must run before the loop so applyRules sees the children in their sorted order rather
        // than the order they were added.
        buildConstraintArrays();
        Iterator<LayoutBlock> node$ = nodes.getListEnumerator();
        try {
            while (node$.hasNext()) {
                LayoutBlock n = node$.next();
                applyRules(n);
                // Resizing runs only when the cast yields a GroupLayout, and always after this
                // block's rules have been applied, so the children see the updated base values.
                GroupLayout gen = TypeUtil.cast(n.getStrategy(), GroupLayout.class);
                if (gen != null) {
                    gen.resizeChildren(n);
                }
            }
        } finally {
            // In a finally block so the enumerator is disposed even when a rule throws.
            if (TypeUtil.isAssignable(node$, Disposable.class)) {
                ((Disposable) node$).dispose();
            }
        }
    }

    /**
     * Applies every child rule, in current child order, to the blocks that rule selects for this
     * node. A rule is skipped when it selects no blocks. It is also skipped when it is a
     * ref-type-21 constant of value 0 whose operator is not 1, or when it has a marker-type-A type
     * and an operator other than 1 or 2.
     */
    private void applyRules(LayoutBlock node) {
        Iterator<ErrorBarElement> e$ = getChildren().getEnumerator();
        try {
            while (e$.hasNext()) {
                ErrorBarElement rule = e$.next();
                ItemList<LayoutBlock> targets = rule.queryByLeft(node);
                if (targets.size() <= 0) {
                    continue;
                }
                if (rule.getRefType() == 21 && rule.getValue() == 0 &&
                    rule.getOperator() != 1) {
                    continue;
                }

                if (GeometryUtils.isMarkerTypeA(rule.getType())) {
                    if (rule.getOperator() == 1 || rule.getOperator() == 2) {
                    } else {
                        continue;
                    }
                }

                // Computed once per rule, so every target of the rule receives the same value.
                double value = computeConstraintValue(rule, node);
                Iterator<LayoutBlock> trgt$ = targets.getListEnumerator();
                try {
                    while (trgt$.hasNext()) {
                        LayoutBlock target = trgt$.next();
                        double targetVal = target.getBaseValue(rule.getType());
                        // A zero base value is always overwritten. Otherwise a differing value is
                        // overwritten only when for-type is not 1. For example, with a current
                        // value of 5 and a computed value of 8, a for-type-1 rule keeps 5 and any
                        // other for-type sets 8.
                        if (targetVal == 0 || (targetVal != value &&
                            rule.getForType() != 1)) {
                            target.setBaseValue(rule.getType(), value);
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(trgt$, Disposable.class)) {
                        ((Disposable) trgt$).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(e$, Disposable.class)) {
                ((Disposable) e$).dispose();
            }
        }
    }

    /**
     * Three cases, tried in order. A ref-type-21 rule yields its own stored value. A rule with
     * ref-for-type 1 scales comp's value for the ref-type side by comp's minimum rule value.
     * Otherwise comp's rules holder is searched for a related rule. If none is found and the ref
     * type is marker type A, the resolved value is scaled instead. Any remaining case yields 0.
     */
    private double computeConstraintValue(ErrorBarElement rule, LayoutBlock comp) {
        double value = 0;
        if (rule.getRefType() == 21) {
            value = rule.getValue();
        } else if (rule.getRefForType() == 1) {
            value = scaleByAxis(comp, rule.getRefType(),
                    rule.getForType(), comp.getMinRuleValue(rule));
        } else {
            ErrorBarElement related = null;
            if (comp.getRules() != null) {
                Iterator<ErrorBarElement> n$ = comp.getRules().getChildren()
                        .getEnumerator();
                try {
                    while (n$.hasNext()) {
                        ErrorBarElement n = n$.next();
                        // The related rule must be another rule whose type equals this rule's ref
                        // type. Its for-type, for-name and point type must match this rule's ref
                        // fields, and its operator must be 1 or 2; the first such rule wins.
                        if (n != rule && n.getType() == rule.getRefType() &&
                            n.getForType() == rule.getRefForType()
                            && StringUtil.equals(n.getForName(), rule
                                .getRefForName()) &&
                            n.getPtType() == rule.getRefPtType() &&
                            (n.getOperator() == 2 ||
                             n.getOperator() == 1)) {
                            related = n;
                            break;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(n$, Disposable.class)) {
                        ((Disposable) n$).dispose();
                    }
                }
            }
            if (related != null) {
                value = computeConstraintValue(related, comp);
                // The related rule's value is scaled by this rule's ratio, for example a related
                // value of 40 with a ratio of 0.5 gives 20.
                value = value * comp.getMinRuleValue(rule);
            } else if (GeometryUtils.isMarkerTypeA(rule.getRefType())) {
                // Passing 2 selects getResolvedValue inside scaleByAxis.
                value = scaleByAxis(comp, rule.getRefType(), 2,
                        comp.getMinRuleValue(rule));
            }
        }
        return value;
    }

    /**
     * Type 1 reads the side's plain value and any other type reads its resolved value; the result
     * is that value times ratio. For example, an original value of 100 with a ratio of 0.25 gives
     * 25.
     */
    private double scaleByAxis(LayoutBlock comp, int side, int type,
                               double ratio) {
        double orig = 0;
        if (type == 1) {
            orig = comp.getValue(side);
        } else {
            orig = comp.getResolvedValue(side);
        }
        return orig * ratio;
    }

    /**
     * Returns a new list of the children that pass pred, in current child order; the child list
     * itself is not changed.
     */
    private ItemList<ErrorBarElement> selectConstraints(final
                                                        ConstraintPredicate pred) {
        ItemList<ErrorBarElement> result = new ItemList<ErrorBarElement>();
        Iterator<ErrorBarElement> n$ = getChildren().getEnumerator();
        try {
            while (n$.hasNext()) {
                ErrorBarElement n = n$.next();
                if (pred.invoke(n)) {
                    result.addItem(n);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(n$, Disposable.class)) {
                ((Disposable) n$).dispose();
            }
        }
        return result;
    }

    /**
     * Reorders the children and rebuilds the cached arrays; the equalizer array is taken from the
     * old order, the other three from the new order.
     */
    private void buildConstraintArrays() {
        ItemList<ErrorBarElement> near = new ItemList<ErrorBarElement>();
        ItemList<ErrorBarElement> mixed = new ItemList<ErrorBarElement>();
        Iterator<ErrorBarElement> e$ = getChildren().getEnumerator();
        try {
            while (e$.hasNext()) {
                ErrorBarElement child = e$.next();
                // Constants keep their original relative order at the front of the new list.
                if (child.getRefType() == 21) {
                    near.addItem(child);
                } else {
                    mixed.addItem(child);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(e$, Disposable.class)) {
                ((Disposable) e$).dispose();
            }
        }
        // The remaining rules are bucketed by for-type; only keys 1, 2 and 3 get dedicated
        // placement below.
        Dictionary2<Integer, ItemList<ErrorBarElement>> dst = groupByKind(mixed);
        if (dst.containsKey(1)) {
            ItemList gather = dst.get_Item(1);
            ItemList<ErrorBarElement> source = dst.get_Item(1);
            // For-type-1 rules follow the constants: rules with ref-for-type 1 first, then the
            // rest.
            addSortedByType(source, near);
        }
        // Name order for for-types 2 and 3 comes from the nearest ContainerNode ancestor's
        // descendants, followed by the root's descendants. A repeated name is used only once
        // because addMatchingByName removes each group after adding it.
        ItemList<ContainerNode> factoryDesc = getAncestor(ContainerNode.class)
                .getDescendants();
        factoryDesc.addRange(getContext().getRootNode().getDescendants());
        if (dst.containsKey(2)) {
            addMatchingByName(dst.get_Item(2), factoryDesc, near);
        }
        if (dst.containsKey(3)) {
            addMatchingByName(dst.get_Item(3), factoryDesc, near);
        }
        // Appends every child not yet placed, such as other for-types or names matching no
        // container, in original order. When the counts are equal, every child has already been
        // placed and the scan is skipped.
        if (near.size() < getChildren().getCount()) {
            Iterator<ErrorBarElement> n$ = getChildren().getEnumerator();
            try {
                while (n$.hasNext()) {
                    ErrorBarElement n = n$.next();
                    if (!near.containsItem(n)) {
                        near.addItem(n);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(n$, Disposable.class)) {
                    ((Disposable) n$).dispose();
                }
            }
        }
        // Equalizers
        equalizerConstraints = selectConstraints(new ConstraintPredicate() {
            @Override
            public String getDelegateId() {
                return
                        "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.EqualizersPredicate(Aspose" +
                        ".Slides" +
                        ".SmartArt" +
                        ".LayoutTreeConstraintNode)";
            }

            @Override
            public boolean invoke(ErrorBarElement i) {
                return isEqualizer(i);
            }
        }).toArray(new ErrorBarElement[0]);
        // From here on the children are exactly the entries of near, minus dropped operator-4
        // duplicates.
        getChildren().clear();
        Iterator<ErrorBarElement> n$ = near.getListEnumerator();
        try {
            while (n$.hasNext()) {
                ErrorBarElement n = n$.next();
                if (n.getOperator() != 4) {
                    getChildren().add(n);
                } else {
                    // an operator-4 constraint is dropped when a matching operator-3 one exists
                    boolean replaced = false;
                    Iterator<ErrorBarElement> n2$ = near.getListEnumerator();
                    try {
                        while (n2$.hasNext()) {
                            ErrorBarElement n2 = n2$.next();
                            if (n2 == n) {
                                continue;
                            }
                            // The candidate must be a marker-type-A operator-3 rule that agrees on
                            // for-name, for-type, type, ref-for-name, ref-type and point type;
                            // ref-for-type is not compared.
                            if (n2.getOperator() == 3 &&
                                GeometryUtils.isMarkerTypeA(n2.getType()) &&
                                StringUtil.equals(n2.getForName(),
                                        n.getForName()) &&
                                n2.getForType() == n.getForType() &&
                                n2.getType() == n.getType() &&
                                StringUtil.equals(n2.getRefForName(),
                                        n.getRefForName()) &&
                                n2.getRefType() == n.getRefType() &&
                                n2.getPtType() == n.getPtType()) {
                                replaced = true;
                                break;
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(n2$, Disposable.class)) {
                            ((Disposable) n2$).dispose();
                        }
                    }
                    if (!replaced) {
                        getChildren().add(n);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(n$, Disposable.class)) {
                ((Disposable) n$).dispose();
            }
        }
        // The remaining three arrays are built from the reordered children, so their order matches
        // the order applyRules uses.
        forChildrenConstraints = selectConstraints(new ConstraintPredicate() {
            @Override
            public String getDelegateId() {
                return
                        "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForChildrenPredicate(Aspose" +
                        ".Slides" +
                        ".SmartArt" +
                        ".LayoutTreeConstraintNode)";
            }

            @Override
            public boolean invoke(ErrorBarElement i) {
                return isForChildren(i);
            }
        }).toArray(new ErrorBarElement[0]);

        selfFromChildrenConstraints = selectConstraints(new ConstraintPredicate() {
            @Override
            public String getDelegateId() {
                return
                        "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForSelfFromChildrenPredicate" +
                        "(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }

            @Override
            public boolean invoke(ErrorBarElement i) {
                return isSelfFromChildren(i);
            }
        }).toArray(new ErrorBarElement[0]);

        seflFromSelfConstraints = selectConstraints(new ConstraintPredicate() {
            @Override
            public String getDelegateId() {
                return
                        "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForSelfFromSelfPredicate(Aspo" +
                        "se" +
                        ".Slides" +
                        ".SmartArt" +
                        ".LayoutTreeConstraintNode)";
            }

            @Override
            public boolean invoke(ErrorBarElement i) {
                return isSelfFromSelf(i);
            }
        }).toArray(new ErrorBarElement[0]);
    }

    /**
     * Splits source into rules with ref-for-type 1 and all others, and sorts each part with
     * ItemList.sort. It then appends the first part before the second to dst.
     */
    private static void addSortedByType(Enumerable<ErrorBarElement> source,
                                        ItemList<ErrorBarElement> dst) {
        ItemList<ErrorBarElement> primaryNodes = new ItemList<ErrorBarElement>();
        ItemList<ErrorBarElement> paramNodes = new ItemList<ErrorBarElement>();
        Iterator<ErrorBarElement> i$ = source.getEnumerator();
        try {
            while (i$.hasNext()) {
                ErrorBarElement i = i$.next();
                if (i.getRefForType() == 1) {
                    primaryNodes.addItem(i);
                } else {
                    paramNodes.addItem(i);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(i$, Disposable.class)) {
                ((Disposable) i$).dispose();
            }
        }
        primaryNodes.sort();
        paramNodes.sort();
        dst.addRange(primaryNodes);
        dst.addRange(paramNodes);
    }

    /**
     * Groups source by for-name, appends the StringUtil.DEFAULT_FONT group first, then the group
     * for each key's type name in key order. Groups whose name matches no key are not added here.
     */
    private static void addMatchingByName(Enumerable<ErrorBarElement> source,
                                          Enumerable<ContainerNode> keys,
                                          ItemList<ErrorBarElement> dst) {
        Dictionary2<String, ItemList<ErrorBarElement>> namedFacts =
                groupByName(source);
        if (namedFacts.containsKey(StringUtil.DEFAULT_FONT)) {
            addSortedByType(namedFacts.get_Item(StringUtil.DEFAULT_FONT), dst);
            namedFacts.removeItemByKey(StringUtil.DEFAULT_FONT);
        }
        Iterator<ContainerNode> n$ = keys.getEnumerator();
        try {
            while (n$.hasNext()) {
                ContainerNode n = n$.next();
                if (namedFacts.containsKey(n.getTypeName())) {
                    addSortedByType(namedFacts.get_Item(n.getTypeName()), dst);
                    namedFacts.removeItemByKey(n.getTypeName());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(n$, Disposable.class)) {
                ((Disposable) n$).dispose();
            }
        }
    }

    /**
     * Buckets rules by for-type, keeping each rule's encounter order within its bucket.
     */
    private static Dictionary2<Integer, ItemList<ErrorBarElement>> groupByKind
            (Enumerable<ErrorBarElement> source) {
        Dictionary2<Integer, ItemList<ErrorBarElement>> result =
                new Dictionary2<Integer, ItemList<ErrorBarElement>>();
        Iterator<ErrorBarElement> i$ = source.getEnumerator();
        try {
            while (i$.hasNext()) {
                ErrorBarElement i = i$.next();
                ItemList<ErrorBarElement> list = null;
                if (!result.containsKey(i.getForType())) {
                    list = new ItemList<ErrorBarElement>();
                    result.addItem(i.getForType(), list);
                } else {
                    list = result.get_Item(i.getForType());
                }
                list.addItem(i);
            }
        } finally {
            if (TypeUtil.isAssignable(i$, Disposable.class)) {
                ((Disposable) i$).dispose();
            }
        }
        return result;
    }

    /**
     * Buckets rules by for-name, keeping encounter order within each bucket.
     */
    private static Dictionary2<String, ItemList<ErrorBarElement>> groupByName
            (Enumerable<ErrorBarElement> source) {
        Dictionary2<String, ItemList<ErrorBarElement>> result = new Dictionary2<String, ItemList<ErrorBarElement>>();
        Iterator<ErrorBarElement> i$ = source.getEnumerator();
        try {
            while (i$.hasNext()) {
                ErrorBarElement i = i$.next();
                ItemList<ErrorBarElement> list = null;
                if (!result.containsKey(i.getForName())) {
                    list = new ItemList<ErrorBarElement>();
                    result.addItem(i.getForName(), list);
                } else {
                    list = result.get_Item(i.getForName());
                }
                list.addItem(i);
            }
        } finally {
            if (TypeUtil.isAssignable(i$, Disposable.class)) {
                ((Disposable) i$).dispose();
            }
        }
        return result;
    }

    /**
     * Together with isSelfFromChildren and isForChildren, this splits every rule whose ref type is
     * not 21 into exactly one of three classes. The split is decided by for-type and ref-for-type,
     * and constants fall into none of them.
     */
    private static boolean isSelfFromSelf(ErrorBarElement i) {
        return i.getForType() == 1 && i.getRefForType() == 1 &&
               i.getRefType() != 21;
    }

    private static boolean isSelfFromChildren(ErrorBarElement i) {
        return i.getForType() == 1 && i.getRefForType() != 1 &&
               i.getRefType() != 21;
    }

    private static boolean isForChildren(ErrorBarElement i) {
        return i.getForType() != 1 && i.getRefType() != 21;
    }

    /**
     * Selects by operator alone, so an equalizer can also belong to one of the other three arrays.
     */
    private static boolean isEqualizer(ErrorBarElement i) {
        return i.getOperator() == 2;
    }

    /**
     * Adapts a rule test to the Delegate base so selectConstraints can take it as an argument.
     */
    private static abstract class ConstraintPredicate
            extends Delegate {
        public abstract boolean invoke(ErrorBarElement obj);
    }
}

/*
 * Turns the constraints of a style node's locale into layout variables, items and links held in
 * the document's item storage. processConstraints must run before finalizeConstraints, because it
 * creates a variable or page for each operand, and addConstraint throws when an operand has none.
 * applyResults and applyAll use the owner map to mark indices as used in other nodes' solvers, and
 * they queue default and side constraints in the context's listeners. finalizeConstraints then
 * turns the locale constraints and the queued listeners into unary items and pair links, and
 * builds the page lists. Two integer sets, kept across these calls, record which indices have been
 * placed and used.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.IntIntMap;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class ConstraintSolver {
    private StyleNode2 context;
    /**
     * markUsed adds indices here, and isAlreadyAdded drops a simple placeholder constraint whose
     * before major is present.
     */
    private IntIntMap placedSet = new IntIntMap();
    /**
     * clearUsed and markUsed add indices here, and isCovered treats a placeholder whose major is
     * present as already handled.
     */
    private IntIntMap usedSet = new IntIntMap();

    public ConstraintSolver(StyleNode2 context) {
        this.context = context;
    }

    /**
     * Every operand gets a storage entry, but only constraints with a non-zero level enable their
     * operands.
     */
    public final void processConstraints() {
        for (TextMetrics constraint : this.context.locale.getConstraints()) {
            this.ensureVariable(constraint.getBefore());
            this.ensureVariable(constraint.getAfter());
            if (constraint.getLevel() != 0) {
                this.markVariableSized(constraint.getBefore());
                this.markVariableSized(constraint.getAfter());
            }
        }
    }

    /**
     * Placeholders are skipped because they resolve to pages, not elements, and an element with no
     * storage entry is ignored.
     */
    private void markVariableSized(DescriptorKey element) {
        if (isPlaceholder(element)) {
            return;
        }
        CollectionNode collection;
        if ((collection = this.getStorage().getElement(element)) != null) {
            collection.setEnabled(true);
        }
    }

    /**
     * A major of 0 marks an absent operand and gets nothing. A placeholder only gets a page, and
     * only when NodeHelper reports its major as auto-created and no page exists yet. Any other key
     * gets one ColumnLayout3, filled with matching cells from attached children, and a key that
     * repeats reuses the first entry.
     */
    private void ensureVariable(DescriptorKey element) {
        if (element.getMajor() == 0) {
            return;
        }
        if (isPlaceholder(element)) {
            if (NodeHelper.isAutoCreated(element.getMajor())) {
                if (this.getStorage().getPage(element.getMajor()) == null) {
                    this.getStorage().createPage(element.getMajor());
                }
            }
            return;
        }
        if (this.getStorage().getElement(element) == null) {
            ColumnLayout3 tp = new ColumnLayout3(element, this.context.document);
            this.getStorage().setElement(tp);
            ListUtil.addAll(tp.getChildren(), this.collectSources(tp.getSource()));
        }
    }

    /**
     * The minor == 0 test is passed as the flag to getAttachedChildren. A child adds the page its
     * document stores under the key's major, but only when that document passes matchesScope and
     * the page exists.
     */
    private Iterable<CellFormat> collectSources(DescriptorKey element) {
        ArrayList list = new ArrayList();
        for (StyleNode2 node : this.context.getAttachedChildren(element.getMinor() == 0)) {
            CellFormat cell;
            if (ConstraintSolver.matchesScope(node.document, element) && (cell = node.document.getItems().getPage(element.getMajor())) != null) {
                ListUtil.add(list, cell);
            }
        }
        return list;
    }

    /**
     * A non-empty tag must equal the node's label. An extra of 0 accepts any node; otherwise the
     * node needs at least one entry, and the type of its first entry must be a valid nesting for
     * that extra value.
     */
    private static boolean matchesScope(LayoutNode6 node, DescriptorKey element) {
        if (StringUtils.isNotEmpty(element.getTag()) && !StringUtil.equals(element.getTag(), node.getLabel())) {
            return false;
        }
        if (element.getExtra() == 0) {
            return true;
        }
        if (node.getEntries().size() == 0) {
            return false;
        }
        return ModelNavigator.isValidNesting(element.getExtra(), ((ListItem) node.getEntries().get(0)).getNodeType());
    }

    /**
     * Other solvers can call this to record an index, after which isCovered treats a placeholder
     * with that major as covered.
     */
    public final void clearUsed(int index) {
        this.usedSet.set(index, 0);
    }

    /**
     * For each simple constraint whose before operand is an element with a ColumnLayout3, each
     * child cell tells the solver of the node that owns the cell's source to mark the cell's type
     * as used.
     */
    public final void applyResults(HashMap<LayoutNode6, StyleNode2> map) {
        ColumnLayout3 tp;
        for (TextMetrics constraint : this.context.locale.getConstraints()) {
            TextMetrics c2;
            if (firstNotPlaceholder(c2 = constraint) && isSimpleRelation(c2) && (tp = ArchiveUtil.safeCast(this.resolveVariable(c2.getBefore()), ColumnLayout3.class)) != null) {
                for (CellFormat cell : tp.getChildren()) {
                    StyleNode2 owner;
                    (owner = map.get(cell.getSource3())).ownerNode.markUsed(cell.getType());
                }
            }
        }
    }

    /**
     * Called on the owning node's solver, not necessarily this one. It records the index in both
     * sets, and the shown code only ever checks key presence there.
     */
    private void markUsed(int index) {
        this.placedSet.set(index, 0);
        this.clearUsed(index);
    }

    /**
     * Locale constraints go through addConstraint, which throws on unresolved operands. Queued
     * listeners go through addRequiredConstraint, which skips covered operands. Page lists are
     * built only after all items and links are in place.
     */
    public final void finalizeConstraints() {
        for (TextMetrics constraint : this.context.locale.getConstraints()) {
            this.addConstraint(constraint);
        }
        for (TextMetrics constraint : this.context.listeners) {
            this.addRequiredConstraint(constraint);
        }
        this.getStorage().buildPageLists();
    }

    /**
     * The before operand must resolve, and so must the after operand when its major is non-zero,
     * or an exception is thrown. A placeholder constraint that is already placed is dropped before
     * dispatch.
     */
    private void addConstraint(TextMetrics constraint) {
        if (resolveVariable(constraint.getBefore()) == null) {
            throw new IllegalStateException("Invalid constraint.");
        }
        if (hasSecondOperand(constraint) && this.resolveVariable(constraint.getAfter()) == null) {
            throw new IllegalStateException("Invalid constraint.");
        }
        if (isAlreadyAdded(constraint)) {
            return;
        }
        if (lacksSecondOperand(constraint)) {
            this.addFixedConstraint(constraint);
        } else {
            this.addBinaryConstraint(constraint);
        }
    }

    /**
     * Only a simple constraint with a placeholder before operand can count as already added, and
     * only after some solver has marked its major through markUsed.
     */
    private boolean isAlreadyAdded(TextMetrics constraint) {
        TextMetrics c2 = constraint;
        if (!ConstraintSolver.isPlaceholder(constraint.getBefore())) {
            return false;
        }
        if (!ConstraintSolver.isSimpleRelation(constraint)) {
            return false;
        }
        return this.placedSet.containsKey(constraint.getBefore().getMajor());
    }

    /**
     * Only levels 0 and 1 produce an item. A no-op constraint is dropped, and the offset is passed
     * on as the limit value.
     */
    private void addFixedConstraint(TextMetrics constraint) {
        if (!isSimpleRelation(constraint)) {
            return;
        }
        this.addUnaryConstraint(constraint.getBefore(), (float) constraint.getOffset());
    }

    /**
     * The level picks the directed links. Level 0 adds before-to-after with flag true. Level 1
     * adds both flags in both directions, using the inverse scale in reverse. Level 2 adds only
     * after-to-before with flag false, and level 3 only before-to-after with flag false. With
     * scale 2, the reverse links get 0.5.
     */
    private void addBinaryConstraint(TextMetrics constraint) {
        DescriptorKey before = constraint.getBefore();
        DescriptorKey after = constraint.getAfter();
        float scale = (float) constraint.getScale();
        switch (constraint.getLevel()) {
            case 0: {
                this.addPairConstraint(before, after, scale, true);
                return;
            }
            case 1: {
                this.addPairConstraint(before, after, scale, true);
                this.addPairConstraint(before, after, scale, false);
                this.addPairConstraint(after, before, 1.0f / scale, true);
                this.addPairConstraint(after, before, 1.0f / scale, false);
                return;
            }
            case 2: {
                this.addPairConstraint(after, before, 1.0f / scale, false);
                return;
            }
            case 3: {
                this.addPairConstraint(before, after, scale, false);
                return;
            }
            default: {
                throw new IllegalStateException("Unexpected boolean operator.");
            }
        }
    }

    /**
     * Placeholders whose major NodeHelper reports as read-only add nothing. Callers pass the
     * constraint's offset here, not a scale.
     */
    private void addUnaryConstraint(DescriptorKey element, float scale) {
        Extent extent = this.resolveVariable(element);
        if (isPlaceholder(element) && NodeHelper.isReadOnly(element.getMajor())) {
            return;
        }
        ListUtil.add(this.getStorage().getItems(), new LimitedValue(extent, scale));
    }

    /**
     * There is no duplicate check, so calling this twice with the same operands adds two
     * ResizeRule links.
     */
    private void addPairConstraint(DescriptorKey before, DescriptorKey after, float scale, boolean z) {
        Extent first = this.resolveVariable(before);
        Extent second = this.resolveVariable(after);
        ListUtil.add(this.getStorage().getLinks(), new ResizeRule(first, second, scale, z));
    }

    /**
     * Unlike addConstraint, a covered before operand suppresses the whole constraint, so listener
     * defaults only fill gaps. A binary one always gets a single before-to-after link with flag
     * true, whatever its level.
     */
    private void addRequiredConstraint(TextMetrics constraint) {
        if (isCovered(constraint.getBefore())) {
            return;
        }
        if (lacksSecondOperand(constraint)) {
            this.addUnaryConstraint(constraint.getBefore(), (float) constraint.getOffset());
        } else {
            this.addPairConstraint(constraint.getBefore(), constraint.getAfter(), (float) constraint.getScale(), true);
        }
    }

    /**
     * Each region fill whose range has a storage entry adds a SizeConstraint with the fill's min,
     * threshold and max. Fills without an entry are ignored.
     */
    public final void addSpecialConstraints() {
        Extent extent;
        for (RevealFill fill : this.context.region.getFills()) {
            if ((extent = this.getStorage().getEntry(fill.getRange())) != null) {
                ListUtil.add(this.getStorage().getFrames(), new SizeConstraint(extent, fill.getMinValue(), fill.getThreshold(), fill.getMaxValue(), fill.getRange()));
            }
        }
    }

    private static boolean hasSecondOperand(TextMetrics constraint) {
        if (constraint.getAfter().getMajor() != 0) {
            return true;
        }
        return false;
    }

    private static boolean lacksSecondOperand(TextMetrics constraint) {
        if (!hasSecondOperand(constraint)) {
            return true;
        }
        return false;
    }

    private static boolean isPlaceholder(DescriptorKey element) {
        if (element.getMinor() == 2) {
            return true;
        }
        return false;
    }

    private static boolean firstNotPlaceholder(TextMetrics constraint) {
        TextMetrics c2 = constraint;
        if (!isPlaceholder(constraint.getBefore())) {
            return true;
        }
        return false;
    }

    /**
     * Simple means level 0 or 1 and not a no-op. For example, a level-1 constraint on an element
     * with no second operand is not simple at offset 0, but it is at offset 5.
     */
    private static boolean isSimpleRelation(TextMetrics constraint) {
        if (isNoOp(constraint)) {
            return false;
        }
        if (constraint.getLevel() != 1 && constraint.getLevel() != 0) {
            return false;
        }
        return true;
    }

    private static boolean isNoOp(TextMetrics constraint) {
        if (firstNotPlaceholder(constraint) && constraint.getLevel() == 1 && lacksSecondOperand(constraint) && DoubleComparer.areEqual(constraint.getOffset(), 0.0)) {
            return true;
        }
        return false;
    }

    /**
     * A major of 0 means no operand and gives null. Minor 2 marks a placeholder, which is looked
     * up as a page by major. Any other key is looked up as an element by the full key.
     */
    private Extent resolveVariable(DescriptorKey element) {
        if (element.getMajor() == 0) {
            return null;
        }
        if (element.getMinor() == 2) {
            return this.getStorage().getPage(element.getMajor());
        }
        return this.getStorage().getElement(element);
    }

    /**
     * A placeholder is covered when its major is in usedSet or when a simple locale constraint
     * already targets that major. An element is covered when a simple locale constraint has the
     * same before key.
     */
    private boolean isCovered(DescriptorKey element) {
        if (isPlaceholder(element)) {
            if (this.usedSet.containsKey(element.getMajor())) {
                return true;
            }
            return this.containsPlaceholder(element.getMajor());
        }
        return this.isReferenced(element);
    }

    private boolean containsPlaceholder(int index) {
        for (TextMetrics constraint : this.context.locale.getConstraints()) {
            TextMetrics c2 = constraint;
            TextMetrics c3 = constraint;
            if (isPlaceholder(constraint.getBefore()) && isSimpleRelation(c2) && c2.getBefore().getMajor() == index) {
                return true;
            }
        }
        return false;
    }

    private boolean isReferenced(DescriptorKey element) {
        for (TextMetrics constraint : this.context.locale.getConstraints()) {
            TextMetrics c2;
            if (isSimpleRelation(c2 = constraint) && c2.getBefore().sameAs(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The context's document is cast to ShredFill, so it must be one. Each side is processed in
     * both orientations, then gets eight default single-operand listener constraints on fixed
     * indices.
     */
    public final void applyAll(HashMap<LayoutNode6, StyleNode2> map) {
        ShredFill shred;
        for (Side side : (shred = (ShredFill) this.context.document).sides.values()) {
            this.processSide(side, true, map);
            this.processSide(side, false, map);
            this.addDefault(side, 63);
            this.addDefault(side, 21);
            this.addDefault(side, 10);
            this.addDefault(side, 26);
            this.addDefault(side, 18);
            this.addDefault(side, 34);
            this.addDefault(side, 12);
            this.addDefault(side, 7);
        }
    }

    /**
     * The queued constraint has only a before operand: an element key with minor 0, tagged with
     * the side's label.
     */
    private void addDefault(Side side, int index) {
        TextMetrics constraint;
        (constraint = new TextMetrics()).setBefore(ConstraintSolver.createVariable(side, index));
        ListUtil.add(this.context.listeners, constraint);
    }

    private static DescriptorKey createVariable(Side side, int index) {
        return new DescriptorKey(index, 0, side.getLayoutNode().getLabel());
    }

    /**
     * The flag picks the orientation: true uses majors 9, 19, 24 and 61, false uses 2, 11, 16 and
     * 32. With no matching constraint, the bounds become sideValue and oppositeSideValue, and a
     * single-operand constraint on sideValue is queued. With one distinct major, the second bound
     * is sideValue when that major is 16 or 61, and otherwise the opposite value, with a reference
     * needed. For example, with the flag true and only 24 constrained, the bounds are 24 and 61
     * and needRef is true.
     */
    private void processSide(Side side, boolean z, HashMap<LayoutNode6, StyleNode2> map) {
        StyleNode2 owner = map.get(side.getLayoutNode());
        int firstIndex = 0;
        int secondIndex = 0;
        // Find the first two distinct indices constrained on this side.
        for (TextMetrics constraint : this.context.locale.getConstraints()) {
            TextMetrics c2;
            if (!matchesSide(c2 = constraint, side, z) || !isSimpleRelation(c2)) {
                continue;
            }
            if (firstIndex == 0) {
                firstIndex = c2.getBefore().getMajor();
                continue;
            }
            if (c2.getBefore().getMajor() != firstIndex) {
                secondIndex = c2.getBefore().getMajor();
                break;
            }
        }
        boolean needRef = false;
        if (firstIndex == 0) {
            needRef = true;
            firstIndex = ConstraintSolver.sideValue(z);
            ListUtil.add(this.context.listeners, createSideConstraint(z, side));
            secondIndex = ConstraintSolver.oppositeSideValue(z);
        } else if (secondIndex == 0) {
            needRef = !ConstraintSolver.isSideValue(firstIndex);
            if (needRef) {
                secondIndex = ConstraintSolver.oppositeSideValue(z);
            } else {
                secondIndex = ConstraintSolver.sideValue(z);
                ListUtil.add(this.context.listeners, createSideConstraint(z, side));
            }
        }
        side.setBounds(firstIndex, secondIndex, z);
        // The reference is dropped when the owner's locale already has a simple placeholder
        // constraint on the opposite value. In every other case, including needRef false, the
        // owner's solver marks that value as used.
        if (needRef && owner.ownerNode.containsPlaceholder(ConstraintSolver.oppositeSideValue(z))) {
            needRef = false;
        } else {
            owner.ownerNode.markUsed(ConstraintSolver.oppositeSideValue(z));
        }
        if (needRef) {
            ListUtil.add(this.context.listeners, createSideConstraintWithRef(z, side));
        }
    }

    /**
     * Only element keys (minor 0) tagged with the side's label count.
     */
    private static boolean matchesSide(TextMetrics constraint, Side side, boolean z) {
        if (constraint.getBefore().getMinor() == 0 && StringUtil.equals(constraint.getBefore().getTag(), side.getLayoutNode().getLabel())) {
            switch (constraint.getBefore().getMajor()) {
                case 2:
                case 11:
                case 16:
                case 32: {
                    if (!z) {
                        return true;
                    }
                    return false;
                }
                case 9:
                case 19:
                case 24:
                case 61: {
                    return z;
                }
                default: {
                    return false;
                }
            }
        }
        return false;
    }

    private static boolean isSideValue(int index) {
        if (index != 61 && index != 16) {
            return false;
        }
        return true;
    }

    private static int oppositeSideValue(boolean z) {
        if (z) {
            return 61;
        }
        return 16;
    }

    private static int sideValue(boolean z) {
        if (z) {
            return 19;
        }
        return 32;
    }

    private static TextMetrics createSideConstraint(boolean z, Side side) {
        TextMetrics constraint;
        (constraint = new TextMetrics()).setBefore(createVariable(side, sideValue(z)));
        return constraint;
    }

    /**
     * Pairs the side's opposite-value element with a key built from that bare index, so
     * addRequiredConstraint adds one before-to-after link unless the element is covered.
     */
    private static TextMetrics createSideConstraintWithRef(boolean z, Side side) {
        TextMetrics constraint;
        (constraint = new TextMetrics()).setBefore(createVariable(side, oppositeSideValue(z)));
        constraint.setAfter(new DescriptorKey(oppositeSideValue(z)));
        return constraint;
    }

    /**
     * All variables, items, links and frames this solver creates are read from and added to this
     * storage.
     */
    private LayoutContext2 getStorage() {
        return this.context.document.getItems();
    }
}

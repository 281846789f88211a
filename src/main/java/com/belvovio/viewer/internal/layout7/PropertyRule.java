/*
 * Base for rules that collect filters per column and then check or apply them against a
 * SlotTable2. Subclasses register filters with the add* helpers. Each filter goes into a
 * CompositeFilter keyed by column, created the first time that column is used. matches tests every
 * group against the sheet cell at its column and stops at the first rejection. applyTo sets the
 * active index to the target column, lets each group visit its cell, and then runs the subclass's
 * applyRule.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.PrCache;

abstract class PropertyRule {
    private GridPosition target;
    private String name;
    private int kind;
    private PrCache<CompositeFilter> groups;

    protected PropertyRule(GridPosition target, int kind, String name) {
        this.target = target;
        this.kind = kind;
        this.name = name;
        this.groups = new PrCache<CompositeFilter>();
    }

    abstract void applyRule(SlotTable2 sheet) throws Exception;

    /**
     * Removes the same four fixed keys from the given map on every call.
     */
    protected static void removeIgnoredProperties(AttributeMap set) {
        set.remove(230);
        set.remove(235);
        set.remove(240);
        set.remove(270);
    }

    /**
     * With no groups registered, nothing can reject, so this returns true.
     */
    final boolean matches(SlotTable2 sheet) {
        PrCache.Cursor region = groups.entries();

        while (region.moveNext()) {
            int clip = region.key();
            ReaderState link = sheet.getCell(clip);
            CompositeFilter anchor = (CompositeFilter) region.value();

            if (!anchor.acceptAll(link)) {
                return false;
            }
        }

        return true;
    }

    final void applyTo(SlotTable2 sheet) throws Exception {
        // The active index is set first so both the group visits and applyRule see the target
        // column active.
        sheet.setActiveIndex(target.getColumn());

        PrCache.Cursor region = groups.entries();

        while (region.moveNext()) {
            int clip = region.key();
            ReaderState link = sheet.getCell(clip);
            CompositeFilter anchor = (CompositeFilter) region.value();
            anchor.visitAll(link);
        }

        this.applyRule(sheet);
    }

    final GridPosition getTarget() {
        return target;
    }

    final String getName() {
        return name;
    }

    /**
     * True only when kind equals 2.
     */
    final boolean isSpecialKind() {
        return kind == 2;
    }

    protected final void addSetting(int value) {
        getOrCreateGroup(target.getColumn()).add(new PageIndexFilter(value));
    }

    protected final void addStringSetting(String value) {
        getOrCreateGroup(target.getColumn()).add(new StringFilter(value));
    }

    protected final void addPairSetting(int column, int value) {
        getOrCreateGroup(column).add(new LevelFilter(value));
    }

    protected final void addConditionalSetting(int column, int value) {
        // Targeting the rule's own column gives a SequenceFilter; any other column gives a
        // DeferredFilter.
        if (column != target.getColumn()) {
            getOrCreateGroup(column).add(new DeferredFilter(value));
        } else {
            getOrCreateGroup(column).add(new SequenceFilter(value));
        }
    }

    protected final void addFlag(int value) {
        getOrCreateGroup(target.getColumn()).add(new FlagFilter(value));
    }

    protected final int getKind() {
        return this.kind;
    }

    /**
     * Repeated adds for a column append to that column's single CompositeFilter.
     */
    private CompositeFilter getOrCreateGroup(int column) {
        if (!groups.containsKey(column)) {
            CompositeFilter sub = new CompositeFilter();
            groups.put(column, sub);
            return sub;
        }

        return groups.get(column);
    }
}

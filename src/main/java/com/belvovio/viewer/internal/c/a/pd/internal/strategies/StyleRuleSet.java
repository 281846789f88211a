package com.belvovio.viewer.internal.c.a.pd.internal.strategies;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.ISpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.Style;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Represents a rule set for styling, constructed from individually evaluable
 * rules (predicates) and associated with a style.
 */
public class StyleRuleSet implements StyleTarget {

    /**
     * Each group maps rules to styles, and groups stay in the order startGroup was called.
     */
    private final GenericList<Dictionary3<ISpecification<WalkContext>, Style>> groups = new GenericList<>();
    /**
     * This is null until startGroup runs, and null again after clearGroups; addRule writes only
     * into this group.
     */
    private Dictionary3<ISpecification<WalkContext>, Style> currentGroup;

    @Override
    public RuleBuilder newBuilder() {
        return new RuleBuilder(this);
    }

    @Override
    public ColorBlend withStyle(Style style) {
        return this;
    }

    @Override
    public ColorBlend getStyle() {
        return this;
    }

    /**
     * Adds a rule with a style to the current group. A group must have been
     * started with startGroup first.
     *
     * @param rule
     *            The predicate defining the rule.
     * @param style
     *            The style associated with the rule.
     * @return This rule set.
     */
    @Override
    public ColorBlend addRule(ISpecification<WalkContext> rule, Style style) {
        // Throws NullPointerException if no group has been started since construction or since the
        // last clearGroups.
        currentGroup.addItem(rule, style);
        return this;
    }

    /**
     * Starts a new group of rules and makes it the current group.
     *
     * @return The StyleRuleSet instance, to allow fluent API chaining.
     */
    public StyleRuleSet startGroup() {
        currentGroup = new Dictionary3<>();
        groups.addItem(currentGroup);
        return this;
    }

    /**
     * Returns the live list, so callers also see groups added later and the effect of clearGroups.
     */
    public GenericList<Dictionary3<ISpecification<WalkContext>, Style>> getGroups() {
        return groups;
    }

    /**
     * Clears the collection of groups and rules set on this
     * StyleRuleSet instance.
     */
    public void clearGroups() {
        groups.clear();
        currentGroup = null;
    }

}

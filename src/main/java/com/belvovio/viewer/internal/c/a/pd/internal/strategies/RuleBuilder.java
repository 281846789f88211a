/*
 * Builds a composite match condition for styling rules by chaining selector calls. Each call wraps
 * one selector over WalkContext and ANDs it into a single pending specification. A finished
 * condition always goes to the parent target. withStyle hands the condition and a style to the
 * parent. A nested builder made by newBuilder commits through this builder's addRule, which
 * prefixes this builder's own condition before passing the rule upward. Chains of builders
 * therefore end in a root target such as StyleRuleSet, which stores each condition and style in
 * its current group.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.strategies;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HtmlElementKind;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ISpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.Style;
import com.belvovio.viewer.internal.c.a.pd.internal.ids.IdLookupSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.ids.IdSetSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.AdjacentSiblingSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.AttributeSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.ChildTagSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.ClassNameSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.DescendantSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.DisplayValueMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.InputTypeSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.IntegerValueSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.NextSiblingSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.ObjectDataSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.ObjectTypeSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.ParentNodeSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.ParentTypeSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.PreviousSiblingSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.SelectorChainMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.StringValueSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.TagNameListSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors2.TagNameSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.kinds.CssKindC;

public class RuleBuilder implements StyleTarget {

    /**
     * Target that receives finished rules; either another builder or the root rule set.
     */
    private final StyleTarget parent;
    /**
     * Conjunction of every condition appended so far; null until the first selector call.
     */
    private ISpecification<WalkContext> pendingRule;
    /**
     * When set, the next appended condition is negated and the flag is cleared, so it affects
     * exactly one selector call.
     */
    private boolean copyPending;

    public RuleBuilder(StyleTarget parent) {
        this.parent = parent;
    }

    /**
     * Merges one selector into the pending condition; the first call stores it as is, and later
     * calls AND it onto the existing condition in call order.
     */
    private void appendRule(ISpecification<WalkContext> rule) {
        // Negating before the merge keeps the negation on this one selector: tagName(a), then
        // markCopyPending, then className(b) gives tagName(a) AND NOT className(b).
        if (copyPending) {
            rule = rule.not();
            copyPending = false;
        }
        pendingRule = pendingRule == null
                ? rule
                : pendingRule.and(rule);
    }

    /**
     * The flag is a boolean, not a count, so calling this twice before one selector still negates
     * that selector only once.
     */
    public RuleBuilder markCopyPending() {
        copyPending = true;
        return this;
    }

    /**
     * The child uses this builder as its parent, so rules it commits reach this builder's addRule
     * and also pick up this builder's condition.
     */
    @Override
    public RuleBuilder newBuilder() {
        return new RuleBuilder(this);
    }

    @Override
    public ColorBlend getStyle() {
        return parent;
    }

    /**
     * Commits the pending condition with the style and returns the parent's addRule result, so a
     * chain continues on the parent; with no selector appended, the condition passed on is null.
     */
    @Override
    public ColorBlend withStyle(Style style) {
        return parent.addRule(pendingRule, style);
    }

    @Override
    public ColorBlend addRule(ISpecification<WalkContext> rule, Style style) {
        // The pending condition is dereferenced here, so at least one selector must be appended
        // before a child commits through this builder; the result is this builder rather than the
        // parent's result.
        parent.addRule(pendingRule.and(rule), style);
        return this;
    }

    /**
     * Each selector method below follows one pattern: it wraps its arguments in one selector,
     * merges it through appendRule (honouring a pending negation) and returns this builder.
     */
    public RuleBuilder childTag(CSSValue... values) {
        appendRule(new ChildTagSelector(values));
        return this;
    }

    public RuleBuilder className(CSSValue... values) {
        appendRule(new ClassNameSelector(values));
        return this;
    }

    public RuleBuilder selectorChain(CSSValue... values) {
        appendRule(new SelectorChainMatcher(values));
        return this;
    }

    public RuleBuilder attributeValue(String... values) {
        appendRule(new StringValueSelector(values));
        return this;
    }

    public RuleBuilder tagName(CSSValue... values) {
        appendRule(new TagNameSelector(values));
        return this;
    }

    /**
     * Appends the specification that Activator.create returns for the given class, for conditions
     * with no dedicated method here.
     */
    public <T extends ISpecification<WalkContext>> RuleBuilder ofClass(Class<T> clazz) {
        appendRule(Activator.create(clazz));
        return this;
    }

    public RuleBuilder intValues(Integer... values) {
        appendRule(new IntegerValueSelector(values));
        return this;
    }

    public RuleBuilder inputType(CssKindC... values) {
        appendRule(new InputTypeSelector(values));
        return this;
    }

    public RuleBuilder displayValue(CSSValue... values) {
        appendRule(new DisplayValueMatcher(values));
        return this;
    }

    public RuleBuilder attribute(CSSValue... values) {
        appendRule(new AttributeSelector(values));
        return this;
    }

    public RuleBuilder objectData(String... values) {
        appendRule(new ObjectDataSelector(values));
        return this;
    }

    public RuleBuilder objectType(String... values) {
        appendRule(new ObjectTypeSelector(values));
        return this;
    }

    public RuleBuilder nextSibling(CSSValue... values) {
        appendRule(new NextSiblingSelector(values));
        return this;
    }

    public RuleBuilder adjacentSibling(CSSValue... values) {
        appendRule(new AdjacentSiblingSelector(values));
        return this;
    }

    public RuleBuilder parentType(HtmlElementKind... values) {
        appendRule(new ParentTypeSelector(values));
        return this;
    }

    public RuleBuilder parentNode(CSSValue... values) {
        appendRule(new ParentNodeSelector(values));
        return this;
    }

    public RuleBuilder descendant(CSSValue... values) {
        appendRule(new DescendantSelector(values));
        return this;
    }

    public RuleBuilder previousSibling(CSSValue... values) {
        appendRule(new PreviousSiblingSelector(values));
        return this;
    }

    public RuleBuilder tagNames(HtmlElementKind... values) {
        appendRule(new TagNameListSelector(values));
        return this;
    }

    public RuleBuilder idLookup(Integer... values) {
        appendRule(new IdLookupSelector(values));
        return this;
    }

    public RuleBuilder idSet(Integer... values) {
        appendRule(new IdSetSelector(values));
        return this;
    }
}

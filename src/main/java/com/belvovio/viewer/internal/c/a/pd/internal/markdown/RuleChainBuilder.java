/*
 * Fluent builder that turns chains of filter calls into predicate and visitor pairs. Each add
 * method wraps a filter and hands it to append, which ANDs it into the current chain, or ORs it
 * into a separate group while grouping is on. addRule pairs the chain with a visitor, appends the
 * pair to the caller's list and starts a new chain. beginNegation switches grouping on, while
 * beginGroup arms negation of the next predicate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ISpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.filters7.AttributeValueFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters7.ElementNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdownfilters.EmptyTextFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters7.FirstChildNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters7.FollowingWhitespaceFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdownfilters.IndexFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters7.InputTypeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdownfilters.LeadingWhitespaceFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdownfilters.LevelFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdownfilters.MaskFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdownfilters.NodeTypeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters7.TokenTypeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters7.TrailingCrlfFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters7.TrailingWhitespaceFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdownfilters.ValueFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class RuleChainBuilder {
    // Fields
    private final GenericList<KeyValuePair2<ISpecification<MarkdownContext>, NodeVisitor>> rules;
    /**
     * OR of the predicates added between beginNegation and endGroup. It is null outside a group.
     */
    private ISpecification<MarkdownContext> group;
    /**
     * Set by beginGroup and cleared by the very next append, so it negates exactly one predicate.
     * Set just before endGroup, it negates the whole group.
     */
    private boolean pendingNegation;
    private boolean grouping;
    /**
     * AND of the predicates added since the last addRule. It is null when the chain is empty.
     */
    private ISpecification<MarkdownContext> current;

    // Constructor
    public RuleChainBuilder(GenericList<KeyValuePair2<ISpecification<MarkdownContext>, NodeVisitor>> rules) {
        this.rules = rules;
    }

    // Methods
    public RuleChainBuilder addTokenTypes(int... value) {
        this.append(new TokenTypeFilter(value));
        return this;
    }

    public RuleChainBuilder beginNegation() {
        this.grouping = true;
        return this;
    }

    /**
     * Grouping is turned off before appending, so the group joins current by AND instead of being
     * ORed into itself. For example, beginNegation, addTokenTypes(a), addTokenTypes(b),
     * beginGroup, endGroup puts NOT(A OR B) into current. At least one filter must be added inside
     * the group so that group is non-null here.
     */
    public RuleChainBuilder endGroup() {
        this.grouping = false;
        this.append(this.group);
        this.group = null;
        return this;
    }

    public RuleChainBuilder addLevel(int value) {
        this.append(new LevelFilter(value));
        return this;
    }

    public RuleChainBuilder addAttributeValue(String name, String value) {
        this.append(new AttributeValueFilter(name, value));
        return this;
    }

    public RuleChainBuilder addMask(int... mask) {
        this.append(new MaskFilter(mask));
        return this;
    }

    public RuleChainBuilder addIndex(int value) {
        this.append(new IndexFilter(value));
        return this;
    }

    public RuleChainBuilder addNodeTypes(int... value) {
        this.append(new NodeTypeFilter(value));
        return this;
    }

    public RuleChainBuilder addElementNames(TagName... value) {
        this.append(new ElementNameFilter(value));
        return this;
    }

    public RuleChainBuilder addTrailingWhitespace(int... mask) {
        this.append(new TrailingWhitespaceFilter(mask));
        return this;
    }

    public RuleChainBuilder beginGroup() {
        this.pendingNegation = true;
        return this;
    }

    public RuleChainBuilder addInputTypes(String... value) {
        this.append(new InputTypeFilter(value));
        return this;
    }

    public RuleChainBuilder addFirstChildNames(TagName... value) {
        this.append(new FirstChildNameFilter(value));
        return this;
    }

    public RuleChainBuilder addValues(int... value) {
        this.append(new ValueFilter(value));
        return this;
    }

    public RuleChainBuilder addDescendantOperator() {
        this.append(new FollowingWhitespaceFilter());
        return this;
    }

    public RuleChainBuilder addTrailingCrlf() {
        this.append(new TrailingCrlfFilter());
        return this;
    }

    public RuleChainBuilder addLeadingWhitespace() {
        this.append(new LeadingWhitespaceFilter());
        return this;
    }

    public RuleChainBuilder addEmptyText() {
        this.append(new EmptyTextFilter());
        return this;
    }

    /**
     * Negation is applied before the predicate is placed. So with grouping on, an addNodeTypes(1)
     * after beginGroup contributes NOT N1 to the OR group.
     */
    private void append(ISpecification<MarkdownContext> predicate) {
        if (this.pendingNegation) {
            predicate = predicate.not();
            this.pendingNegation = false;
        }

        if (this.grouping) {
            this.group = (this.group == null) ? predicate : this.group.or(predicate);
        } else {
            this.current = (this.current == null) ? predicate : this.current.and(predicate);
        }
    }

    /**
     * Pairs current with the visitor and resets it, so the next rule starts from an empty chain.
     * For example, addNodeTypes(1).beginGroup().addLevel(2).addRule(v) stores N1 AND NOT L2 for v.
     * If no filter was added first, the key is null.
     */
    public RuleChainBuilder addRule(NodeVisitor visitor) {
        this.rules.addItem(new KeyValuePair2<ISpecification<MarkdownContext>, NodeVisitor>(this.current, visitor));
        this.current = null;
        return this;
    }
}

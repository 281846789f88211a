package com.belvovio.viewer.internal.selectors;

/**
 * The constructor is private, so create() is the only way to get an instance.
 */
public class SelectorFactory {

    public static SelectorFactory create() {
        return new SelectorFactory();
    }

    private SelectorFactory() {
    }

    /// Creates new type selector
    /// The namespace prefix.
    /// Type name
    /// NamespacedTypeSelector instance.
    public final Selector2 typeSelector(String namespace, String localName) {
        // A null namespace writes the bare type name.
        return new NamespacedTypeSelector(namespace, localName);
    }

    /// Creates new universal selector
    /// The namespace prefix.
    /// UniversalSelector instance
    public final com.belvovio.viewer.internal.selectors.Selector2 namespacedUniversal(String namespace) {
        // Writes "ns|*", or "*" when the namespace is null.
        return new UniversalSelector(namespace);
    }

    /// Creates new universal selector
    /// Universal * selector
    public final com.belvovio.viewer.internal.selectors.Selector2 universalSelector() {
        // Unlike namespacedUniversal(null), this writes nothing, so a following condition appears
        // on its own.
        return new NoPrefixUniversalSelector();
    }

    /// Creates new conditional selector
    /// Left selector
    /// The condition
    /// The conditional selector
    public final ConditionalSelector conditional(com.belvovio.viewer.internal.selectors.Selector2 left, Condition condition) {
        // The condition must also be a ContextAwareSelector, or setVisitor fails on the cast.
        return new com.belvovio.viewer.internal.selectors.ConditionalSelector(left, condition);
    }

    /// Creates new descendant selector
    /// Ancestor selector
    /// Descendant selector
    /// The descendant selector.
    public final com.belvovio.viewer.internal.selectors.Selector2 descendant(com.belvovio.viewer.internal.selectors.SelectorPart ancestor, com.belvovio.viewer.internal.selectors.SelectorPart descendant) {
        // Written as the ancestor and the descendant separated by one space.
        return new DescendantSelector(ancestor, descendant);
    }

    /// Creates new adjacent sibling selector
    /// First selector
    /// Second selector
    /// The adjacent sibling selector
    public final com.belvovio.viewer.internal.selectors.Selector2 adjacentSibling(com.belvovio.viewer.internal.selectors.SelectorPart left, com.belvovio.viewer.internal.selectors.SelectorPart right) {
        return new AdjacentSiblingSelector(left, right);
    }

    /// Creates new general sibling selector
    /// First selector
    /// Second selector
    /// The general sibling selector
    public final com.belvovio.viewer.internal.selectors.Selector2 generalSibling(com.belvovio.viewer.internal.selectors.SelectorPart left, com.belvovio.viewer.internal.selectors.SelectorPart right) {
        return new GeneralSiblingSelector(left, right);
    }

    /// Creates new pseudo-element selector
    /// The namespace prefix.
    /// Pseudo-element name
    /// PseudoElementSelector instance
    public final com.belvovio.viewer.internal.selectors.Selector2 pseudoElement(String namespace, String localName) {
        // The namespace is kept but not written. The output is ":" plus the name.
        return new PseudoElementSelector(namespace, localName);
    }

    /// Creates pseudo-element selector for links
    /// PseudoElementSelector instance
    public final com.belvovio.viewer.internal.selectors.Selector2 link() {
        // Same as pseudoElement(null, "link").
        return new LinkSelector();
    }

    /// Creates new child selector.
    /// Parent selector.
    /// Child selector.
    /// Child selector instance.
    public final com.belvovio.viewer.internal.selectors.Selector2 child(com.belvovio.viewer.internal.selectors.Selector2 parent, com.belvovio.viewer.internal.selectors.Selector2 childSelector) {
        // Written as "parent > child" with specificity 11.
        return new com.belvovio.viewer.internal.selectors.ChildSelector(parent, childSelector);
    }

    public final Selector2 compound(Selector2 first, Selector2 second) {
        // Both parts are written back to back, and the specificity is always 0.
        return new CompoundSelector(first, second);
    }
}

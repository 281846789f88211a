package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

/**
 * Stateless factory; the private constructor routes creation through create(), which returns a new
 * instance each call.
 */
public class SelectorFactory {
    private SelectorFactory() {
    }

    public static SelectorFactory create() {
        return new SelectorFactory();
    }

    public Selector3 createAttributeValue(String localName, String value) {
        return new AttributeValueSelector(localName, value);
    }

    public Selector3 createType(String value) {
        return new TypeSelector(value);
    }

    public Selector3 createUniversal() {
        return new UniversalSelector();
    }

    /**
     * Returns the concrete NthTypeSelector rather than Selector3.
     */
    public NthTypeSelector createIndexed(Selector3 selector, IndexArgument argument) {
        return new NthTypeSelector(selector, argument);
    }

    /**
     * For the three combinators, left is the ancestor or preceding part and right the element
     * being tested.
     */
    public Selector3 createDescendant(Selector2 left, Selector2 right) {
        return new DescendantSelector(left, right);
    }

    public Selector3 createSibling(Selector2 left, Selector2 right) {
        return new AdjacentSiblingSelector(left, right);
    }

    public Selector3 createChild(Selector2 left, Selector2 right) {
        return new DirectChildSelector(left, right);
    }

    public Selector3 createPrefixed(String localName, String prefix) {
        return new PrefixedSelector(localName, prefix);
    }

    public Selector3 createOr(Selector3 first, Selector3 second) {
        return new ChildSelector(first, second);
    }

    /**
     * Both parts must match one element; only the second decides pseudo-element status.
     */
    public Selector3 createAnd(Selector3 first, Selector3 second) {
        return new AndSelector(first, second);
    }
}

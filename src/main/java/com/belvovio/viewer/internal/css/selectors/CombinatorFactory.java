/*
 * Builds type, universal, compound and combinator selectors, hiding the package-private concrete
 * classes behind Selector return types. Instances come only from create(), because the constructor
 * is private. Each call returns a new object and passes its arguments through unchanged. Child and
 * sequence take Selector operands, while descendant and the sibling kinds accept any
 * SelectorExpression.
 */
package com.belvovio.viewer.internal.css.selectors;

public class CombinatorFactory {
    private CombinatorFactory() {
    }

    public static CombinatorFactory create() {
        return new CombinatorFactory();
    }

    public Selector createNamespacedType(String namespace, String localName) {
        return new NamespacedTypeSelector(namespace, localName);
    }

    public Selector createNamespacedUniversal(String namespace) {
        return new NamespacedUniversalSelector(namespace);
    }

    public Selector createUniversal() {
        return new UniversalSelector();
    }

    /**
     * Returns the concrete CompoundSelector type so callers can reach getModifier.
     */
    public CompoundSelector createCompound(Selector base, SelectorPart modifier) {
        return new CompoundSelector(base, modifier);
    }

    public Selector createDescendant(SelectorExpression left, SelectorExpression right) {
        return new DescendantSelector(left, right);
    }

    public Selector createAdjacentSibling(SelectorExpression left, SelectorExpression right) {
        return new AdjacentSiblingSelector(left, right);
    }

    public Selector createGeneralSibling(SelectorExpression left, SelectorExpression right) {
        return new GeneralSiblingSelector(left, right);
    }

    public Selector createPseudoElement(String namespace, String value) {
        return new PseudoElementSelector(namespace, value);
    }

    public Selector createChild(Selector left, Selector right) {
        return new ChildSelector(left, right);
    }

    public Selector createSequence(Selector left, Selector right) {
        return new SequenceSelector(left, right);
    }
}

/*
 * Builds selector objects. Each method constructs one new selector from its arguments and returns
 * it, with no caching or shared state, so two calls never return the same object. The methods fall
 * into three groups by return type: attribute, id, class and type matchers return
 * AttributeMatcher; pseudo-classes return PseudoClass; structural selectors and combinators return
 * Selector3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.nth.NthExpression;

/**
 * Creates selector instances.
 *
 * Stateless factory; the private constructor routes creation through create(), which returns a new
 * instance each call.
 */
public class SelectorFactory {
    /**
     * Gets instance of selector factory.
     *
     * @return Instance of selector factory.
     */
    public static SelectorFactory getInstance() {
        // getInstance also builds a fresh factory, so it behaves the same as create().
        return new SelectorFactory();
    }

    public AttributeMatcher classSelector(String namespace, String className) {
        return new ClassSelector(namespace, className);
    }

    /**
     * The id selector fixes the attribute name to id and reports a specificity of 100.
     */
    public AttributeMatcher idSelector(String namespace, String value) {
        return new IdSelector(namespace, value);
    }

    public AttributeMatcher typeSelector(String namespace, String localName) {
        return new ElementTypeSelector(namespace, localName);
    }

    /**
     * The attribute methods pass attrValue through unchanged, and each selector applies its own
     * matching rule. Equals compares the whole value, using comparison mode 5 when the attribute
     * is lang.
     */
    public AttributeMatcher attributeEqualsSelector(String namespace, String localName, String attrValue) {
        return new AttributeEqualsSelector(namespace, localName, attrValue);
    }

    /**
     * An includes selector never matches when attrValue is empty or contains a space, because it
     * compares against the space-separated words of the attribute.
     */
    public AttributeMatcher attributeIncludesSelector(String namespace, String localName, String attrValue) {
        return new AttributeIncludesSelector(namespace, localName, attrValue);
    }

    public AttributeMatcher attributeDashMatchSelector(String namespace, String localName, String attrValue) {
        return new AttributeDashMatchSelector(namespace, localName, attrValue);
    }

    /**
     * Prefix selectors, like the suffix selectors below, return false when attrValue is empty or
     * the attribute value is empty, rather than matching everything.
     */
    public AttributeMatcher attributePrefixSelector(String namespace, String localName, String attrValue) {
        return new AttributePrefixSelector(namespace, localName, attrValue);
    }

    public AttributeMatcher attributeSubstringSelector(String namespace, String localName, String attrValue) {
        return new AttributeSubstringSelector(namespace, localName, attrValue);
    }

    public AttributeMatcher attributeSuffixSelector(String namespace, String localName, String attrValue) {
        return new AttributeSuffixSelector(namespace, localName, attrValue);
    }

    public PseudoClass firstChild() {
        return new FirstChildSelector();
    }

    public PseudoClass root() {
        return new RootSelector();
    }

    /**
     * The result matches only when every earlier sibling is whitespace text or a node that is
     * neither element nor text.
     */
    public PseudoClass noSubstantialBefore() {
        return new NoSubstantialBeforeSelector();
    }

    public PseudoClass noSubstantialAfter() {
        return new NoSubstantialAfterSelector();
    }

    public PseudoClass disabled() {
        return new DisabledSelector();
    }

    public PseudoClass lastChild() {
        return new LastChildSelector();
    }

    /**
     * Compares tag names with preceding siblings only; an element without an element parent never
     * matches.
     */
    public PseudoClass firstOfType() {
        return new FirstOfTypeSelector();
    }

    public PseudoClass lastOfType() {
        return new LastOfTypeSelector();
    }

    public PseudoClass onlyOfType() {
        return new OnlyOfTypeSelector();
    }

    public PseudoClass onlyChild() {
        return new OnlyChildSelector();
    }

    public PseudoClass link() {
        return new LinkSelector();
    }

    public PseudoClass enabled() {
        return new EnabledSelector();
    }

    public PseudoClass checked() {
        return new CheckedSelector();
    }

    public PseudoClass required() {
        return new RequiredSelector();
    }

    public PseudoClass indeterminate() {
        return new IndeterminateSelector();
    }

    public PseudoClass target() {
        return new TargetSelector();
    }

    public PseudoClass valid() {
        return new ValidSelector();
    }

    public PseudoClass invalid() {
        return new InvalidSelector();
    }

    public PseudoClass optional() {
        return new OptionalSelector();
    }

    public PseudoClass readWrite() {
        return new ReadWriteSelector();
    }

    public PseudoClass inRange() {
        return new InRangeSelector();
    }

    public PseudoClass outOfRange() {
        return new OutOfRangeSelector();
    }

    public PseudoClass focus() {
        return new FocusSelector();
    }

    public PseudoClass hover() {
        return new HoverSelector();
    }

    /**
     * The NthExpression is handed over as is. The four nth methods share one expression type and
     * differ only in the selector class they build.
     */
    public PseudoClass nthChild(NthExpression nthExpression) {
        return new NthChildSelector(nthExpression);
    }

    public PseudoClass nthLastChild(NthExpression nthExpression) {
        return new NthLastChildSelector(nthExpression);
    }

    public PseudoClass nthOfType(NthExpression nthExpression) {
        return new NthOfTypeSelector(nthExpression);
    }

    public PseudoClass nthLastOfType(NthExpression nthExpression) {
        return new NthLastOfTypeSelector(nthExpression);
    }

    public PseudoClass lang(IGenericList<String> langs) {
        return new LangSelector(langs);
    }

    /**
     * The result wraps selector itself, and a later setVisitor call on the negation also sets the
     * visitor on that selector.
     */
    public PseudoClass not(Selector3 selector) {
        return new NotSelector(selector);
    }

    /**
     * The DirSelector constructor throws CssParseException when dir is not ltr, rtl or auto, so an
     * invalid :dir() argument fails here.
     */
    public PseudoClass dir(String dir) {
        return new DirSelector(dir);
    }

    /**
     * Private, so outside code gets factories only through getInstance or create.
     */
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
     * Unlike the other Selector3 builders, this one returns the concrete NthTypeSelector type,
     * wrapping selector together with the index argument.
     */
    public NthTypeSelector createIndexed(Selector3 selector, IndexArgument argument) {
        return new NthTypeSelector(selector, argument);
    }

    /**
     * The combinator builders pass left and right in the same order to the selector they
     * construct.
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

    /**
     * createOr and createAnd each combine two Selector3 values into a new selector and keep the
     * argument order.
     */
    public Selector3 createOr(Selector3 first, Selector3 second) {
        return new ChildSelector(first, second);
    }

    public Selector3 createAnd(Selector3 first, Selector3 second) {
        return new AndSelector(first, second);
    }
}

/*
 * Builds condition objects for selectors: each method returns a new instance of one attribute or
 * pseudo-class condition class and passes its namespace, names, values or expressions through
 * unchanged. Attribute methods return AttributeCondition and pseudo-class methods return
 * PseudoCondition, so any result can be handed to ConditionalSelector, which writes it through
 * toCondition. The factory holds no fields.
 */
package com.belvovio.viewer.internal.selectors;

public class ConditionFactory {

    /**
     * Returns a new factory on each call; with no fields, all instances behave the same.
     */
    public static com.belvovio.viewer.internal.selectors.ConditionFactory create() {
        return new com.belvovio.viewer.internal.selectors.ConditionFactory();
    }

    /**
     * The value becomes the class name, so "note" gives ".note"; ClassSelector's toCondition
     * writes only the value.
     */
    public final AttributeCondition classSelector(String namespace, String value) {
        return new com.belvovio.viewer.internal.selectors.ClassSelector(namespace, value);
    }

    /**
     * IdSelector writes "#" plus the value, so "main" gives "#main".
     */
    public final AttributeCondition idSelector(String namespace, String value) {
        return new com.belvovio.viewer.internal.selectors.IdSelector(namespace, value);
    }

    /**
     * Passes no value, so PresenceAttribute writes just "[attr]".
     */
    public final AttributeCondition presenceAttribute(String namespace, String attrName) {
        return new com.belvovio.viewer.internal.selectors.PresenceAttribute(namespace, attrName);
    }

    public final AttributeCondition equalsAttribute(String namespace, String attrName, String value) {
        return new com.belvovio.viewer.internal.selectors.AttributeEqualsSelector(namespace, attrName, value);
    }

    /**
     * Written with the ~= operator, so class and "big" give [class~="big"].
     */
    public final AttributeCondition includesAttribute(String namespace, String attrName, String value) {
        return new com.belvovio.viewer.internal.selectors.IncludesAttribute(namespace, attrName, value);
    }

    /**
     * Written with the |= operator, so lang and "en" give [lang|="en"].
     */
    public final AttributeCondition dashMatchAttribute(String namespace, String attrName, String value) {
        return new com.belvovio.viewer.internal.selectors.DashMatchAttribute(namespace, attrName, value);
    }

    /**
     * Written with the ^= operator, so href and "http" give [href^="http"].
     */
    public final AttributeCondition prefixAttribute(String namespace, String attrName, String value) {
        return new com.belvovio.viewer.internal.selectors.PrefixAttribute(namespace, attrName, value);
    }

    /**
     * Written with the *= operator, for example [title*="note"].
     */
    public final AttributeCondition substringAttribute(String namespace, String attrName, String value) {
        return new com.belvovio.viewer.internal.selectors.SubstringAttribute(namespace, attrName, value);
    }

    public final AttributeCondition suffixAttribute(String namespace, String attrName, String value) {
        return new com.belvovio.viewer.internal.selectors.AttributeEndsWithSelector(namespace, attrName, value);
    }

    /**
     * Each call returns a fresh instance; FirstChildPseudo writes ":first-child".
     */
    public final PseudoCondition firstChild() {
        return new com.belvovio.viewer.internal.selectors.FirstChildPseudo();
    }

    public final PseudoCondition lastChild() {
        return new com.belvovio.viewer.internal.selectors.LastChildPseudo();
    }

    public final PseudoCondition onlyChild() {
        return new com.belvovio.viewer.internal.selectors.OnlyChildPseudo();
    }

    public final PseudoCondition firstOfType() {
        return new com.belvovio.viewer.internal.selectors.FirstOfTypePseudo();
    }

    public final PseudoCondition lastOfType() {
        return new com.belvovio.viewer.internal.selectors.LastOfTypeSelector();
    }

    public final PseudoCondition onlyOfType() {
        return new com.belvovio.viewer.internal.selectors.OnlyOfTypePseudo();
    }

    public final PseudoCondition root() {
        return new com.belvovio.viewer.internal.selectors.RootPseudo();
    }

    /**
     * All four nth methods build on NthPseudo, which writes ":" plus the name, the formatted
     * expression and ")". An expression formatting as "2n+1" gives ":nth-child(2n+1)"; this one
     * passes fromStart true and byChildren true.
     */
    public final PseudoCondition nthChild(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression expression) {
        return new com.belvovio.viewer.internal.selectors.NthChildPseudo(expression);
    }

    /**
     * Passes fromStart false and byChildren true to NthPseudo.
     */
    public final PseudoCondition nthLastChild(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression expression) {
        return new com.belvovio.viewer.internal.selectors.NthLastChildPseudo(expression);
    }

    /**
     * Passes fromStart true and byChildren false to NthPseudo.
     */
    public final PseudoCondition nthOfType(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression expression) {
        return new com.belvovio.viewer.internal.selectors.NthOfTypePseudo(expression);
    }

    /**
     * Passes fromStart false and byChildren false to NthPseudo.
     */
    public final PseudoCondition nthLastOfType(com.belvovio.viewer.internal.core.engine.shared.common.nth.NthExpression expression) {
        return new com.belvovio.viewer.internal.selectors.NthLastOfTypePseudo(expression);
    }

    /**
     * The languages are joined with ", " inside ":lang(...)", so en and fr give ":lang(en, fr)"
     * and an empty list gives ":lang()".
     */
    public final PseudoCondition language(com.belvovio.viewer.internal.c.a.connector.collections.IList2<String> languages) {
        return new com.belvovio.viewer.internal.selectors.LanguagePseudo(languages);
    }

    /**
     * The inner selector is written with toCss inside ":not(...)" and receives the visitor when
     * the negation's context is set.
     */
    public final PseudoCondition negation(com.belvovio.viewer.internal.selectors.Selector2 selector) {
        return new com.belvovio.viewer.internal.selectors.NegationPseudo(selector);
    }

    /**
     * EnabledPseudo writes ":enabled", and the keyword methods below follow the same pattern with
     * their own names.
     */
    public final PseudoCondition enabled() {
        return new com.belvovio.viewer.internal.selectors.EnabledPseudo();
    }

    public final PseudoCondition disabled() {
        return new com.belvovio.viewer.internal.selectors.DisabledPseudo();
    }

    public final PseudoCondition checked() {
        return new com.belvovio.viewer.internal.selectors.CheckedPseudo();
    }

    /**
     * EmptyPseudo writes ":empty".
     */
    public final PseudoCondition empty() {
        return new com.belvovio.viewer.internal.selectors.EmptyPseudo();
    }

    public final PseudoCondition indeterminate() {
        return new com.belvovio.viewer.internal.selectors.IndeterminatePseudo();
    }

    public final PseudoCondition valid() {
        return new com.belvovio.viewer.internal.selectors.ValidPseudo();
    }

    public final PseudoCondition invalid() {
        return new com.belvovio.viewer.internal.selectors.InvalidPseudo();
    }

    public final PseudoCondition required() {
        return new com.belvovio.viewer.internal.selectors.RequiredPseudo();
    }

    public final PseudoCondition optional() {
        return new com.belvovio.viewer.internal.selectors.OptionalPseudo();
    }

    public final PseudoCondition inRange() {
        return new com.belvovio.viewer.internal.selectors.InRangePseudo();
    }

    public final PseudoCondition outOfRange() {
        return new com.belvovio.viewer.internal.selectors.OutOfRangePseudo();
    }

    public final PseudoCondition readOnly() {
        return new com.belvovio.viewer.internal.selectors.ReadOnlyPseudo();
    }

    public final PseudoCondition readWrite() {
        return new com.belvovio.viewer.internal.selectors.ReadWritePseudo();
    }

    /**
     * Only "ltr", "rtl" and "auto" are accepted. Any other value, including null, makes
     * DirectionPseudo throw InvalidCssValueException here, at creation.
     */
    public final PseudoCondition direction(String direction) {
        return new com.belvovio.viewer.internal.selectors.DirectionPseudo(direction);
    }
}

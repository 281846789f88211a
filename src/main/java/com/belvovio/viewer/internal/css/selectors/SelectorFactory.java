/*
 * Builds simple selectors and pseudo-class parts, returning them as SimpleSelector or
 * PseudoSelector so the concrete classes stay package-private. Each method returns a new object
 * and passes its arguments through unchanged; only the constructors it calls check them. Class and
 * id selectors reuse the attribute model with the fixed names "class" and "id". The six
 * value-matching attribute methods differ only in the operator that toCss emits. Instances come
 * from create() or the implicit public constructor and hold no state.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.codepages.support.core.system.nth.LinearTerm;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public class SelectorFactory {
    public static SelectorFactory create() {
        return new SelectorFactory();
    }

    /**
     * Renders ".name"; ClassSelector records a className containing a space as not a simple value.
     */
    public SimpleSelector createClassSelector(String namespace, String className) {
        return new ClassSelector(namespace, className);
    }

    public SimpleSelector createIdSelector(String namespace, String id) {
        return new IdSelector(namespace, id);
    }

    /**
     * Passes a null value, so the output is "[name]" with no operator.
     */
    public SimpleSelector createAttributePresent(String namespace, String attributeName) {
        return new AttributePresentSelector(namespace, attributeName);
    }

    /**
     * These six methods render the name and the quoted value with "=", "~=", "|=", "^=", "*=" and
     * "$=" respectively. For example, createAttributePrefix(null, "href", "http") gives
     * [href^="http"].
     */
    public SimpleSelector createAttributeEquals(String namespace, String attributeName, String attributeValue) {
        return new AttributeEqualsSelector(namespace, attributeName, attributeValue);
    }

    public SimpleSelector createAttributeWord(String namespace, String attributeName, String attributeValue) {
        return new AttributeWordSelector(namespace, attributeName, attributeValue);
    }

    public SimpleSelector createAttributeHyphen(String namespace, String attributeName, String attributeValue) {
        return new AttributeHyphenSelector(namespace, attributeName, attributeValue);
    }

    public SimpleSelector createAttributePrefix(String namespace, String attributeName, String attributeValue) {
        return new AttributePrefixSelector(namespace, attributeName, attributeValue);
    }

    public SimpleSelector createAttributeContains(String namespace, String attributeName, String attributeValue) {
        return new AttributeContainsSelector(namespace, attributeName, attributeValue);
    }

    public SimpleSelector createAttributeSuffix(String namespace, String attributeName, String attributeValue) {
        return new AttributeSuffixSelector(namespace, attributeName, attributeValue);
    }

    /**
     * Each pseudo-class call returns a new instance, so results are never shared between rules.
     */
    public PseudoSelector createFirstChild() {
        return new PseudoFirstChild();
    }

    public PseudoSelector createLastChild() {
        return new PseudoLastChild();
    }

    public PseudoSelector createOnlyChild() {
        return new OnlyChildSelector();
    }

    public PseudoSelector createFirstOfType() {
        return new PseudoFirstOfType();
    }

    public PseudoSelector createLastOfType() {
        return new PseudoLastOfType();
    }

    public PseudoSelector createOnlyOfType() {
        return new OnlyOfTypeSelector();
    }

    public PseudoSelector createRoot() {
        return new PseudoRoot();
    }

    public PseudoSelector createLink() {
        return new PseudoLink();
    }

    /**
     * The LinearTerm is stored as given and is formatted only when toCss runs.
     */
    public PseudoSelector createNthChild(LinearTerm match) {
        return new PseudoNthChild(match);
    }

    public PseudoSelector createNthLastChild(LinearTerm match) {
        return new NthLastChildSelector(match);
    }

    public PseudoSelector createNthOfType(LinearTerm match) {
        return new NthOfTypeSelector(match);
    }

    public PseudoSelector createNthLastOfType(LinearTerm match) {
        return new NthLastOfTypeSelector(match);
    }

    /**
     * PseudoLang keeps the list by reference and joins its items with ", " when rendering.
     */
    public PseudoSelector createLang(IndexedTermList<String> list) {
        return new PseudoLang(list);
    }

    /**
     * The wrapped selector is visited before the negation itself.
     */
    public PseudoSelector createNot(Selector selector) {
        return new NotSelector(selector);
    }

    public PseudoSelector createEnabled() {
        return new PseudoEnabled();
    }

    public PseudoSelector createDisabled() {
        return new PseudoDisabled();
    }

    public PseudoSelector createChecked() {
        return new PseudoChecked();
    }

    public PseudoSelector createEmpty() {
        return new PseudoEmpty();
    }

    public PseudoSelector createIndeterminate() {
        return new PseudoIndeterminate();
    }

    public PseudoSelector createValid() {
        return new PseudoValid();
    }

    public PseudoSelector createInvalid() {
        return new PseudoInvalid();
    }

    public PseudoSelector createRequired() {
        return new PseudoRequired();
    }

    public PseudoSelector createOptional() {
        return new PseudoOptional();
    }

    public PseudoSelector createInRange() {
        return new PseudoInRange();
    }

    public PseudoSelector createOutOfRange() {
        return new PseudoOutOfRange();
    }

    public PseudoSelector createReadOnly() {
        return new PseudoReadOnly();
    }

    public PseudoSelector createReadWrite() {
        return new PseudoReadWrite();
    }

    /**
     * Throws CssWarningException for any value other than "ltr", "rtl" or "auto".
     */
    public PseudoSelector createDirection(String value) {
        return new DirectionSelector(value);
    }
}

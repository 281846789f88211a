/*
 * Base for named style rules, holding a name that is checked as non-null and non-empty before it
 * is stored, and a flag, both read-only afterwards. Subclasses supply evaluate. select wraps one
 * CssValue into a CssValueList and calls evaluate with false for both options, whatever its own
 * boolean arguments are. The other hooks have empty bodies, transform returns its input unchanged
 * and getDefaultNode returns null until overridden.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class NamedRule {
    private String name;
    private boolean flag;

    protected NamedRule(String name, boolean isFlag) {
        StringUtils.requireNonNull(name);
        StringUtils.requireNonEmpty(name);

        this.name = name;
        this.flag = isFlag;
    }

    final StyleDeclarations select(CssValue origin, boolean ignoreDocRules,
                                   boolean onlyInherit) {
        return evaluate(
                new CssValueList(new CssValue[] { origin }), false, false);
    }

    abstract StyleDeclarations evaluate(CssValueList props,
                                        boolean ignoreDocRules, boolean onlyInherit);

    CssValueContainer transform(CssValueContainer props,
                                RangeSpec newMatch) {
        return props;
    }

    void onBlock(CssValueContainer rule, FieldBegin declarationId)
            throws Exception {
    }

    void onFragment(CssValueContainer rule, Paragraph4 selector)
            throws Exception {
    }

    void onUnit(CssValueContainer declarationId, ChartFormat declarations)
            throws Exception {
    }

    void onAt(CssValueContainer carrier, Document2 pType) {
    }

    void onFont(CssValueContainer properties, ShapeNode5 viewerData)
            throws Exception {
    }

    void afterFont(CssValueContainer values, ShapeNode5 rule)
            throws Exception {
    }

    void onEvent(CssValueContainer selectorIdentifier, LayoutTarget declarations) {
    }

    final String getName() {
        return name;
    }

    final boolean isFlagged() {
        return flag;
    }

    CssValueContainer getDefaultNode() {
        return null;
    }
}

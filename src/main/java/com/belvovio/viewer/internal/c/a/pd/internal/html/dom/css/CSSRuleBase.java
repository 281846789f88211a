package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ShortHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public abstract class CSSRuleBase extends DOMObject implements ICSSRule {

    /**
     * No rule recognized because this is an experimental feature or not a valid CSS rule.
     */
    public static final short UNKNOWN_RULE = 0;
    /**
     * A normal style rule.
     */
    public static final short STYLE_RULE = 1;
    /**
     * A @charset rule.
     */
    public static final short CHARSET_RULE = 2;
    /**
     * An @import rule.
     */
    public static final short IMPORT_RULE = 3;
    /**
     * A @media rule.
     */
    public static final short MEDIA_RULE = 4;
    /**
     * A @font-face rule.
     */
    public static final short FONT_FACE_RULE = 5;
    /**
     * A @page rule.
     */
    public static final short PAGE_RULE = 6;
    /**
     * A @margin rule (part of the interface CSSPageRule).
     */
    public static final short MARGIN_RULE = 7;
    /**
     * A @namespace rule.
     */
    public static final short NAMESPACE_RULE = 8;
    /**
     * A @supports rule group rule.
     */
    public static final short SUPPORTS_RULE = 9;
    /**
     * A @viewport rule.
     */
    public static final short VIEWPORT_RULE = 11;

    /**
     * The style sheet that contains this rule.
     */
    private final StyleSheet styleSheet;
    /**
     * Null for a top-level rule, as getParentRule states.
     */
    private final ICSSRule parentRule;
    private final short ruleType;

    /**
     * The parent sheet is cast to the concrete StyleSheet, so any other ICSSStyleSheet
     * implementation fails here with ClassCastException; null passes through.
     */
    protected CSSRuleBase(ICSSStyleSheet parentStyleSheet, ICSSRule parentRule, short ruleType) {
        styleSheet = (StyleSheet) parentStyleSheet;
        this.parentRule = parentRule;
        this.ruleType = ruleType;
    }

    public static boolean isSameReference(CSSRuleBase cssRule1, CSSRuleBase cssRule2) {
        return ObjectHelper.areEqual(cssRule1, cssRule2);
    }

    public static boolean isNotSameReference(CSSRuleBase cssRule1, CSSRuleBase cssRule2) {
        return !ObjectHelper.areEqual(cssRule1, cssRule2);
    }

    /**
     * The type of the rule, as defined above. The expectation is that binding-specific casting methods can be used to
     * cast down from an instance of the ICSSRule interface to the specific derived interface implied by the type.
     * Read-only.
     */
    @Override 
    public short getType() {
        return ruleType;
    }

    /**
     * The parsable textual representation of the rule. This reflects the current state of the rule and not its initial
     * value.
     */
    @Override 
    public abstract String getCSSText();

    @Override 
    public abstract void setCSSText(String s);

    /**
     * Same object as getParentStyleSheet, typed as the concrete StyleSheet for internal callers.
     */
    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    /**
     * The style sheet that contains this rule.
     */
    @Override 
    public ICSSStyleSheet getParentStyleSheet() {
        return styleSheet;
    }

    /**
     * The rule that contains this rule. If this rule is a top level rule and not inside another at-rule, it is
     * <c>Null</c>.
     */
    @Override 
    public ICSSRule getParentRule() {
        return parentRule;
    }

    /**
     * Equivalence is text plus type, so two rules in different sheets or parents with identical
     * text compare equal.
     */
    protected boolean isEquivalentRule(CSSRuleBase rule) {
        return ObjectHelper.areEqual(getCSSText(), rule.getCSSText()) && ruleType == rule.ruleType;
    }

    @Override
    public int hashCode() {
        String cssText = getCSSText();
        // Hash mixes the current CSS text (0 when null) times 397 with the type, matching the
        // fields equals compares. The text reflects live state, so editing a rule changes its
        // hash; don't mutate a rule while it sits in a hash-based collection.
        return (cssText != null ? cssText.hashCode() : 0) * 397 ^ ShortHelper.getHashCode(ruleType);
    }

    @Override
    public boolean equals(Object obj) {
        // Null or non-CSSRuleBase arguments become null here and return false below.
        final CSSRuleBase rule = TypeHelper.castOrNull(obj, CSSRuleBase.class);
        if (ObjectHelper.referenceEquals(null, rule)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, rule)) {
            return true;
        }

        // The cheap type check runs before the text comparison, which calls getCSSText on both
        // rules.
        if (rule.getType() != getType()) {
            return false;
        }

        return isEquivalentRule(rule);
    }
}

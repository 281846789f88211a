/*
 * Tracks one attribute group rule while attributes arrive by local name and namespace. advance
 * accepts each declared attribute at most once and records it. isFinished and canFinish then judge
 * whether the rule's minimum and the per-attribute minimums are met. The matched stack is the only
 * state kept between calls, so one instance serves one pass over an element's attributes.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.ext.lib.engine.support.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class AttributeMatcher extends ShapeWrapper {
    /**
     * Attributes already accepted; advance checks it for repeats, and isFinished and canFinish
     * check it for required attributes still missing.
     */
    private ObjectStack matched = new ObjectStack();
    HyperlinkData rule;

    public AttributeMatcher(HyperlinkData rule, StrokeStyleRef common) {
        super(common);
        this.rule = rule;
    }

    @Override
    public ShapeWrapper advance(String str, String str2) {
        // A rule with no attributes can match nothing, so every name is rejected.
        if (this.rule.getAttributes().size() == 0) {
            return ShapeWrapper.getInvalid();
        }
        for (int i = 0; i < this.rule.getAttributes().size(); i++) {
            AttributeItem attributeItem = (AttributeItem) this.rule.getAttributes().getItem(i);
            if (Strings.areEqual(attributeItem.getQualifiedName().getName(), str)
                    && Strings.areEqual(attributeItem.getQualifiedName().getNamespace(), str2)) {
                // each attribute may occur only once
                if (this.matched.contains(attributeItem)) {
                    return ShapeWrapper.getInvalid();
                }
                // Recording the item, making it the context's current attribute and returning this
                // keeps the same matcher active for the element's next attribute.
                this.matched.addItem(attributeItem);
                getContext().currentAttribute = attributeItem;
                setOccurrence(1);
                return this;
            }
        }
        return ShapeWrapper.getInvalid();
    }

    @Override
    public boolean isFinished() {
        if (this.rule.isOptional() || DecimalValue.areEqual(this.rule.getMinOccurs(), DecimalValue.fromInt(0))) {
            return true;
        }
        // Reached only when the rule is required; with minOccurs above zero and nothing matched it
        // is not finished, e.g. minOccurs 1 with no attribute seen returns false even if every
        // attribute is optional.
        if (!DecimalValue.greaterThan(this.rule.getMinOccurs(), DecimalValue.fromInt(0)) || this.matched.size() != 0) {
            if (this.rule.getAttributes().size() == this.matched.size()) {
                return true;
            }
            for (int i = 0; i < this.rule.getAttributes().size(); i++) {
                AttributeItem attributeItem = (AttributeItem) this.rule.getAttributes().getItem(i);
                if (DecimalValue.greaterThan(attributeItem.getMinOccurs(), DecimalValue.fromInt(0)) && !this.matched.contains(attributeItem)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    boolean canFinish() {
        if (this.rule.isOptional() || DecimalValue.areEqual(this.rule.getMinOccurs(), DecimalValue.fromInt(0))) {
            return true;
        }
        // Unlike isFinished, an empty match set still passes here when no attribute has minOccurs
        // above zero.
        for (int i = 0; i < this.rule.getAttributes().size(); i++) {
            AttributeItem attributeItem = (AttributeItem) this.rule.getAttributes().getItem(i);
            if (DecimalValue.greaterThan(attributeItem.getMinOccurs(), DecimalValue.fromInt(0)) && !this.matched.contains(attributeItem)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Counts occurrences for an element rule. advance accepts a namespace the rule allows, records one
 * more occurrence and sets the rule's element info on the context. canFinish checks that the count
 * lies between minOccurs and maxOccurs.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ElementMatcher extends ShapeWrapper {
    StreamWriter2 elementRule;

    public ElementMatcher(StreamWriter2 elementRule, StrokeStyleRef common) {
        super(common);
        this.elementRule = elementRule;
    }

    @Override
    public ShapeWrapper advance(String str, String str2) {
        if (!matches(str2)) {
            return ShapeWrapper.getInvalid();
        }
        setOccurrence(getOccurrenceCount() + 1);
        getContext().setCurrentElement(this.elementRule.getElementInfo());
        // The occurrence is recorded before this check, so the call that exceeds maxOccurs is
        // rejected after being counted.
        if (DecimalValue.greaterThan(DecimalValue.fromInt(getOccurrence()), this.elementRule.getMaxOccurs())) {
            return ShapeWrapper.getInvalid();
        }
        // Reaching maxOccurs exactly returns the context's matcher for
        // LookupSubtableList.getDefault() instead of this one; e.g. with maxOccurs 2 the first
        // match returns this and the second returns that matcher.
        if (DecimalValue.areEqual(DecimalValue.fromInt(getOccurrence()), this.elementRule.getMaxOccurs())) {
            return getContext().createMatcher(LookupSubtableList.getDefault());
        }
        return this;
    }

    private boolean matches(String str) {
        if (this.elementRule.allowsAny()) {
            return true;
        }
        if (this.elementRule.allowsLocal() && Strings.areEqual(str, Strings.Empty)) {
            return true;
        }
        // With an empty target namespace any namespace passes this test; otherwise any namespace
        // other than the target does.
        if (this.elementRule.allowsOther() && ("".equals(this.elementRule.getTargetNamespace()) || !Strings.areEqual(this.elementRule.getTargetNamespace(), str))) {
            return true;
        }
        if (this.elementRule.allowsTargetNamespace() && Strings.areEqual(this.elementRule.getTargetNamespace(), str)) {
            return true;
        }
        for (int i = 0; i < this.elementRule.getNamespaces().size(); i++) {
            if (Strings.areEqual(this.elementRule.getNamespaces().get(i), str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFinished() {
        return canFinish();
    }

    @Override
    boolean canFinish() {
        return DecimalValue.lessThanOrEqual(this.elementRule.getMinOccurs(), DecimalValue.fromInt(getOccurrence()))
                && DecimalValue.greaterThanOrEqual(this.elementRule.getMaxOccurs(), DecimalValue.fromInt(getOccurrence()));
    }
}

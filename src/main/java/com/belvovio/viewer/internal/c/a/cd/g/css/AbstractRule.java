/*
 * Base class for CSS rule nodes that stores the owning Stylesheet and a short rule-type code.
 * Equality means the same type code plus equal labels, and the hash is derived from the same two
 * inputs. Subclasses supply getLabel and may refine sameRule.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.components.engine.core.html.reflection2.Shorts;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class AbstractRule implements Node2 {

    private Stylesheet parent;
    private Node2 owner;
    private short ruleType;

    AbstractRule(Stylesheet parent, Node2 owner, short ruleType) {
        this.parent = parent;
        this.owner = owner;
        this.ruleType = ruleType;
    }

    @Override
    public short getKind() {
        return ruleType;
    }

    @Override
    public abstract String getLabel();

    public Stylesheet getParent() {
        return parent;
    }

    /**
     * Multiplication binds tighter than XOR, so this computes (labelHash * 397) ^ typeHash. A null
     * label contributes 0, which leaves just the hash of ruleType.
     */
    @Override
    public int hashCode() {
        String label = getLabel();
        return ((label != null) ? label.hashCode() : 0) * 397 ^ Shorts.getHashCode(ruleType);
    }

    @Override
    public boolean equals(Object object) {
        AbstractRule other = TypeHelper.as(object, AbstractRule.class);
        if (DelegateUtils.areSame(null, other)) {
            return false;
        }
        if (DelegateUtils.areSame(this, other)) {
            return true;
        }
        if (other.ruleType != ruleType) {
            return false;
        }

        return sameRule(other);
    }

    /**
     * Compares labels through DelegateUtils.areEqual. When reached from equals, the argument is
     * already known to share this rule's ruleType.
     */
    protected boolean sameRule(AbstractRule other) {
        return DelegateUtils.areEqual(getLabel(), other.getLabel())
                && ruleType == other.ruleType;
    }
}

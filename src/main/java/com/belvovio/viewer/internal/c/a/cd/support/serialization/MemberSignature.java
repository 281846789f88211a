/*
 * Stores a member's name, its parameter types and a visibility flag that starts as true, and lets
 * subclasses test whether two signatures match.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

abstract class MemberSignature
{
    private TypeDescriptor[] parameterTypes;

    private String name;
    private boolean visible = true;

    public MemberSignature(String name, TypeDescriptor[] parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    protected boolean matchesSignature(MemberSignature other) {
        if (!Strings.areEqual(this.name, other.name)) return false;
        if (this.visible != other.visible) return false;
        // A null parameter array only matches another null array, so null and an empty array do
        // not match. Otherwise the lengths must agree and each position must pass isSameType; two
        // three-element arrays fail as soon as one pair at the same index is not the same type.
        if (this.parameterTypes == null) {
            return other.parameterTypes == null;
        }
        if (other.parameterTypes != null &&
                this.parameterTypes.length == other.parameterTypes.length) {
            for (int i = 0; i < this.parameterTypes.length; i++) {
                if (!this.parameterTypes[i].isSameType(other.parameterTypes[i])) return false;
            }
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }
}

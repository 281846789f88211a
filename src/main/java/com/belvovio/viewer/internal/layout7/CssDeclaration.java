/*
 * Writes a declaration as its name, a colon, its value and an optional " !important" into a
 * StringBuilder. Equality requires the same runtime class, the same important flag and values that
 * report isEqual, and hashCode mixes the same flag and value. Subclasses supply only the name
 * through getName.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

// A CSS declaration: property name, value and the !important flag.
abstract class CssDeclaration {

    private CssValueContainer value;
    private boolean important;

    protected CssDeclaration(CssValueContainer value, boolean important) {
        this.value = value;
        this.important = important;
    }

    /**
     * Output has no space after the colon and no trailing semicolon, so the caller adds any
     * separator between declarations.
     */
    final void appendTo(StringBuilder writer) {
        ArchiveUtil.append(writer, getName());
        writer.append(':');
        value.writeTo(writer);
        if (important) {
            ArchiveUtil.append(writer, " !important");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        }
        // Requiring the exact runtime class keeps declarations of different subclasses unequal
        // even with equal values, because getName itself is never compared. The cast only runs
        // once the classes match.
        if (obj.getClass() == getClass() && sameContent((CssDeclaration) obj)) {
            return true;
        }
        return false;
    }

    protected final boolean sameContent(CssDeclaration other) {
        if (other == null) {
            return false;
        }
        if (important == other.important && value.isEqual(other.value)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (HashUtils.hash(important) * 397) ^ value.hashCode();
    }

    abstract String getName();

    final CssValueContainer getValue() {
        return value;
    }

    final boolean isImportant() {
        return important;
    }

    /**
     * True only when the value holds exactly one item whose keyword code equals k, so a multi-item
     * value is false even if its first item matches.
     */
    final boolean isKeyword(int k) {
        return this.value.getValueCount() == 1 && this.value.getFirstValue().getKeyword() == k;
    }
}

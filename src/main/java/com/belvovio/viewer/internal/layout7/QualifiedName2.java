/*
 * CSS value built from an optional prefix, qualifier and scope, a required name with an optional
 * index, and a required value. The constructor hands the non-null parts to the base container in
 * printed order. appendTo writes them back with single spaces between words and a slash before the
 * index.
 */
package com.belvovio.viewer.internal.layout7;

final class QualifiedName2 extends CssValueContainer {
    private CssValue prefix;
    private CssValue qualifier;
    private CssValue scope;
    private CssValue name;
    private CssValue index;
    private CssValue value;

    QualifiedName2(CssValue prefix, CssValue qualifier, CssValue scope, CssValue name, CssValue index, CssValue value) {
        super(collectParts(prefix, qualifier, scope, name, index, value));
        this.prefix = prefix;
        this.qualifier = qualifier;
        this.scope = scope;
        this.name = name;
        this.index = index;
        this.value = value;
    }

    /**
     * Shorthand with only a name and a value, which prints as the name, a space and the value.
     */
    QualifiedName2(CssValue name, CssValue value) {
        this((CssValue) null, (CssValue) null, (CssValue) null, name, (CssValue) null, value);
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        // hasValue records whether anything was written yet, so separators go only between parts.
        // For example, a prefix and scope with no qualifier print as prefix, scope, name/index,
        // value.
        boolean hasValue = false;
        if (this.prefix != null) {
            this.prefix.writeTo(sb);
            hasValue = true;
        }

        if (this.qualifier != null) {
            if (hasValue) {
                sb.append(' ');
            }

            this.qualifier.writeTo(sb);
            hasValue = true;
        }

        if (this.scope != null) {
            if (hasValue) {
                sb.append(' ');
            }

            this.scope.writeTo(sb);
            hasValue = true;
        }

        // The space before name depends on an earlier part. The space before value is written in
        // every case.
        if (hasValue) {
            sb.append(' ');
        }

        this.name.writeTo(sb);
        if (this.index != null) {
            sb.append('/');
            this.index.writeTo(sb);
        }

        sb.append(' ');
        this.value.writeTo(sb);
    }

    /**
     * Keeps the same order that appendTo prints. Null optional parts are dropped, while name and
     * value are always added.
     */
    private static CssValueList collectParts(CssValue prefix, CssValue qualifier, CssValue scope, CssValue name, CssValue index, CssValue value) {
        CssValueList result = new CssValueList();
        if (prefix != null) {
            result.add(prefix);
        }

        if (qualifier != null) {
            result.add(qualifier);
        }

        if (scope != null) {
            result.add(scope);
        }

        result.add(name);
        if (index != null) {
            result.add(index);
        }

        result.add(value);
        return result;
    }
}

package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Represents CSS attribute expressions usually in the form of [attr option=value].
 */
abstract class AttributeSelector extends BaseContainer {
    private NamespaceRef namespace;
    private String name;
    private String value;
    /**
     * One shared (0, 1, 0) instance is returned for every attribute selector.
     */
    private static VersionTriple specificity = new VersionTriple(0, 1, 0);
    private String operator;

    /**
     * Creates an instance of {@link AttributeSelector} class.
     * 
     * @param namespace Attribute namespace.
     * @param name Attribute name.
     * @param operator Operator applied to the value of the attribute.
     * @param value Condition of the attribute to be tested for.
     */
    protected AttributeSelector(NamespaceRef namespace, String name, String operator, String value) {
        StringUtils.isNotEmpty(name);
        StringUtils.validateName(name);

        StringUtils.isNotEmpty(operator);

        this.namespace = namespace;
        this.name = name;
        this.operator = operator;
        this.value = value;
    }

    @Override
    final VersionTriple getSpecificity() {
        return specificity;
    }

    @Override
    final String toSelectorString() {
        // Escaped and namespace-qualified, with the value quoted, e.g. lang, "|=", en gives
        // [lang|="en"].
        String name = ArchiveUtil.escapeIdentifier(this.name);
        name = this.namespace.qualify(name, NamespaceRef.DEFAULT.getPrefix());
        if (StringUtils.isNotEmpty(this.operator)) {
            String value = ArchiveUtil.escapeString(this.value);
            return new StringBuilder("[").append(name).append(this.operator).append("\"").append(value).append("\"]").toString();
        } else
            return new StringBuilder("[").append(name).append("]").toString();
    }

    @Override
    protected final String getSelectorText() {
        // Unescaped, unqualified and unquoted, e.g. lang|=en.
        if (StringUtils.isNotEmpty(this.operator)) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.name).append(this.operator);
            sb.append(this.value);
            return sb.toString();
        }
        return this.name;
    }

    protected final NamespaceRef getNamespace() {
        return this.namespace;
    }

    protected final String getName() {
        return this.name;
    }

    /**
     * Gets the value of the attribute to be tested for.
     */
    protected final String getValue() {
        return this.value;
    }
}

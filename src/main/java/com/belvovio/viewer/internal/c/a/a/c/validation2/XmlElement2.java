/*
 * Holds an XML element item's source position, namespace prefix, flags and definition on top of
 * SchemaItemBase. It also exposes a second set of read-only accessors that forward to the ordinary
 * getters. The type code is stored as a schema type resolved through SchemaType.ofBuiltin and is
 * read back from that type. validateXmlSpace reports malformed xml:space tokens through an
 * AttributeKey instead of throwing, and cloning goes through copyObject.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.lib.core.base.modules.schema.XmlSchemaException;
import com.belvovio.viewer.internal.lib.core.base.modules.xml.AllocatorFactory;
import com.belvovio.viewer.internal.lib.core.base.modules.xml.AttributeKey;
import com.belvovio.viewer.internal.lib.core.base.modules.xml.PathOperation;

public final class XmlElement2 extends SchemaItemBase implements PathOperation, Cloneable {
    private String namespacePrefix;
    private int startColumn;
    private int startLine;
    private int endLine;
    private int endColumn;
    private int flags = 0;
    private boolean special;
    private Stroke2 definition;

    /**
     * A shared instance built with the private constructor, which passes no context or name to the
     * base class.
     */
    public static final XmlElement2 EMPTY = new XmlElement2();

    public XmlElement2(AllocatorFactory context, String name) {
        super(context, name);
    }

    public XmlElement2(AllocatorFactory context) {
        super(context, null);
    }

    private XmlElement2() {
        super();
    }

    public final String getName() {
        return getLocalName();
    }

    public final String getNamespaceUri() {
        return getQualifiedName().getNamespace();
    }

    public final int getStartColumn2() {
        return getStartColumn();
    }

    public final int getStartLine2() {
        return getStartLine();
    }

    /**
     * True for any non-zero type code of the current schema type.
     */
    public final boolean hasValue() {
        return getTypeCode() != 0;
    }

    /**
     * Calls the inherited isSpecialName, which differs from isSpecial reading the local special
     * field.
     */
    public final boolean isSpecialNamed() {
        return isSpecialName();
    }

    /**
     * True when any flag bit is set.
     */
    public final boolean hasAnnotation() {
        return getFlags() != 0;
    }

    public final String getNamespacePrefix() {
        return getNamespacePrefixOrEmpty();
    }

    public final Object getValue() {
        return getTypedValue();
    }

    public final int getEndLine2() {
        return getEndLine();
    }

    public final int getEndColumn2() {
        return getEndColumn();
    }

    public final int getStartLine() {
        return startLine;
    }

    public final void setStartLine(int value) {
        startLine = value;
    }

    public final int getStartColumn() {
        return startColumn;
    }

    public final void setStartColumn(int value) {
        startColumn = value;
    }

    public final int getEndColumn() {
        return endColumn;
    }

    public final void setEndColumn(int value) {
        endColumn = value;
    }

    public final int getEndLine() {
        return endLine;
    }

    public final void setEndLine(int value) {
        endLine = value;
    }

    /**
     * Never returns null: an unset prefix reads as the empty string.
     */
    public final String getNamespacePrefixOrEmpty() {
        return namespacePrefix != null ? namespacePrefix : StringUtils.EMPTY;
    }

    public final void setNamespacePrefix(String value) {
        namespacePrefix = value;
    }

    public final int getTypeCode() {
        return getSchemaType().getTypeCode();
    }

    /**
     * Stores the resolved SchemaType rather than the number, so getTypeCode reports that type's
     * own code.
     */
    public final void setTypeCode(int value) {
        setSchemaType(SchemaType.ofBuiltin(value));
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final boolean isSpecial() {
        return special;
    }

    public final Stroke2 getDefinition() {
        return definition;
    }

    public final void setDefinition(Stroke2 value) {
        definition = value;
    }

    // xml:space may only hold "default", "preserve", or both of them.
    public final void validateXmlSpace(AttributeKey ae) {
        // Rejects the value unless the schema type code is 9, tokens exists and tokens holds at
        // most two entries. After raising, the method returns so that tokens is never read.
        if (schemaType.getTypeCode() != 9 || tokens == null || tokens.size() > 2) {
            ae.raise(new XmlSchemaException("Invalid xml:space syntax.", StringUtils.EMPTY), 0);

            return;
        }

        String s1 = tokens.get(0).toString();

        if (tokens.size() == 2) {
            String s2 = tokens.get(1).toString();

            // With two tokens, both words must appear in either order. "preserve default" passes,
            // while "default default" fails because "preserve" is missing.
            if (!("default".equals(s1) || "default".equals(s2)) || !("preserve".equals(s1) || "preserve".equals(s2))) {
                ae.raise(new XmlSchemaException("Invalid xml:space syntax.", StringUtils.EMPTY), 0);
            }
        } else {
            // A single token passes only when it is exactly one of the two words.
            if (("default".equals(s1) || "preserve".equals(s1))) {
                return;
            }

            ae.raise(new XmlSchemaException("Invalid xml:space syntax.", StringUtils.EMPTY), 0);
        }
    }

    /**
     * Returns the object from copyObject cast back to this class.
     */
    public final XmlElement2 cloneNode() {
        return (XmlElement2) copyObject();
    }

    @Override
    protected Object copyObject() {
        try {
            // The class implements Cloneable, so the checked exception is wrapped as
            // IllegalStateException instead of being declared.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

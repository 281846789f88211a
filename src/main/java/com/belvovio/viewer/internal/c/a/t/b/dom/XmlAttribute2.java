/*
 * Attribute node built on XmlNodeBase that adds source line and column, index, depth, text value,
 * flags and an AttributeUse context. It answers the XmlNamedNodeInfo queries by delegating to
 * these getters and to the base class. checkXmlSpace validates the enumeration against the two
 * xml:space values, and cloneAttribute makes a field-by-field copy through Object.clone.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.lib.xml.engine.schema.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNamedNodeInfo;
import com.belvovio.viewer.internal.core.lib.xml.engine.system.Strings;
import com.belvovio.viewer.internal.core.lib.xml.exceptions.XmlSchemaException;

public final class XmlAttribute2 extends XmlNodeBase implements XmlNamedNodeInfo, Cloneable {
    private int line;
    private int column;
    private int index;
    private int depth;
    private String textValue;
    private int flags = 0;
    private boolean whitespaceSignificant;
    private AttributeUse namespaceContext;

    /**
     * The second argument becomes the base class's local name, not the text value, and the base
     * offsets start at -1.
     */
    public XmlAttribute2(QualifiedName qname, String nodeValue) {
        super(qname, nodeValue);
    }

    public XmlAttribute2(QualifiedName qname) {
        super(qname, null);
    }

    /**
     * Reached only through EMPTY; it leaves the base offsets at 0.
     */
    private XmlAttribute2() {
    }

    @Override
    public final String localName() {
        return getLocalName();
    }

    @Override
    public final String typeName() {
        return getNodeType().getName();
    }

    @Override
    public final int lineNumber() {
        return getLine();
    }

    @Override
    public final int linePosition() {
        return getColumn();
    }

    @Override
    public final boolean hasDataType() {
        // Requires a data type to be set; any ordinal other than 0 counts as having one.
        return getTypeFlag() != 0;
    }

    @Override
    public final boolean declared() {
        return isDeclaredFlag();
    }

    @Override
    public final boolean hasFlags() {
        return getFlags() != 0;
    }

    @Override
    public final String stringValue() {
        return getStringValue();
    }

    @Override
    public final Object value() {
        return getValueObject();
    }

    @Override
    public final int depth() {
        return getDepth();
    }

    @Override
    public final int index() {
        return getIndex();
    }

    public final int getColumn() {
        return column;
    }

    public final void setColumn(int value) {
        column = value;
    }

    public final int getLine() {
        return line;
    }

    public final void setLine(int value) {
        line = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final String getStringValue() {
        // Never returns null: an unset text value reads as the empty string.
        return textValue != null ? textValue : Strings.EMPTY;
    }

    public final void setStringValue(String value) {
        this.textValue = value;
    }

    public final int getTypeFlag() {
        return getDataType().getOrdinal();
    }

    public final void setDataTypeCode(int value) {
        // The code goes through XsdDatatype.fromCode, and getTypeFlag reads the resulting ordinal
        // back.
        setDataType(XsdDatatype.fromCode(value));
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final boolean isWhitespaceSignificant() {
        return whitespaceSignificant;
    }

    public final AttributeUse getNamespaceContext() {
        return namespaceContext;
    }

    public final void setNamespaceContext(AttributeUse value) {
        namespaceContext = value;
    }

    public final void checkXmlSpace(ANSI_ENCODING issues) {
        // Passes only a datatype with ordinal 9 whose enumeration is exactly default, exactly
        // preserve, or those two in either order. A missing enumeration, more than two entries or
        // another datatype reports an error.
        if (dataType.getOrdinal() == 9) {
            if (enumeration != null && enumeration.size() <= 2) {
                String item0 = enumeration.getAt(0).toString();
                if (enumeration.size() == 2) {
                    String item1 = enumeration.getAt(1).toString();
                    if (("default".equals(item0) || "default".equals(item1))
                            && ("preserve".equals(item0) || "preserve"
                            .equals(item1))) {
                        return;
                    }
                } else if ("default".equals(item0)
                        || "preserve".equals(item0)) {
                    return;
                }
            }
        }
        // The error is reported, not thrown, so the caller continues once the sink has it.
        issues.report(new XmlSchemaException("Invalid xml:space syntax.", Strings.EMPTY), 0);
    }

    public final XmlAttribute2 cloneAttribute() {
        return (XmlAttribute2) cloneObject();
    }

    /**
     * Object.clone copies every field shallowly, so the clone shares the enumeration list and
     * value object with this attribute. Because the class implements Cloneable, the catch cannot
     * trigger.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (java.lang.CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shared instance from the private constructor: null name and datatype, nodeType
     * QualifiedName.Empty, offsets 0.
     */
    public static final XmlAttribute2 EMPTY = new XmlAttribute2();
}

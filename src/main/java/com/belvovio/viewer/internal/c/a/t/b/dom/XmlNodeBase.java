/*
 * Common state for schema-typed nodes: qualified type name, local name, declared flag, kind, start
 * and end offsets, type info, datatype, enumeration list, prefix and value, all behind plain
 * accessors. Two checks read this state. isValidEnumeration tests a value against the enumeration
 * for two datatype ordinals, and isValidDefault compares a value with the stored one for two
 * kinds.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.core.lib.xml.engine.system.Strings;

public abstract class XmlNodeBase {
    protected QualifiedName nodeType = QualifiedName.Empty;
    protected String name;
    protected boolean declared = false;
    protected int kind;
    protected long startOffset;
    protected long endOffset;
    protected ConversionContext typeInfo;
    protected XsdDatatype dataType;
    protected VersionedList<String> enumeration;
    protected String prefix;
    protected Object value;

    /**
     * nodeValue is stored as the local name, and offsets start at -1. The no-argument constructor
     * instead leaves the offsets at 0 and nodeType at QualifiedName.Empty.
     */
    protected XmlNodeBase(QualifiedName qname, String nodeValue) {
        this.nodeType = qname;
        this.name = nodeValue;
        this.startOffset = -1;
        this.endOffset = -1;
    }

    protected XmlNodeBase() {
    }

    public final QualifiedName getNodeType() {
        return nodeType;
    }

    public final void setNodeType(QualifiedName value) {
        nodeType = value;
    }

    public final String getLocalName() {
        // A null name reads as the empty string, and so does a null prefix.
        return name == null ? Strings.EMPTY : name;
    }

    public final void setLocalName(String value) {
        this.name = value;
    }

    public final boolean isDeclaredFlag() {
        return declared;
    }

    public final void setDeclared(boolean value) {
        declared = value;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    public final long getStartOffset() {
        return startOffset;
    }

    public final void setStartOffset(long value) {
        startOffset = value;
    }

    public final long getEndOffset() {
        return endOffset;
    }

    public final void setEndOffset(long value) {
        endOffset = value;
    }

    public final ConversionContext getTypeInfo() {
        return typeInfo;
    }

    public final void setTypeInfo(ConversionContext value) {
        typeInfo = value;
    }

    public final XsdDatatype getDataType() {
        return dataType;
    }

    public final void setDataType(XsdDatatype value) {
        dataType = value;
    }

    public final void addEnumeration(String value) {
        // The list is created on the first add, so getEnumeration returns null until a value is
        // added or a list is set.
        if (enumeration == null) {
            enumeration = new VersionedList<String>();
        }

        enumeration.addItem(value);
    }

    public final VersionedList<String> getEnumeration() {
        return enumeration;
    }

    public final void setEnumeration(VersionedList<String> value) {
        enumeration = value;
    }

    public final String getPrefix() {
        return prefix != null ? prefix : Strings.EMPTY;
    }

    public final void setPrefix(String value) {
        prefix = value;
    }

    public final Object getValueObject() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    // only data types with ordinal 8 or 9 are checked against the enumeration
    public final boolean isValidEnumeration(Object value) {
        // Values are compared by toString() against the stored strings. dataType and value must be
        // non-null, and for the two checked ordinals the enumeration must be too.
        return !((dataType.getOrdinal() == 8)
                || (dataType.getOrdinal() == 9))
                || enumeration.containsItem(value.toString());

    }

    // only kinds 3 and 4 are compared with the stored value
    public final boolean isValidDefault(Object value) {
        if (kind != 3 && kind != 4) return true;
        // Returns false when no value is stored; otherwise the datatype's valuesEqual decides
        // equality, not equals. dataType must be set for kinds 3 and 4.
        return this.value != null && dataType.valuesEqual(value, this.value);
    }
}

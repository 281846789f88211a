package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.ext.lib.engine.core.arrays.Strings;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlDocumentSettings;

/**
 * Attribute definition exposed to the document layer through XmlDocumentSettings. Most interface
 * methods delegate to the plain getters below.
 */
public final class XmlAttribute3 implements XmlDocumentSettings {
    private QualifiedName name;
    private String value;
    private String prefix;
    private boolean specified;
    /**
     * Starts as QualifiedName.Empty, so hasNamespace is false until setNamespace is given a
     * non-empty name.
     */
    private QualifiedName namespace = QualifiedName.Empty;
    private String text;
    private int line;
    private int column;
    private boolean valueSet;
    private boolean escaped;
    private String rawValue;
    private boolean isDefault;
    private String normalizedValue;

    /**
     * Initializes a new instance of the {@link XmlAttribute3} class.
     *
     * @param name      The attribute name.
     * @param specified Flag indicating whether attribute was specified.
     */
    public XmlAttribute3(QualifiedName name, boolean specified) {
        // The name must be non-null, because getLocalName dereferences it. Value, text and flags
        // start unset.
        this.name = name;
        this.specified = specified;
    }

    /*
     * @return Attribute local name
     */
    @Override
    public String getLocalName() {
        return this.getName().getName();
    }

    /*
     * @return flag indicating whether attribute has value
     */
    @Override
    public boolean hasValue() {
        // Reflects the valueSet flag, not whether the value is non-null. setValue(null) still
        // makes this true, and a later setText makes it false.
        return this.isValueSet();
    }

    /*
     * @return flag indicating whether value is escaped
     */
    @Override
    public boolean isEscaped() {
        return this.isEscapedFlag();
    }

    /*
     * @return flag indicating whether attribute has a namespace
     */
    @Override
    public boolean hasNamespace() {
        // A null namespace passed to setNamespace would make this throw.
        return this.getNamespace().isEmpty() == false;
    }

    /*
     * @return flag indicating whether attribute was specified.
     */
    @Override
    public boolean isSpecified() {
        return this.specified;
    }

    /**
     * Gets the raw value of the attribute, or an empty string if not set.
     */
    @Override
    public String getRawValueOrDefault() {
        return this.getRawValue();
    }

    /**
     * Gets the normalized value of the attribute, or an empty string if not set.
     */
    @Override
    public String getNormalizedValueOrDefault() {
        return this.getNormalizedValue();
    }

    /*
     * @return value of the attribute
     */
    @Override
    public String getStringValue() {
        return this.getValue();
    }

    /*
     * @return The prefix name.
     */
    @Override
    public String getPrefixName() {
        return this.getPrefix();
    }

    /*
     * @return text value
     */
    @Override
    public String getTextValue() {
        return this.getText();
    }

    /*
     * @return line number
     */
    @Override
    public int getLineNumber() {
        return this.getLine();
    }

    /*
     * @return column number
     */
    @Override
    public int getColumnNumber() {
        return this.getColumn();
    }

    /**
     * Determines whether <c>entity</c> is predefined entity.
     *
     * @param entity The entity.
     * @return the flag indicating whether <c>entity</c> is predefined entity.
     */
    public static boolean isPredefinedEntity(String entity) {
        // Case-sensitive match against the five predefined XML entity names, without the
        // surrounding & and semicolon. A null argument returns false.
        return "lt".equals(entity) || "gt".equals(entity)
                || "amp".equals(entity) || "apos".equals(entity)
                || "quot".equals(entity);
    }

    /**
     * Gets the attribute name.
     */
    public QualifiedName getName() {
        return this.name;
    }

    /**
     * Gets the value of the attribute.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Sets the value of the attribute.
     */
    public void setValue(String value) {
        this.value = value;
        // The flag is set even when the value is null.
        this.setValueSet(true);
    }

    /**
     * Gets the prefix for the attribute.
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Sets the prefix for the attribute.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Gets a value indicating whether value is set.
     */
    public boolean isValueSet() {
        return this.valueSet;
    }

    /**
     * Sets a value indicating whether value is set.
     */
    public void setValueSet(boolean value) {
        this.valueSet = value;
    }

    /**
     * Gets a value indicating whether the value is escaped.
     */
    public boolean isEscapedFlag() {
        return this.escaped;
    }

    /**
     * Sets a value indicating whether the value is escaped.
     */
    public void setEscapedFlag(boolean value) {
        this.escaped = value;
    }

    /**
     * Gets the namespace of the attribute.
     */
    public QualifiedName getNamespace() {
        return this.namespace;
    }

    /**
     * Sets the namespace of the attribute.
     */
    public void setNamespace(QualifiedName value) {
        this.namespace = value;
    }

    /**
     * Gets the text value of the attribute.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Sets the text value of the attribute.
     */
    public void setText(String value) {
        this.text = value;
        // Setting text clears the value flag but keeps the stored value. So setValue("a") followed
        // by setText("b") leaves hasValue false while getValue still returns "a".
        this.setValueSet(false);
    }

    /**
     * Gets the line number of the attribute.
     */
    public int getLine() {
        return this.line;
    }

    /**
     * Sets the line number of the attribute.
     */
    public void setLine(int value) {
        this.line = value;
    }

    /**
     * Gets the column number of the attribute.
     */
    public int getColumn() {
        return this.column;
    }

    /**
     * Sets the column number of the attribute.
     */
    public void setColumn(int value) {
        this.column = value;
    }

    /**
     * Gets the raw value of the attribute, or an empty string if not set.
     */
    public String getRawValue() {
        // Never returns null. An unset or null raw value reads as an empty string.
        return rawValue == null ? Strings.EMPTY : rawValue;
    }

    /**
     * Sets the raw value of the attribute.
     */
    public void setRawValue(String value) {
        this.rawValue = value;
    }

    /**
     * Gets the default flag of the attribute.
     */
    public boolean isDefault() {
        return this.isDefault;
    }

    /**
     * Sets the default flag of the attribute.
     */
    public void setDefault(boolean value) {
        this.isDefault = value;
    }

    /**
     * Gets the normalized value of the attribute, or an empty string if not set.
     */
    public String getNormalizedValue() {
        // Never returns null, for the same reason as getRawValue.
        return normalizedValue == null ? Strings.EMPTY : normalizedValue;
    }

    /**
     * Sets the normalized value of the attribute.
     */
    public void setNormalizedValue(String value) {
        this.normalizedValue = value;
    }
}

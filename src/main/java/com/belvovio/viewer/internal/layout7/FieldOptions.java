/*
 * Holds the formatting and behaviour settings for a single field: numeric values, flags, text
 * parts and a nested TableSettings object. Every string setter rejects null through
 * ArchiveUtil.checkNotNull, and the constructor starts each string as empty, so these string
 * fields are never set to null through this class. copy produces an independent object by cloning
 * the fields one by one and then deep-cloning the settings, the only member that is replaced
 * rather than shared. Length and digit limits are package-private and have no public access.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class FieldOptions implements Cloneable {
    private int mode;
    private String prefix;
    private int precision;
    private String suffix;
    private String localeName;
    private int dataType;
    private int flags;
    private boolean preserveFormat;
    private String defaultValue;
    private boolean locked;
    private boolean hidden;
    private String pattern;
    private int kind;
    private TableSettings settings;
    private String query;
    private boolean nested;
    private int maxLength;
    private int minLength;
    private int maxDigits;
    private int minDigits;

    /**
     * Defaults include mode 1, precision 2, dataType -1 and kind 0, so a new instance reports
     * isTextOnly as true.
     */
    public FieldOptions() {
        mode = 1;
        prefix = "";
        precision = 2;
        suffix = "";
        localeName = "";
        dataType = -1;
        flags = 0;
        preserveFormat = false;
        defaultValue = "";
        locked = false;
        hidden = false;
        pattern = "";
        kind = 0;
        settings = new TableSettings();
        query = "";
        nested = false;
        // Limit defaults: maxLength 24, minLength 2, maxDigits 6, minDigits 2; no setter checks
        // that a minimum stays below its maximum.
        maxLength = 24;
        minLength = 2;
        maxDigits = 6;
        minDigits = 2;
    }

    /**
     * True when either kind is 0 or dataType is -1; for example, kind 3 with dataType -1 is still
     * text-only.
     */
    final boolean isTextOnly() {
        return this.getKind() == 0 || this.getDataType() == -1;
    }

    /**
     * memberwiseClone copies fields shallowly, which would share the TableSettings; replacing it
     * with deepClone keeps edits to the copy's settings off the source. Strings and primitives
     * need no extra step.
     */
    public FieldOptions copy() {
        FieldOptions copy = (FieldOptions)this.memberwiseClone();
        copy.settings = settings.deepClone();
        return copy;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(final String value) {
        // Throws on null, and the same check appears in each string setter and in setSettings.
        ArchiveUtil.checkNotNull(value, "value");
        prefix = value;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int value) {
        precision = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(final String value) {
        ArchiveUtil.checkNotNull(value, "value");
        suffix = value;
    }

    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(final String value) {
        ArchiveUtil.checkNotNull(value, "value");
        localeName = value;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int value) {
        dataType = value;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Flags are stored as given with no masking or validation.
     */
    public void setFlags(int value) {
        flags = value;
    }

    public boolean isPreserveFormat() {
        return preserveFormat;
    }

    public void setPreserveFormat(boolean value) {
        preserveFormat = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(final String value) {
        ArchiveUtil.checkNotNull(value, "value");
        defaultValue = value;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(final String value) {
        ArchiveUtil.checkNotNull(value, "value");
        pattern = value;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    public TableSettings getSettings() {
        return settings;
    }

    public void setSettings(final TableSettings value) {
        ArchiveUtil.checkNotNull(value, "value");
        settings = value;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(final String value) {
        ArchiveUtil.checkNotNull(value, "value");
        query = value;
    }

    public boolean isNested() {
        return nested;
    }

    public void setNested(boolean value) {
        nested = value;
    }

    final int getMaxLength() {
        return maxLength;
    }

    final void setMaxLength(int value) {
        maxLength = value;
    }

    final int getMinLength() {
        return minLength;
    }

    final void setMinLength(int value) {
        minLength = value;
    }

    final int getMaxDigits() {
        return maxDigits;
    }

    final void setMaxDigits(int value) {
        maxDigits = value;
    }

    final int getMinDigits() {
        return minDigits;
    }

    final void setMinDigits(int value) {
        minDigits = value;
    }

    /**
     * Wraps Object.clone; the class implements Cloneable, so the catch turns a checked exception
     * into an unchecked one.
     */
    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Typed accessors over a numeric-keyed property map inherited from Disposable: getters load a
 * value by key and cast it, and setters store one. getDefaults returns the single shared DEFAULTS
 * instance, which holds an entry for each key used here. String setters reject null through
 * ArchiveUtil.requireNonNull and cut the text to a per-property maximum before storing it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class PropertyStore extends Disposable {
    private static PropertyStore DEFAULTS = createDefaults();

    @Override
    protected final Disposable getDefaults() {
        return DEFAULTS;
    }

    final String getLabel() {
        return (String) this.load(21120);
    }

    final void setLabel(String value) {
        ArchiveUtil.requireNonNull(value, "value");
        // Text longer than 20 characters keeps only its first 20, so a 25-character label is
        // stored as 20.
        this.store(21120, truncate(value, 20));
    }

    final boolean isVisible() {
        // The loaded value is unboxed, so the value under this key must be a Boolean.
        return (Boolean) this.load(21080);
    }

    final void setVisible(boolean value) {
        this.store(21080, value);
    }

    final boolean isEnabled() {
        return (Boolean) this.load(21000);
    }

    final void setEnabled(boolean value) {
        this.store(21000, value);
    }

    final String getTooltip() {
        return (String) this.load(21090);
    }

    final void setTooltip(String value) {
        ArchiveUtil.requireNonNull(value, "value");
        // Limited to 32 characters, the same limit as the hyperlink.
        this.store(21090, truncate(value, 32));
    }

    final String getHyperlink() {
        return (String) this.load(21100);
    }

    final void setHyperlink(String value) {
        ArchiveUtil.requireNonNull(value, "value");
        this.store(21100, truncate(value, 32));
    }

    final boolean isLocked() {
        return (Boolean) this.load(21112);
    }

    final void setLocked(boolean value) {
        this.store(21112, value);
    }

    final String getFormula() {
        return (String) this.load(21110);
    }

    final void setFormula(String value) {
        ArchiveUtil.requireNonNull(value, "value");
        // Limited to 255 characters, the same limit as the placeholder.
        this.store(21110, truncate(value, 255));
    }

    final boolean isRequired() {
        return (Boolean) this.load(21132);
    }

    final void setRequired(boolean value) {
        this.store(21132, value);
    }

    final String getPattern() {
        return (String) this.load(21130);
    }

    final void setPattern(String value) {
        ArchiveUtil.requireNonNull(value, "value");
        // Limited to 138 characters.
        this.store(21130, truncate(value, 138));
    }

    final int getWidth() {
        return (Integer) this.load(21160);
    }

    final void setWidth(int value) {
        this.store(21160, value);
    }

    final int getHeight() {
        return (Integer) this.load(21170);
    }

    final void setHeight(int value) {
        this.store(21170, value);
    }

    final String getPlaceholder() {
        return (String) this.load(21140);
    }

    final void setPlaceholder(String value) {
        ArchiveUtil.requireNonNull(value, "value");
        this.store(21140, truncate(value, 255));
    }

    final String getGroupName() {
        return (String) this.load(21150);
    }

    final void setGroupName(String value) {
        ArchiveUtil.requireNonNull(value, "value");
        // Limited to 64 characters.
        this.store(21150, truncate(value, 64));
    }

    final boolean isChecked() {
        return (Boolean) this.load(21040);
    }

    final void setChecked(boolean value) {
        this.store(21040, value);
    }

    final int getMaxLength() {
        return (Integer) this.load(21030);
    }

    final void setMaxLength(int value) {
        this.store(21030, value);
    }

    final boolean isMultiline() {
        return (Boolean) this.load(21020);
    }

    final void setMultiline(boolean value) {
        this.store(21020, value);
    }

    final boolean isReadOnly() {
        return (Boolean) this.load(21010);
    }

    final void setReadOnly(boolean value) {
        this.store(21010, value);
    }

    final int getTabIndex() {
        return (Integer) this.load(21050);
    }

    final void setTabIndex(int value) {
        this.store(21050, value);
    }

    final int getZIndex() {
        return (Integer) this.load(21070);
    }

    final void setZIndex(int value) {
        this.store(21070, value);
    }

    /**
     * The default for this key is null. The first call creates a DropDownItems and stores it under
     * the key, so later calls load it instead of creating another.
     */
    final DropDownItems getBorder() {
        DropDownItems value;
        if ((value = (DropDownItems) this.load(21060)) == null) {
            this.store(21060, value = new DropDownItems());
        }

        return value;
    }

    /**
     * Keeps the first maxLength Java chars and returns shorter or equal text unchanged; "abcdef"
     * with 4 gives "abcd".
     */
    private static String truncate(String text, int maxLength) {
        return text.length() > maxLength ? text.substring(0, 0 + maxLength) :
                text;
    }

    /**
     * Built once during class initialization and filled through put rather than store. Booleans
     * default to false, except the keys read by isChecked and isVisible, which default to true.
     * The key read by getMaxLength defaults to 20, other numbers to 0, strings to empty, and the
     * getBorder key to null.
     */
    private static PropertyStore createDefaults() {
        PropertyStore store;
        (store = new PropertyStore()).put(21000, false);
        store.put(21010, false);
        store.put(21020, false);
        store.put(21030, 20);
        store.put(21040, true);
        store.put(21050, 0);
        store.put(21060, null);
        store.put(21070, 0);
        store.put(21080, true);
        store.put(21090, "");
        store.put(21100, "");
        store.put(21110, "");
        store.put(21112, false);
        store.put(21120, "");
        store.put(21130, "");
        store.put(21132, false);
        store.put(21140, "");
        store.put(21150, "");
        store.put(21160, 0);
        store.put(21170, 0);
        return store;
    }
}

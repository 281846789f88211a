/*
 * Base for named elements that carry one text property as a keyword and value pair, set together
 * through setValues and read back through getName and getValue. Static constants give common
 * keyword strings, and the nested Info class gathers one field for each of them except Comment.
 */
package com.belvovio.viewer.internal.thirdparty.lib.pd.internal.imaging.internal.pngchunks;

import com.belvovio.viewer.internal.thirdparty.lib.pd.internal.imaging.internal.pngcore.ElementContainer;

public abstract class TextPropertyBase extends NamedElement {
    /**
     * Keyword of the property, kept apart from the element name given to the superclass
     * constructor; it stays null until setValues runs.
     */
    protected String name;
    protected String value;
    // Standard keywords for text properties
    public static final String titleKey = "Title";
    public static final String authorKey = "Author";
    public static final String descriptionKey = "Description";
    public static final String copyrightKey = "Copyright";
    public static final String creationTimeKey = "Creation Time";
    public static final String softwareKey = "Software";
    public static final String disclaimerKey = "Disclaimer";
    public static final String warningKey = "Warning";
    public static final String sourceKey = "Source";
    public static final String commentKey = "Comment";

    protected TextPropertyBase(String name, ElementContainer container) {
        super(name, container);
    }

    @Override
    public Element.ObjectType getKind() {
        return Element.ObjectType.NONE;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets keyword and value in one call; neither is checked, so null or any string is stored as
     * given.
     */
    public void setValues(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Plain holder with one public field per standard keyword other than Comment; every field
     * starts null.
     */
    public static class Info {
        public String title;
        public String author;
        public String description;
        public String copyright;
        public String creationTime;
        public String software;
        public String disclaimer;
        public String warning;
        public String source;
    }
}

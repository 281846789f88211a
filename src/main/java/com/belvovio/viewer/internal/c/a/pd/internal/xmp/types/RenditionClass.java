package com.belvovio.viewer.internal.c.a.pd.internal.xmp.types;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable;

/**
 * Serializes to a "name:value;" token rather than to an XML element.
 */
public final class RenditionClass extends XmlSerializable {
    /**
     * Known rendition class names. Nothing in this class checks name or value against them.
     */
    private static final String[] renditionClasses = new String[]{"default", "draft", "low-res", "proof", "screen", "thumbnail"};

    private String name;
    private String value;

    /**
     * Initializes a new instance of the  {@link RenditionClass} class.
     */
    public RenditionClass() {
    }

    /**
     * Initializes a new instance of the  {@link RenditionClass} class.
     * @param name The name of property.
     * @param value The value.
     */
    public RenditionClass(final String name, final String value) {
        // Neither argument is checked, and the parameterless constructor leaves both null.
        this.name = name;
        this.value = value;
    }

    /**
     * Gets the name of the property.
     * @return The name of the property.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of the property.
     * @param name The name of the property.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets the value.
     * @return The value.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     * @param value The value.
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Gets the List of the rendition classes.
     * @return The List of the rendition classes.
     */
    public static String[] getRenditionClasses() {
        // Returns the shared array itself, so callers must not modify its elements.
        return renditionClasses;
    }
    /**
     * Returns a String that represents the current RenditionClass.
     * @return A String that represents the current RenditionClass.
     */
    @Override
    public String toXml() {
        // The trailing semicolon is always written, for example "draft:1;".
        return StringUtils.format("{0}:{1};", this.name, this.value);
    }
}

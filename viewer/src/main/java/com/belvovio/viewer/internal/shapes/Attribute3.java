package com.belvovio.viewer.internal.shapes;

/**
 * Represents attibute properties.
 */
public class Attribute3
{
    /**
     * Attribute name
     */
    String name;

    String text;

    String prefix;
    boolean quoted;

    /**
     * Gets attribute name
     * 
     * @type String
     */
    public String getName()
    {
        return this.name;
    }

    public String getFormattedText()
    {
        // Formatted text constructed with prefix and text; the prefix is
        // quoted when the text declares a text type
        String formattedText = this.prefix;
        // A case-sensitive substring test, so text must not be null. For prefix ab and text
        // containing Type="Text", the result is ab in double quotes followed by the text.
        if (this.text.indexOf("Type=\"Text\"") != -1) {
            formattedText = '"' + prefix + '"';
        }
        formattedText += this.text;
        return formattedText;
    }
}

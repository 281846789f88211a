/*
 * Declares the formatting values a source must supply: flags, font, size, colour, language,
 * border, shading, paragraph and table formats. applyTo writes them into a Paragraph2 and returns
 * an int.
 */
package com.belvovio.viewer.internal.layout7;

interface PropertyReader
{
    boolean isBold() throws Exception;

    boolean isItalic() throws Exception;

    boolean isUnderline() throws Exception;

    boolean isStrikeThrough() throws Exception;

    boolean isAllCaps() throws Exception;

    boolean isHidden() throws Exception;

    boolean isEmbossed() throws Exception;

    String getFontName() throws Exception;

    PageRange getBorder();

    PageRange getShading();

    String getLanguage() throws Exception;

    Bookmark getColor() throws Exception;

    int getFontSize();

    /**
     * Only the getters declared with throws may raise checked exceptions.
     */
    int applyTo(Paragraph2 prop, GroupChild doc) throws Exception;

    ToggleNode getParagraphFormat();

    FieldBeginNode getTableFormat();

    boolean isVisible();

    boolean isEnabled();
}

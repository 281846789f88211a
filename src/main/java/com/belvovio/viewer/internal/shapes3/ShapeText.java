/*
 * Text item exposing a text body, settable text and font, a language setter and a text reset.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeText extends ObjectItem
{
    ShapeTextOwner getTextBody();

    /// &lt;summary&gt;
    /// Gets or sets the text
    /// &lt;/summary&gt;
    String getText();
    void setText(String value);

    HeaderFooterHolder getTextFont();
    void setTextFont(HeaderFooterTypeSource value);

    void setLanguage(String value);

    void resetText();
}

/*
 * Collects text-path properties under integer keys and writes them as one v:textpath element.
 * setProperty turns each value into a string field, and writeTextPath then emits the on attribute,
 * a style string built from the font and text fields, and the fitshape, trim, fitpath, xscale and
 * string attributes. Nothing is written until setProperty has run at least once.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class VmlTextPathWriter {
    private XmlAttributeWriter writer;
    private PropertyWriter attrEmitter;
    /**
     * Counts every setProperty call, repeats and unknown keys included; it is only compared
     * against zero.
     */
    private int changeCount = 0;

    /**
     * Holds the text with CRLF line ends folded to LF.
     */
    private String text;
    private Object onValue;
    private String trim;
    private String fitPath;
    private String xScale;
    private String textAlign;
    private String fontName;
    private String fontSize;
    private String fontWeight;
    private String fontStyle;
    private String fontVariant;
    private String textShadow;
    private String textDecoration;
    private String textKern;
    private String fitShape;
    private String textSpacing;
    private String textReverse;
    private String rotateLetters;
    private String sameLetterHeights;
    private String spacingMode;

    VmlTextPathWriter(XmlAttributeWriter writer) {
        this.writer = writer;
        this.attrEmitter = new PropertyWriter(writer);
    }

    /**
     * Boolean keys only set a value when true, so a later false leaves an earlier true in place.
     * Keys 255 and 252 share textDecoration, so whichever true arrives last wins. Keys 196 and 195
     * cast to Integer, so a value of any other type throws ClassCastException.
     */
    final void setProperty(int key, Object value) {
        ++this.changeCount;
        switch (key) {
            case 192:
                // "a\r\nb" becomes "a\nb"; a lone CR is left as is.
                this.text = ((String)value).replace("\r\n", "\n");
                break;
            case 241:
                this.onValue = ValueConverter.toAttributeValue(value);
                break;
            case 240:
                this.textReverse = ValueConverter.toAttributeValue(value);
                break;
            case 245:
                this.fitShape = ValueConverter.toAttributeValue(value);
                break;
            case 246:
                this.trim = ValueConverter.toAttributeValue(value);
                break;
            case 247:
                this.fitPath = ValueConverter.toAttributeValue(value);
                break;
            case 248:
                this.sameLetterHeights = ValueConverter.toAttributeValue(value);
                break;
            case 249:
                this.xScale = ValueConverter.toAttributeValue(value);
                break;
            case 242:
                this.rotateLetters = ValueConverter.toAttributeValue(value);
                break;
            case 243:
                this.textKern = ValueConverter.toAttributeValue(value);
                break;
            case 244:
                if ((boolean)((Boolean)value)) {
                    this.spacingMode = "tightening";
                }
                break;
            case 196:
                this.textSpacing = ValueConverter.formatValue((Integer)value);
                break;
            case 197:
                this.fontName = (String)value;
                break;
            case 195:
                // The formatted number gets a "pt" suffix, so if formatValue yields "36" the size
                // is "36pt".
                this.fontSize = ValueConverter.formatValue((Integer)value) + "pt";
                break;
            case 250:
                if ((boolean)((Boolean)value)) {
                    this.fontWeight = "bold";
                }
                break;
            case 251:
                if ((boolean)((Boolean)value)) {
                    this.fontStyle = "italic";
                }
                break;
            case 255:
                if ((boolean)((Boolean)value)) {
                    this.textDecoration = "line-through";
                }
                break;
            case 252:
                if ((boolean)((Boolean)value)) {
                    this.textDecoration = "underline";
                }
                break;
            case 254:
                if ((boolean)((Boolean)value)) {
                    this.fontVariant = "small-caps";
                }
                break;
            case 253:
                if ((boolean)((Boolean)value)) {
                    this.textShadow = "auto";
                }
                break;
            case 194:
                this.textAlign = OleTypeParser.toTextAlign(((Integer)value));
        }
    }

    final void writeTextPath() {
        // A writer with no setProperty calls emits nothing; any call, even with an unknown key,
        // makes the element appear with whatever defaults apply.
        if (this.changeCount > 0) {
            this.writer.writeStartElement("v:textpath");
            this.attrEmitter.writeWithDefault("on", this.onValue, "t");

            final CssStyle style = new CssStyle();
            // The font family is added only when the name has text; the other style entries are
            // passed on even when their fields are null.
            if (StringUtils.hasText(this.fontName)) {
                style.putFontFamily(this.fontName);
            }
            style.putValue("font-size", this.fontSize);
            style.putValue("font-weight", this.fontWeight);
            style.putValue("font-style", this.fontStyle);
            style.putValue("font-variant", this.fontVariant);
            style.putValue("v-text-align", this.textAlign);
            style.putValue("v-rotate-letters", this.rotateLetters);
            style.putValue("v-same-letter-heights", this.sameLetterHeights);
            style.putValue("v-text-kern", this.textKern);
            style.putValue("v-text-reverse", this.textReverse);
            style.putValue("v-text-spacing", this.textSpacing);
            style.putValue("v-text-spacing-mode", this.spacingMode);
            style.putValue("mso-text-shadow", this.textShadow);
            style.putValue("text-decoration", this.textDecoration);
            // The style attribute is written on every emitted element, right after the on
            // attribute, even when no style field is set.
            this.writer.writeAttribute("style", style.toCssString());

            this.attrEmitter.writeWithDefault("fitshape", this.fitShape, "t");
            this.attrEmitter.writeIfSet("trim", this.trim);
            this.attrEmitter.writeIfSet("fitpath", this.fitPath);
            this.attrEmitter.writeIfSet("xscale", this.xScale);
            // The text goes out as the string attribute, after the other attributes.
            this.attrEmitter.writeIfSet("string", this.text);

            this.writer.writeEndElement();
        }
    }
}

/*
 * Builds a TextStyle2 from the kind's property list. The new record takes
 * getDocument().getSource() as its id. Each of thirteen known property ids is decoded with the
 * matching PropertyReader call and stored through its setter. Unknown ids are handed to the
 * inherited applyOperation. TextStyleWriter writes the same thirteen ids, so this class and that
 * one mirror each other.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.Property;

class TextStyleReader extends ReferenceQueueBase<TextStyle2> {
    public TextStyleReader(ElementRecord root, ElementSource document) {
        super(root, document);
    }

    public TextStyle2 readTextStyle(){
        TextStyle2 textStyle = new TextStyle2(getDocument().getSource());

        // Properties are applied in list order, so a repeated id leaves its last value. Fields
        // whose id is absent keep the defaults from TextStyle2.
        for (Property property:getDocument().getKind().getProperties()){
            switch (property.getId().getValue()){
                case 7574:
                    textStyle.setBold(PropertyReader.readBoolean(property));
                    break;
                case 7643:
                    textStyle.setItalic(PropertyReader.readBoolean(property));
                    break;
                case 7172:
                    textStyle.setUnderline(PropertyReader.readBoolean(property));
                    break;
                case 7173:
                    textStyle.setStrikeout(PropertyReader.readBoolean(property));
                    break;
                case 7546:
                    // The font color is read as a file time and copied before setFontColor, which
                    // copies it again.
                    textStyle.setFontColor(PropertyReader.readFileTime(property).copy());
                    break;
                case 7178:
                    textStyle.setFontName(PropertyReader.readUnicodeString(property));
                    break;
                case 7250:
                    textStyle.setText(PropertyReader.readUnicodeString(property));
                    break;
                case 7351:
                    textStyle.setStart(PropertyReader.readInt(property));
                    break;
                case 7438:
                    textStyle.setLength(PropertyReader.readInt(property));
                    break;
                case 7194:
                    // The char array from readUnicodeChars is stored by reference, because
                    // setChars does not copy.
                    textStyle.setChars(PropertyReader.readUnicodeChars(property));
                    break;
                case 7227:
                    textStyle.setSize(PropertyReader.readInt(property));
                    break;
                case 7179:
                    textStyle.setCharset(PropertyReader.readInt(property));
                    break;
                case 7180:
                    // The effects color passes a copy of the system default color as readColor's
                    // second argument.
                    textStyle.setEffects(PropertyReader.readColor(property, SystemColors.getDefaultColor().copy()));
                    break;
                default:
                    // Any id not matched above goes to the inherited applyOperation with the
                    // record being built.
                    applyOperation(textStyle, property);
                    break;
            }
        }

        return textStyle;
    }

    @Override
    public Element2 getElement() {
        // Calls readTextStyle each time, so every call returns a new TextStyle2.
        return readTextStyle();
    }
}

package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ListLevel2 extends XmlElementBase {
    private long level;
    private String styleName;
    private char bulletChar;
    private String numPrefix;
    private String numSuffix;
    private String bulletRelativeSize;
    private ListLevelStyleElement listLevelProps;
    private TextProperties2 textProps;
    private static final StringIndexMap attrTable = new StringIndexMap(
            "text:level", "text:style-name", "text:bullet-char",
            "style:num-prefix", "style:num-suffix", "text:bullet-relative-size",

            "list-level-properties", "text-properties");

    public ListLevel2(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (ListLevel2.attrTable.indexOf(localName)) {
                case 0:
                    level = parseUnsignedLong(value);
                    return true;

                case 1:
                    styleName = value;
                    return true;

                case 2:
                    bulletChar = ValueConverter.parseChar(value);
                    return true;

                case 3:
                    numPrefix = value;
                    return true;

                case 4:
                    numSuffix = value;
                    return true;

                case 5:
                    bulletRelativeSize = value;
                    return true;
                }
                return false;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader e) {
                switch (ListLevel2.attrTable.indexOf(reader.getLocalName())) {
                case 6:
                    listLevelProps = new ListLevelStyleElement(reader);
                    break;

                case 7:
                    textProps = new TextProperties2(reader);
                    break;

                default:
                    return false;
                }
                return true;
            }
        });
    }

    public ListLevel2() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.bulletChar = '\u0000';
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer,
            String localName) {
        writer.addRelationship(nsUri, localName, null);
        writer.setAttribute("text:level", ValueConverter.formatLong(level));

        if (styleName != null)
            writer.setAttribute("text:style-name", styleName);

        writer.setAttribute("text:bullet-char",

        ValueConverter.formatChar(bulletChar));

        if (numPrefix != null)
            writer.setAttribute("style:num-prefix", numPrefix);

        if (numSuffix != null)
            writer.setAttribute("style:num-suffix", numSuffix);

        if (bulletRelativeSize != null)
            writer.setAttribute("text:bullet-relative-size", bulletRelativeSize);

        if (listLevelProps != null)
            listLevelProps.writeTo("style", writer, "list-level-properties");

        if (textProps != null)
            textProps.writeTo("style", writer, "text-properties");

        writer.endElement();
    }

    public final ListLevelStyleElement addListLevelProps() {
        if (listLevelProps != null) {
            throw new InvalidStateException(
                    "Only one <list_level_properties> element can be added.");
        }

        listLevelProps = new ListLevelStyleElement();
        return listLevelProps;
    }

    public final TextProperties2 addTextProps() {
        if (textProps != null) {
            throw new InvalidStateException(
                    "Only one <text_properties> element can be added.");
        }

        textProps = new TextProperties2();
        return textProps;
    }

    public final long getLevel() {
        return level;
    }

    public final void setLevel(long level) {
        this.level = level;
    }

    public final char getBulletChar() {
        return bulletChar;
    }

    public final void setBulletChar(char bulletChar) {
        this.bulletChar = bulletChar;
    }

    public final ListLevelStyleElement getListLevelProps() {
        return listLevelProps;
    }

    public final TextProperties2 getTextProps() {
        return textProps;
    }
}

/*
 * Turns XFA rich-text markup into a flat list of styled runs. parseMarkup parses the string as XML
 * and walks each child of the root element. For every element, enterNode derives a PropertyMap
 * from the inherited one, applies the tag's defaults and then the inline style attributes. Every
 * text node, and every childless element with an embed attribute, becomes one map in the output
 * list, carrying its text under key 16. The integer keys written here are shared with the code
 * that reads the resulting maps, so renumbering any of them breaks that reader.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.ErrorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.LoggerHelper;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StringStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.AttributeList;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlText;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

class XfaStyleParser {

    /**
     * Created through LoggerHelper and used only to record exceptions caught in parseMarkup.
     */
    private final static Logger logger = LoggerHelper.createLogger(XfaStyleParser.class.getName());

    static {
        // Records from this logger are not passed on to the parent logger's handlers.
        logger.setUseParentHandlers(false);
    }

    /**
     * The switch statements use a name's position in this table as their case value. Entries 0 to
     * 3 serve both as tab-stop kinds and as text-align values, 4 to 22 are style property names,
     * 23 and 24 are extra text-align values, and the last four entries are compared with element
     * names in enterNode.
     */
    private final static NameIndex propertyNames =
            new NameIndex(
                    "left",
                    "center",
                    "right",
                    "decimal",
                    "letter-spacing",
                    "xfa-spacerun",
                    "font-family",
                    "font-size",
                    "line-height",
                    "font-style",
                    "font-weight",
                    "margin-left",
                    "margin-right",
                    "margin-top",
                    "margin-bottom",
                    "margin",
                    "text-indent",
                    "tab-interval",
                    "tab-stops",
                    "xfa-tab-count",
                    "text-align",
                    "color",
                    "text-decoration",
                    "justify",
                    "justify-all",
                    "",
                    "",
                    "",
                    "");

    /**
     * Reads a tab-stops value as alternating kind and length tokens. Each left, center, right or
     * decimal token adds a TabStop whose kind is its table index and whose position is the parsed
     * length. Other tokens are skipped.
     */
    private static void parseStyle(String value, PropertyMap properties) {
        String[] splitted = StringHelper.split(value, new char[]{}, (short) 1);
        // An odd number of tokens cannot form kind and length pairs, so the whole value is ignored
        // and key 28 keeps its inherited value.
        if ((splitted.length % 2) != 0) {
            return;
        }

        GenericList<TabStop> tabStops = new GenericList<TabStop>();
        for (int i = 0; i < splitted.length; i += 2) {
            // The token at position i is the kind, and the token at i + 1 is its length, for
            // example "left 1in" gives TabStop(0, parseLength("1in")).
            switch (propertyNames.indexOf(splitted[i])) {
                case 0:
                    tabStops.addItem(new TabStop(0, ParseContext.parseLength(splitted[i + 1])));
                    break;
                case 1:
                    tabStops.addItem(new TabStop(1, ParseContext.parseLength(splitted[i + 1])));
                    break;
                case 2:
                    tabStops.addItem(new TabStop(2, ParseContext.parseLength(splitted[i + 1])));
                    break;
                case 3:
                    tabStops.addItem(new TabStop(3, ParseContext.parseLength(splitted[i + 1])));
                    break;
            }
        }

        // Key 28 is written only when at least one tab stop was recognised, so an empty result
        // does not hide tab stops inherited from a parent map.
        if (tabStops.size() > 0) {
            properties.set(28, ValueWrapper.toList(tabStops));
        }
    }

    /**
     * Writes the node's style declarations and embed attributes into the given map. Each
     * declaration overwrites the key it maps to, so a later declaration of the same property wins
     * over an earlier one.
     */
    private static void applyStyles(AttributeList attributes, PropertyMap properties) {
        ((CultureInfo) CultureInfo.getInvariant().deepClone()).getNumberFormat().setDecimalSeparator(".");

        for (XmlAttribute attr : (Iterable<XmlAttribute>) attributes) {
            if ("style".equals(attr.getName()) && !StringHelper.isNullOrEmpty(attr.getValue())) {
                // Declarations are separated by ';'. Empty pieces, pieces without ':' and pieces
                // whose value is empty after removing spaces are skipped.
                for (String attrGroup : StringHelper.split(attr.getValue(), ';')) {
                    if (StringHelper.isNullOrEmpty(attrGroup)) {
                        continue;
                    }
                    // For "font-size:10pt" the colon is at index 9, so the name is substring(0, 9)
                    // = "font-size" and the value is substring(10, 14 - 9 - 1 = 4) = "10pt". These
                    // substring calls take a start and a length.
                    int index = StringHelper.indexOf(attrGroup, ':');
                    if (index == -1) {
                        continue;
                    }
                    // Every space is removed, so "font-size : 10 pt" still matches and gives the
                    // value "10pt".
                    String name = StringHelper.replace(StringHelper.substring(attrGroup, 0, index), " ", StringHelper.EMPTY);
                    String value = StringHelper.replace(StringHelper.substring(attrGroup, index + 1, attrGroup.length() - index - 1), " ", StringHelper.EMPTY);
                    if (StringHelper.isNullOrEmpty(value)) {
                        continue;
                    }
                    // Maps each known property name to a fixed map key. Unknown names fall through
                    // and leave the map unchanged.
                    switch (propertyNames.indexOf(name)) {
                        case 4:
                            properties.set(26, ValueWrapper.ofString(value));
                            break;
                        case 5:
                            // xfa-spacerun is stored as a boolean that is true when the value
                            // matches "yes".
                            properties.set(25, ValueWrapper.ofBool(StringHelper.regionMatches(value, "yes", (short) 3)));
                            break;
                        case 6:
                            // Single quotes are removed, so 'Arial' becomes Arial; double quotes
                            // are kept.
                            properties.set(0, ValueWrapper.ofString(StringHelper.replace(value, "'", StringHelper.EMPTY)));
                            break;
                        case 7:
                            properties.set(1, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        case 8: {
                            properties.set(4, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        }
                        case 9: {
                            // Only normal and italic are recognised; any other font-style value
                            // leaves key 2 unchanged.
                            if ("normal".equals(value)) {
                                properties.set(2, ValueWrapper.ofEnum(XfaEnums.FontStyle.normal));
                            } else if ("italic".equals(value)) {
                                properties.set(2, ValueWrapper.ofEnum(XfaEnums.FontStyle.italic));
                            }
                            break;
                        }
                        case 10: {
                            // Only normal and bold are recognised; any other font-weight value,
                            // including a number, leaves key 3 unchanged.
                            if ("normal".equals(value)) {
                                properties.set(3, ValueWrapper.ofEnum(XfaEnums.FontWeight.normal));
                            } else if ("bold".equals(value)) {
                                properties.set(3, ValueWrapper.ofEnum(XfaEnums.FontWeight.bold));
                            }
                            break;
                        }
                        case 11:
                            properties.set(9, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        case 12:
                            properties.set(10, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        case 13:
                            properties.set(11, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        case 14:
                            // margin-bottom is stored under key 8 and the margin shorthand under
                            // key 7, so their key order differs from the name table order.
                            properties.set(8, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        case 15:
                            properties.set(7, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        case 16:
                            properties.set(12, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        case 17:
                            properties.set(14, ValueWrapper.ofFloat(ParseContext.parseLength(value)));
                            break;
                        case 18:
                            // The raw substring is passed on instead of value, because value has
                            // had its spaces removed and its kind and length tokens could then no
                            // longer be split apart.
                            parseStyle(StringHelper.substring(attrGroup, index + 1, attrGroup.length() - index - 1), properties);
                            break;
                        case 19:
                            properties.set(13, ValueWrapper.ofInt(IntParser.parse(value)));
                            break;
                        case 20: {
                            // The value is looked up in the same name table, so only left, center,
                            // right, justify and justify-all set key 17.
                            switch (propertyNames.indexOf(value)) {
                                case 0:
                                    properties.set(17, ValueWrapper.ofEnum(XfaEnums.TextAlign.left));
                                    break;
                                case 1:
                                    properties.set(17, ValueWrapper.ofEnum(XfaEnums.TextAlign.center));
                                    break;
                                case 2:
                                    properties.set(17, ValueWrapper.ofEnum(XfaEnums.TextAlign.right));
                                    break;
                                case 23:
                                    properties.set(17, ValueWrapper.ofEnum(XfaEnums.TextAlign.justify));
                                    break;
                                case 24:
                                    properties.set(17, ValueWrapper.ofEnum(XfaEnums.TextAlign.justifyAll));
                                    break;
                            }
                            break;
                        }
                        case 21:
                            // Only values starting with "#" are considered. A trimmed length of 6
                            // gives three two-character hex slices at offsets 0, 2 and 4; a length
                            // of 8 adds a fourth slice at offset 6. Any other length leaves key 27
                            // unchanged.
                            if (StringHelper.startsWith(value, "#")) {
                                String hex = StringHelper.trimChars(value, new char[]{});
                                // 515 is the hexadecimal number style
                                if (hex.length() == 6) {
                                    properties.set(27, ValueWrapper.ofColor(
                                            new DrColor(
                                                    IntParser.parse(StringHelper.substring(hex, 0, 2), 515),
                                                    IntParser.parse(StringHelper.substring(hex, 2, 2), 515),
                                                    IntParser.parse(StringHelper.substring(hex, 4, 2), 515))));
                                } else if (hex.length() == 8) {
                                    properties.set(27, ValueWrapper.ofColor(
                                            new DrColor(
                                                    IntParser.parse(StringHelper.substring(hex, 0, 2), 515),
                                                    IntParser.parse(StringHelper.substring(hex, 2, 2), 515),
                                                    IntParser.parse(StringHelper.substring(hex, 4, 2), 515),
                                                    IntParser.parse(StringHelper.substring(hex, 6, 2), 515))));
                                }
                            }
                            break;
                        case 22:
                            // Only "underline" sets key 22, to 1; other text-decoration values
                            // leave it unchanged.
                            if ("underline".equals(value)) {
                                properties.set(22, ValueWrapper.ofInt(1));
                            }
                            break;
                    }
                }

            } else if (!StringHelper.isNullOrEmpty(attr.getValue())) {
                // These attribute names are compared case-insensitively, and their values are
                // stored unchanged under keys 19, 20 and 21. Key 21 later decides whether a
                // childless element becomes an embed anchor.
                if (StringHelper.isEqualIgnoreCase(attr.getName(), "embedType")) {
                    properties.set(19, ValueWrapper.ofString(attr.getValue()));
                } else if (StringHelper.isEqualIgnoreCase(attr.getName(), "embedMode")) {
                    properties.set(20, ValueWrapper.ofString(attr.getValue()));
                } else if (StringHelper.isEqualIgnoreCase(attr.getName(), "embed")) {
                    properties.set(21, ValueWrapper.ofString(attr.getValue()));
                }
            }
        }
    }

    /**
     * Builds the property map for one node. It starts from a child of the inherited map, applies
     * fixed settings for the last four tag names in the table, and then applies the node's
     * attributes. Because the attributes come last, an inline style can override the tag's
     * default, for example a bold tag with font-weight:normal.
     */
    private static PropertyMap enterNode(XmlNode xmlNode, PropertyMap parentProperties) {
        PropertyMap properties = new PropertyMap(parentProperties);
        switch (propertyNames.indexOf(xmlNode.getName())) {
            case 25:
                // Key 6 counts such elements on the parent map that their siblings share: the
                // first one sets it to 0, the second to 1, and so on.
                if (parentProperties.containsKey(6)) {
                    parentProperties.set(6, ValueWrapper.ofInt((ValueWrapper.toInt(parentProperties.get(6)) + 1)));
                } else {
                    parentProperties.set(6, ValueWrapper.ofInt(0));
                }
                // The child map is rebuilt after the parent changes, so the node sees the updated
                // count.
                properties = new PropertyMap(parentProperties);
                break;
            case 26:
                properties.set(2, ValueWrapper.ofEnum(XfaEnums.FontStyle.italic));
                break;
            case 27:
                properties.set(3, ValueWrapper.ofEnum(XfaEnums.FontWeight.bold));
                break;
            case 28:
                properties.set(15, ValueWrapper.ofBool(true));
                break;
        }
        // Attributes are applied only when the node has an attribute list.
        if (xmlNode.getAttributes() != null) {
            applyStyles(xmlNode.getAttributes(), properties);
        }
        return properties;
    }

    /**
     * Appends the runs found under xmlNode to the list, in document order. Element nodes pass
     * their own map down to their children, and text nodes each become a run. Any other node type
     * adds nothing.
     */
    private static void collectNodes(XmlNode xmlNode, PropertyMap parentProperties, GenericList<PropertyMap> list) {
        if (TypeHelper.isInstanceOf(xmlNode, XmlElement.class)) {
            PropertyMap properties = enterNode(xmlNode, parentProperties);
            // An element that matches this name check is added as a run itself, and its children
            // are not visited.
            if ("".equals(xmlNode.getName())) {
                list.addItem(properties);
            } else {
                Iterator iterator = xmlNode.getChildNodes().iterator();
                while (iterator.hasNext()) {
                    collectNodes((XmlNode) iterator.next(), properties, list);
                }
                // A childless element carrying an embed attribute becomes a run with the fixed
                // text "###EmbedAnchor", so the embedded object keeps a place in the run sequence.
                if (!xmlNode.hasChildNodes()) {
                    if (properties.containsKey(21)) {
                        properties.set(16, ValueWrapper.ofString("###EmbedAnchor"));
                        list.addItem(properties);
                    }
                }
            }
            return;
        } else if (TypeHelper.isInstanceOf(xmlNode, XmlText.class)) {
            PropertyMap properties = enterNode(xmlNode, parentProperties);
            // The text node's value is stored under key 16 on top of the styles the node
            // inherited.
            properties.set(16, ValueWrapper.ofString(xmlNode.getValue()));
            list.addItem(properties);
        }
    }

    /**
     * Appends one PropertyMap per styled run to list, with properties as the base map for every
     * top-level node. A null or empty value adds nothing.
     */
    static void parseMarkup(String value, PropertyMap properties, GenericList<PropertyMap> list) {
        try {

            if (!StringHelper.isNullOrEmpty(value)) {
                XmlDocument xmlDoc = new XmlDocument();
                xmlDoc.load(new StringStream(value));
                // Only the root element's children are walked, so the root element's own
                // attributes are never applied.
                for (XmlNode xmlNode = xmlDoc.getRootElement().getFirstChild(); xmlNode != null; xmlNode = xmlNode.getNextSibling()) {
                    collectNodes(xmlNode, properties, list);
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException is logged and handed to ErrorHandler instead of being rethrown.
            // Runs added before the failure stay in the list.
            logger.log(Level.INFO, "Exception occur", e);
            ErrorHandler.handleError(e);
        }
    }

}

/*
 * Holds a spreadsheet data-validation rule. The reader constructor fills these fields from
 * attributes: type, error style, IME mode and operator through their codec classes, plus the four
 * display flags, the message texts and the cell range. It collects formula1 and formula2 from
 * child elements. writeTo reverses this: it writes each coded or boolean attribute only when it
 * differs from its default and each text attribute only when set, then the range and any formulas.
 * Both constructors start from initDefaults, so an instance built either way is compared against
 * the same DEFAULT_ constants when written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataValidation extends XmlElementBase {

    private int validationType;
    private int errorStyle;
    private int imeMode;
    private int operator;
    private boolean allowBlank;
    private boolean showDropDown;
    private boolean showInputMessage;
    private boolean showErrorMessage;
    private String errorTitle;
    private String error;
    private String promptTitle;
    private String prompt;
    private String sqref;
    private String formula1;
    private String formula2;

    /**
     * Defaults are computed through the same codecs used for parsing and writing, so the != checks
     * in writeTo compare like with like.
     */
    public static final int DEFAULT_TYPE = NumberingTypeCodec.parse("none");
    public static final int DEFAULT_ERROR_STYLE = ErrorStyleCodec.parseErrorStyle("stop");
    public static final int DEFAULT_IME_MODE = ImeModeValue.parseValue("noControl");
    public static final int DEFAULT_OPERATOR = OperatorEnum.toIndex("between");
    /**
     * Indexes 0 to 12 name attributes and 13 and 14 name the formula child elements; the case
     * numbers in both handlers depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
        "type",
        "errorStyle",
        "imeMode",
        "operator",
        "allowBlank",
        "showDropDown",
        "showInputMessage",
        "showErrorMessage",
        "errorTitle",
        "error",
        "promptTitle",
        "prompt",
        "sqref",
        "formula1",
        "formula2"
    );

    public DataValidation(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                case 0:
                    validationType = NumberingTypeCodec.parse(value);
                    return true;
                case 1:
                    errorStyle = ErrorStyleCodec.parseErrorStyle(value);
                    return true;
                case 2:
                    imeMode = ImeModeValue.parseValue(value);
                    return true;
                case 3:
                    operator = OperatorEnum.toIndex(value);
                    return true;
                case 4:
                    allowBlank = ValueConverter.toBoolean(value);
                    return true;
                case 5:
                    showDropDown = ValueConverter.toBoolean(value);
                    return true;
                case 6:
                    showInputMessage = ValueConverter.toBoolean(value);
                    return true;
                case 7:
                    showErrorMessage = ValueConverter.toBoolean(value);
                    return true;
                case 8:
                    errorTitle = value;
                    return true;
                case 9:
                    error = value;
                    return true;
                case 10:
                    promptTitle = value;
                    return true;
                case 11:
                    prompt = value;
                    return true;
                case 12:
                    sqref = value;
                    return true;
                }
                return false;
            }
        });
        // Child elements are matched against the same table, and only indexes 13 and 14 are
        // accepted; any other child returns false.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                // Formula text may arrive as several text nodes; the first is read here and,
                // unless the element is empty, later nodes are appended in reading order until the
                // end element.
                case 13:
                    formula1 = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    // Append the remaining text until the end element (node type 15).
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        formula1 = StringUtil.concat(formula1, reader.readString());
                    }
                    break;
                // Same gathering as for formula1, stored in formula2.
                case 14:
                    formula2 = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    while (reader.getNodeType() != 15) {
                        reader.read();
                        formula2 = StringUtil.concat(formula2, reader.readString());
                    }
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public DataValidation() {
        initDefaults();
    }

    /**
     * The four booleans default to false and the text fields stay null, which is what lets writeTo
     * skip them.
     */
    private void initDefaults() {
        validationType = DEFAULT_TYPE;
        errorStyle = DEFAULT_ERROR_STYLE;
        imeMode = DEFAULT_IME_MODE;
        operator = DEFAULT_OPERATOR;
        allowBlank = false;
        showDropDown = false;
        showInputMessage = false;
        showErrorMessage = false;
    }

    /**
     Writes this element.
     @param namespacePrefix The prefix of the element.
     @param outputWriter The writer to write the element to.
     @param elementName The local name of the element.
     */
    @Override
    public void writeTo(final String namespacePrefix, final TransitionalUriWriter outputWriter, final String elementName) {
        outputWriter.addRelationship(namespacePrefix, elementName, null);
        // Coded attributes are turned back into names only when they differ from the default
        // codes, so an operator of "between" is never written.
        if (validationType != DEFAULT_TYPE) {
            outputWriter.setAttribute("type", NumberingTypeCodec.format(validationType));
        }

        if (errorStyle != DEFAULT_ERROR_STYLE) {
            outputWriter.setAttribute("errorStyle", ErrorStyleCodec.formatErrorStyle(errorStyle));
        }

        if (imeMode != DEFAULT_IME_MODE) {
            outputWriter.setAttribute("imeMode", ImeModeValue.formatValue(imeMode));
        }

        if (operator != DEFAULT_OPERATOR) {
            outputWriter.setAttribute("operator", OperatorEnum.toName(operator));
        }

        // Flags are written only when true, since false is their default.
        if (allowBlank) {
            outputWriter.setAttribute("allowBlank", allowBlank ? "1" : "0");
        }

        if (showDropDown) {
            outputWriter.setAttribute("showDropDown", showDropDown ? "1" : "0");
        }

        if (showInputMessage) {
            outputWriter.setAttribute("showInputMessage", showInputMessage ? "1" : "0");
        }

        if (showErrorMessage) {
            outputWriter.setAttribute("showErrorMessage", showErrorMessage ? "1" : "0");
        }

        // Text attributes are written only when present.
        if (errorTitle != null) {
            outputWriter.setAttribute("errorTitle", errorTitle);
        }

        if (error != null) {
            outputWriter.setAttribute("error", error);
        }

        if (promptTitle != null) {
            outputWriter.setAttribute("promptTitle", promptTitle);
        }

        if (prompt != null) {
            outputWriter.setAttribute("prompt", prompt);
        }

        // The range is written without a presence check, unlike the attributes above.
        outputWriter.setAttribute("sqref", sqref);
        // Formulas go out as child text elements under the ssml prefix after every attribute,
        // since attributes have to be set before child content is written.
        if (formula1 != null) {
            writeText("ssml", outputWriter, "formula1", formula1, true);
        }

        if (formula2 != null) {
            writeText("ssml", outputWriter, "formula2", formula2, true);
        }

        outputWriter.writeEndElement();
    }

}

/*
 * Converts ODF text field elements, read through the content handler's shared XmlReader, into
 * Word-style field node runs. convertField picks a converter by the index of the current element's
 * local name in FIELD_NAMES. Most converters walk the element's attributes with hasNext, keep the
 * ones they map and report the rest. They then build a field code and pass it to appendField or
 * appendComplexField, which write begin, code, separator, result and end nodes and skip the
 * element. Form fields become FormField nodes, and convertCheckBox is a second entry point that
 * writes into any composite.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.util.ValueHolder;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts supported ODF fields to Word fields in the document model.
 *
 * This class is an internal implementation detail.
 */
final class OdfFieldConverter {
    /**
     * One shared lookup table whose positions are the case labels used throughout the class.
     * Indexes 0–37 are the field element names dispatched by convertField. Later entries are
     * matched against attribute or child names, and 64–70 also serve as reference-format values.
     * Inserting, removing or reordering an entry shifts every index after it, so each switch in
     * this class would need renumbering.
     */
    private static final NameIndex FIELD_NAMES = new NameIndex("bookmark-ref", "editing-cycles", "editing-duration", "keywords", "subject", "description", "a", "database-display", "database-next", "database-row-number", "sequence", "file-name", "template-name", "variable-set", "variable-get", "page-number", "author-name", "author-initials", "initial-creator", "date", "time", "print-date", "print-time", "creation-date", "creation-time", "title", "modification-time", "modification-date", "creator", "paragraph-count", "character-count", "page-count", "word-count", "text-input", "drop-down", "user-defined", "alphabetical-index-mark", "user-field-get", "name", "data-style-name", "display", "num-format", "num-letter-sync", "database-name", "table-name", "table-type", "value", "condition", "column-name", "", "connection-resource", "boolean-value", "date-value", "string-value", "time-value", "fixed", "ref-name", "formula", "key1", "key2", "key1-phonetic", "key2-phonetic", "main-entry", "string-value-phonetic", "page", "number", "direction", "text", "chapter", "number-no-superior", "number-all-superior", "target-frame-name", "href", "style-name", "visited-style-name", "actuate", "show", "type", "currency", "value-type", "label", "page-adjust", "select-page", "time-adjust", "date-adjust");

    /**
     * Returns true when the current element's name sits at one of the first 38 table positions and
     * has been converted, and false for any other index so the caller can handle the element.
     * Paired names share a converter: print-date and print-time both become PRINTDATE,
     * creation-date and creation-time become CREATEDATE, and modification-time and
     * modification-date become SAVEDATE. The integer passed with each field code is a field type
     * handed unchanged to the created nodes. attributeMap2 and composite are only used by the
     * hyperlink branch.
     */
    static boolean convertField(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style, AttributeMap attributeMap2, CompositeNode composite) throws Exception {
        XmlReader reader = contentHandler.getReader();
        switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
            case 0:
                convertReference(contentHandler, paragraph, attrMap, style);
                return true;
            case 1:
                // In this group of document-property fields a text:fixed attribute is only
                // reported. The field itself is written with the element's text content as its
                // result.
                addFixedMarker(contentHandler, "text:editing-cycles");
                appendField(contentHandler, paragraph, 24, "REVNUM", attrMap, style);
                return true;
            case 2:
                convertEditTime(contentHandler, paragraph, attrMap, style);
                return true;
            case 3:
                addFixedMarker(contentHandler, "text:keywords");
                appendField(contentHandler, paragraph, 18, "KEYWORDS", attrMap, style);
                return true;
            case 4:
                addFixedMarker(contentHandler, "text:subject");
                appendField(contentHandler, paragraph, 16, "SUBJECT", attrMap, style);
                return true;
            case 5:
                addFixedMarker(contentHandler, "text:description");
                appendField(contentHandler, paragraph, 19, "COMMENTS", attrMap, style);
                return true;
            case 6:
                convertHyperlinkOrDraw(contentHandler, paragraph, attributeMap2, composite, attrMap, style);
                return true;
            case 7:
                convertDatabaseDisplay(contentHandler, paragraph, attrMap, style);
                return true;
            case 8:
                convertDatabaseNext(contentHandler, paragraph, attrMap, style);
                return true;
            case 9:
                convertDatabaseRowNumber(contentHandler, paragraph, attrMap, style);
                return true;
            case 10:
                convertSequence(contentHandler, paragraph, attrMap, style);
                return true;
            case 11:
                convertFileNameField(contentHandler, paragraph, attrMap, style);
                return true;
            case 12:
                convertPathField(contentHandler, paragraph, attrMap, style);
                return true;
            case 13:
                convertVariableSet(contentHandler, paragraph, attrMap, style);
                return true;
            case 14:
                convertVariableGet(contentHandler, paragraph, attrMap, style);
                return true;
            case 15:
                // The page number converter receives both the field type and the field code from
                // here.
                convertPageNumber(contentHandler, paragraph, 33, "PAGE", attrMap, style);
                return true;
            case 16:
                addFixedMarker(contentHandler, "text:author-name");
                appendField(contentHandler, paragraph, 60, "USERNAME", attrMap, style);
                return true;
            case 17:
                addFixedMarker(contentHandler, "text:author-initials");
                appendField(contentHandler, paragraph, 61, "USERINITIALS", attrMap, style);
                return true;
            case 18:
                addFixedMarker(contentHandler, "text:initial-creator");
                appendField(contentHandler, paragraph, 17, "AUTHOR", attrMap, style);
                return true;
            case 19:
                convertDateField(contentHandler, paragraph, "DATE", attrMap, style);
                return true;
            case 20:
                convertDateField(contentHandler, paragraph, "TIME", attrMap, style);
                return true;
            case 21:
            case 22:
                convertDateField(contentHandler, paragraph, "PRINTDATE", attrMap, style);
                return true;
            case 23:
            case 24:
                convertDateField(contentHandler, paragraph, "CREATEDATE", attrMap, style);
                return true;
            case 25:
                addFixedMarker(contentHandler, "text:title");
                appendField(contentHandler, paragraph, 15, "TITLE", attrMap, style);
                return true;
            case 26:
            case 27:
                convertDateField(contentHandler, paragraph, "SAVEDATE", attrMap, style);
                return true;
            case 28:
                addFixedMarker(contentHandler, "text:creator");
                appendField(contentHandler, paragraph, 20, "LASTSAVEDBY", attrMap, style);
                return true;
            case 29:
                convertSimpleField(contentHandler, paragraph, attrMap, style, "paragraph-count", 85, "DOCPROPERTY PARAGRAPHS");
                return true;
            case 30:
                convertSimpleField(contentHandler, paragraph, attrMap, style, "character-count", 85, "DOCPROPERTY CHARACTERSWITHSPACES");
                return true;
            case 31:
                convertSimpleField(contentHandler, paragraph, attrMap, style, "page-count", 26, "NUMPAGES");
                return true;
            case 32:
                convertSimpleField(contentHandler, paragraph, attrMap, style, "word-count", 27, "NUMWORDS");
                return true;
            case 33:
                convertTextInput(contentHandler, paragraph, attrMap, style);
                return true;
            case 34:
                convertDropDown(contentHandler, paragraph, attrMap, style);
                return true;
            case 35:
                convertUserDefined(contentHandler, paragraph, attrMap, style);
                return true;
            case 36:
                convertIndexMark(contentHandler, paragraph, reader);
                return true;
            case 37:
                convertUserField(contentHandler, paragraph, attrMap, style);
                return true;
            default:
                return false;
        }
    }

    /**
     * Keeps the name attribute as the variable name and reports data-style-name and display as
     * unsupported. Any other attribute is reported as an unexpected name. For example, name
     * "Total" gives the code DOCVARIABLE "Total", with the element's text as the result.
     */
    private static void convertUserField(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        String fieldName = "";
        while (reader.hasNext()) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 38:
                    fieldName = reader.getValue();
                    break;
                case 39:
                case 40:
                    // Display info attributes are reported as unsupported
                    contentHandler.reportUnsupported(1, false, "text:user-field-get");
                    break;
                default:
                    contentHandler.reportUnexpectedName("text:user-field-get", reader.getLocalName());
                    break;
            }
        }
        appendField(contentHandler, paragraph, 64, StringUtil.format("DOCVARIABLE \"{0}\"", fieldName), attrMap, style);
    }

    /**
     * The template-name element becomes field type 30. display defaults to name-and-extension, and
     * only display="full" gives the \p switch. Otherwise the code text is empty, and because
     * appendSimpleField drops empty text, the field gets no code run at all: only begin,
     * separator, result and end.
     */
    private static void convertPathField(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        String path = "full".equals(contentHandler.getReader().getAttribute("display", "name-and-extension")) ? "\\p" : "";
        appendField(contentHandler, paragraph, 30, path, attrMap, style);
    }

    /**
     * addFixedMarker runs first, while the reader still stands on the field element. The display
     * attribute defaults to name-and-extension and is turned into the code by
     * ConversionUtils.buildFilenameField.
     */
    private static void convertFileNameField(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        addFixedMarker(contentHandler, "text:file-name");
        String display = contentHandler.getReader().getAttribute("display", "name-and-extension");
        appendField(contentHandler, paragraph, 29, ConversionUtils.buildFilenameField(display), attrMap, style);
    }

    /**
     * num-format is reported with code 256, while num-letter-sync, database-name, table-name,
     * table-type and value are reported with code 1. No attribute value is kept, so the MERGEREC
     * code is fixed and only the result varies.
     */
    private static void convertDatabaseRowNumber(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        while (reader.hasNext()) {
            String localName = reader.getLocalName();
            switch (FIELD_NAMES.indexOf(localName)) {
                case 41:
                    contentHandler.reportUnsupported(256, false, "text:database-row-number");
                    break;
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                    contentHandler.reportUnsupported(1, false, "text:database-row-number");
                    break;
                default:
                    contentHandler.reportUnexpectedName("database-row-number", localName);
                    break;
            }
        }
        // collectText must come after the attribute loop because it moves the reader through the
        // element's child nodes. Its concatenated text becomes the field result.
        String rownum = collectText(contentHandler, "database-row-number");
        appendComplexField(contentHandler, paragraph, 44, "MERGEREC", rownum, attrMap, style, false);
    }

    /**
     * database-name, table-name, table-type and condition are reported as unsupported, and no
     * attribute value is kept. The NEXT field's result is the element's collected child text.
     */
    private static void convertDatabaseNext(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        while (reader.hasNext()) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 43:
                case 44:
                case 45:
                case 47:
                    contentHandler.reportUnsupported(1, false, "text:database-next");
                    break;
                default:
                    contentHandler.reportUnexpectedName("text:database-next", reader.getLocalName());
                    break;
            }
        }
        String text = collectText(contentHandler, "database-next");
        appendComplexField(contentHandler, paragraph, 41, "NEXT", text, attrMap, style, false);
    }

    /**
     * column-name is kept as the merge field name. data-style-name, database-name, table-name and
     * table-type are reported as unsupported. For example, column-name "City" gives the code
     * MERGEFIELD City, with the collected child text as the result.
     */
    private static void convertDatabaseDisplay(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        String columnName = null;
        while (reader.hasNext()) {
            String localName = reader.getLocalName();
            switch (FIELD_NAMES.indexOf(localName)) {
                case 39:
                case 43:
                case 44:
                case 45:
                    contentHandler.reportUnsupported(1, false, "text:database-display");
                    break;
                case 48:
                    columnName = reader.getValue();
                    break;
                default:
                    contentHandler.reportUnexpectedName("text:database-display", reader.getLocalName());
                    break;
            }
        }
        String text = collectText(contentHandler, "database-display");
        appendComplexField(contentHandler, paragraph, 59, StringUtil.format("MERGEFIELD {0}", columnName), text, attrMap, style, false);
    }

    /**
     * Walks the children of the named element through hasNextNamed and concatenates, in order, the
     * values of nodes that match table index 49. For example, two such nodes "12" and "3" give
     * "123". A connection-resource child is reported with the prefixed element name, such as
     * text:database-next. Any other child is skipped as a whole, so its descendants are not read.
     */
    private static String collectText(OdtContentHandler contentHandler, String elementName) {
        XmlReader reader = contentHandler.getReader();
        String result = "";
        while (reader.hasNextNamed(elementName, 7)) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 49:
                    result = StringUtil.format("{0}{1}", result, reader.getValue());
                    break;
                case 50:
                    contentHandler.reportUnsupported(1, true, StringUtil.format("text:{0}", elementName));
                    break;
                default:
                    contentHandler.getReader().skip();
                    break;
            }
        }
        return result;
    }

    /**
     * elementName is used only in reports, while fieldType decides whether num-format is kept. For
     * page-count with a num-format attribute, the code becomes NUMPAGES directly followed by the
     * string from ConversionUtils.buildNumberFormatSwitch; no separator is added here. The
     * paragraph and character counts, typed 85, report num-format instead.
     */
    private static void convertSimpleField(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style, String elementName, int fieldType, String fieldCode) {
        XmlReader reader = contentHandler.getReader();
        while (reader.hasNext()) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 41:
                    // The number format is only carried over to NUMPAGES and NUMWORDS
                    if (fieldType != 26 && fieldType != 27) {
                        contentHandler.reportUnsupported(256, false, elementName);
                        break;
                    }
                    fieldCode = StringUtil.format("{0}{1}", fieldCode, ConversionUtils.buildNumberFormatSwitch(reader.getValue()));
                    break;
                case 42:
                    contentHandler.reportUnsupported(1, false, elementName);
                    break;
                default:
                    contentHandler.reportUnexpectedName(elementName, reader.getLocalName());
                    break;
            }
        }
        appendField(contentHandler, paragraph, fieldType, fieldCode, attrMap, style);
    }

    /**
     * Attribute names are compared directly here rather than through FIELD_NAMES, and duration is
     * not a table entry. Any other attribute is passed over silently, unlike most converters,
     * which report unexpected names. The result is always an EDITTIME field of type 25.
     */
    private static void convertEditTime(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        while (reader.hasNext()) {
            String localName = reader.getLocalName();
            if ("data-style-name".equals(localName)) {
                contentHandler.reportUnsupported(256, false, "text:editing-duration");
            } else if ("duration".equals(localName) || "fixed".equals(localName)) {
                contentHandler.reportUnsupported(1, false, "text:editing-duration");
            }
        }
        appendField(contentHandler, paragraph, 25, "EDITTIME", attrMap, style);
    }

    /**
     * name is kept as the property name. data-style-name, value, boolean-value, date-value,
     * string-value, time-value and fixed are reported as unsupported, so the property's stored
     * value is not written. For example, name "Client" gives DOCPROPERTY "Client", with the
     * element's text as the result.
     */
    private static void convertUserDefined(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        String propertyName = "";
        while (reader.hasNext()) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 38:
                    propertyName = reader.getValue();
                    break;
                case 39:
                case 46:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                    contentHandler.reportUnsupported(1, false, "text:user-defined");
                    break;
                default:
                    contentHandler.reportUnexpectedName("text:user-defined", reader.getLocalName());
                    break;
            }
        }
        appendField(contentHandler, paragraph, 85, StringUtil.format("DOCPROPERTY \"{0}\"", propertyName), attrMap, style);
    }

    /**
     * Only the presence of the attribute is tested, so any value, even "false", triggers the
     * report. Every caller runs this before appendField, while the reader still stands on the
     * field element.
     */
    private static void addFixedMarker(OdtContentHandler contentHandler, String fieldName) {
        if (contentHandler.getReader().getAttribute("fixed", null) != null) {
            contentHandler.reportElementImport(1, false, fieldName, "text:fixed");
        }
    }

    /**
     * name becomes the sequence identifier. num-format and ref-name are reported with code 256,
     * and num-letter-sync and formula with code 1. For example, name "Figure" gives the code SEQ
     * Figure, with the element's text as the result.
     */
    private static void convertSequence(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        String params = "";
        while (reader.hasNext()) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 38:
                    params = reader.getValue();
                    break;
                case 41:
                case 56:
                    contentHandler.reportUnsupported(256, false, "text:sequence");
                    break;
                case 42:
                case 57:
                    contentHandler.reportUnsupported(1, false, "text:sequence");
                    break;
                default:
                    contentHandler.reportUnexpectedName("sequence", reader.getLocalName());
                    break;
            }
        }
        appendField(contentHandler, paragraph, 12, StringUtil.format("SEQ {0}", params), attrMap, style);
    }

    /**
     * Reads from the reader passed in. string-value becomes the entry text, and key1 and key2
     * become colon-separated sub-entries. The phonetic keys, main-entry and string-value-phonetic
     * are reported with code 256. For example, string-value "Apple" and key1 "Fruit" give XE
     * "Apple:Fruit"; adding key2 "Red" gives XE "Apple:Fruit:Red".
     */
    private static void convertIndexMark(OdtContentHandler contentHandler, Paragraph2 paragraph, XmlReader reader) {
        String entry = null;
        String key1 = null;
        String key2 = null;
        while (reader.hasNext()) {
            String value = reader.getValue();
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 53:
                    entry = value;
                    break;
                case 58:
                    key1 = value;
                    break;
                case 59:
                    key2 = value;
                    break;
                case 60:
                case 61:
                case 62:
                case 63:
                    contentHandler.reportUnsupported(256, false, "text:alphabetical-index-mark");
                    break;
                default:
                    contentHandler.reportUnexpectedName("alphabetical-index-mark", reader.getLocalName());
                    break;
            }
        }
        String key1Part = key1 != null ? StringUtil.format(":{0}", key1) : "";
        String key2Part = key2 != null ? StringUtil.format(":{0}", key2) : "";
        String fieldCode = StringUtil.format("XE \"{0}{1}{2}\"", entry, key1Part, key2Part);
        // The XE field is written as a begin node, a code run and a ToggleNode constructed with
        // false, with no separator or result. Unlike appendComplexField, these nodes get a fresh
        // AttributeMap, no style and no change-tracking info, and the reader is not skipped here.
        paragraph.addLast(new FieldBeginNode(contentHandler.getContext(), new AttributeMap(), 4));
        paragraph.addLast(new ImageElement(contentHandler.getContext(), fieldCode, new AttributeMap()));
        paragraph.addLast(new ToggleNode(contentHandler.getContext(), new AttributeMap(), 4, false));
    }

    /**
     * reference-format defaults to "text" and is looked up in the same table. page or number gives
     * PAGEREF name (type 37); direction gives REF name \p; text gives REF name (type 3). chapter
     * and the two superior-number forms are reported as unsupported values and produce no field.
     * For example, ref-name "Intro" with format page gives PAGEREF Intro. Any other value is
     * reported as unexpected.
     */
    private static void convertReference(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        String refFormat = contentHandler.getReader().getAttribute("reference-format", "text");
        String refName = (contentHandler.getReader().getAttribute("ref-name", ""));
        switch (FIELD_NAMES.indexOf(refFormat)) {
            case 64:
            case 65:
                appendField(contentHandler, paragraph, 37, StringUtil.format("PAGEREF {0}", refName), attrMap, style);
                break;
            case 66:
                appendField(contentHandler, paragraph, 3, StringUtil.format("REF {0} \\p", refName), attrMap, style);
                break;
            case 67:
                appendField(contentHandler, paragraph, 3, StringUtil.format("REF {0}", refName), attrMap, style);
                break;
            case 68:
            case 69:
            case 70:
                contentHandler.reportAttributeValue(256, "text:bookmark-ref", "text:reference-format", refFormat);
                break;
            default:
                contentHandler.reportUnexpectedName("text:reference-format", refFormat);
                break;
        }
    }

    /**
     * For the text prefix, the output is a begin node of type 88, a HYPERLINK code when there is
     * an href, a separator, the anchor content from CellCursor.appendAnchor, and an end node; each
     * helper returns at once for other prefixes. For the draw prefix, no field nodes are written.
     * Instead, href and the target frame are set as the handler's draw name and description only
     * around appendAnchor, then reset to null. The ValueHolders let readDrawAttributes return two
     * values.
     */
    private static void convertHyperlinkOrDraw(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attributeMap2, CompositeNode composite, AttributeMap attrMap, Style style) throws Exception {
        XmlReader reader = contentHandler.getReader();
        String prefix = reader.getPrefix();
        String href = "";
        String targetFrame = "";
        ValueHolder<String> hrefHolder = new ValueHolder<String>(href);
        ValueHolder<String> targetFrameHolder = new ValueHolder<String>(targetFrame);
        readDrawAttributes(contentHandler, reader, hrefHolder, targetFrameHolder);
        href = hrefHolder.get();
        targetFrame = targetFrameHolder.get();
        appendFixedTextBox(contentHandler, paragraph, attrMap, style, prefix);
        appendHyperlinkText(contentHandler, paragraph, attrMap, style, prefix, href, targetFrame);
        if ("draw".equals(prefix)) {
            contentHandler.setDrawName(href);
            contentHandler.setDrawDescription(targetFrame);
        }
        CellCursor.appendAnchor(contentHandler, paragraph, "a", attributeMap2, composite);
        if ("draw".equals(prefix)) {
            contentHandler.setDrawName(null);
            contentHandler.setDrawDescription(null);
        }
        appendFixedText(contentHandler, paragraph, attrMap, style, prefix);
    }

    /**
     * name, title, style-name, visited-style-name, actuate, show and type are reported with code
     * 256. target-frame-name is stored as read, while href goes through
     * ConversionUtils.normalizeFilePath first. If an attribute repeats, the last value wins
     * because each match overwrites its holder.
     */
    private static void readDrawAttributes(OdtContentHandler contentHandler, XmlReader reader,
                                           ValueHolder<String> hrefHolder, ValueHolder<String> targetFrameHolder) {
        while (reader.hasNext()) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 38:
                case 25:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                    contentHandler.reportUnsupported(256, false, "a");
                    break;
                case 71:
                    targetFrameHolder.set(reader.getValue());
                    break;
                case 72:
                    hrefHolder.set(ConversionUtils.normalizeFilePath(reader.getValue()));
                    break;
                default:
                    contentHandler.reportUnexpectedName("a", reader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Closes the hyperlink field opened by appendFixedTextBox with an end node of type 88. This is
     * written after the anchor content, so the content becomes the field's result.
     */
    private static void appendFixedText(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style, String prefix) {
        if (!"text".equals(prefix)) return;

        boolean fixed = "true".equals(contentHandler.getReader().getAttribute("fixed", null));
        ToggleNode toggleNode = new ToggleNode(contentHandler.getContext(), attrMap, 88, true);
        TrackedChangesParser.attachChangeInfo(contentHandler, toggleNode);
        appendFieldPart(contentHandler, paragraph, style, toggleNode, fixed);
    }

    /**
     * For example, href "target.odt" with target frame "_top" gives the code HYPERLINK
     * "target.odt" \t "_top"; without a target frame, only the quoted href is used. With no href,
     * no code run is written, but the separator still is, so the field keeps its begin, separator
     * and end structure.
     */
    private static void appendHyperlinkText(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style, String prefix, String href, String targetFrame) {
        if (!"text".equals(prefix)) return;

        if (StringUtils.hasText(href)) {
            String fieldCode = StringUtil.format("HYPERLINK \"{0}\"", href);
            if (StringUtils.hasText(targetFrame)) fieldCode = StringUtil.format("{0} \\t \"{1}\"", fieldCode, targetFrame);
            appendSimpleField(contentHandler, paragraph, fieldCode, attrMap, style);
        }

        boolean fixed = "true".equals(contentHandler.getReader().getAttribute("fixed", null));
        FieldSeparatorNode fieldSeparatorNode = new FieldSeparatorNode(contentHandler.getContext(), attrMap, 88);
        TrackedChangesParser.attachChangeInfo(contentHandler, fieldSeparatorNode);
        appendFieldPart(contentHandler, paragraph, style, fieldSeparatorNode, fixed);
    }

    /**
     * Opens the hyperlink field. The begin node is marked fixed only when the element's fixed
     * attribute is exactly "true", since appendFieldPart applies the flag to begin nodes.
     */
    private static void appendFixedTextBox(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style, String prefix) {
        if (!"text".equals(prefix)) return;

        FieldBeginNode beginNode = new FieldBeginNode(contentHandler.getContext(), attrMap, 88);
        boolean fixed = "true".equals(contentHandler.getReader().getAttribute("fixed", null));
        TrackedChangesParser.attachChangeInfo(contentHandler, beginNode);
        appendFieldPart(contentHandler, paragraph, style, beginNode, fixed);
    }

    /**
     * The name, display and string-value attributes are read through holders. When string-value
     * has no text, the element's text content becomes the value. Fields are written only when the
     * name has text and display is not "none". For example, name "x" with string-value "5" gives a
     * SET x "5" field with no result run, then a REF "x" field showing "5". Both take the fixed
     * flag from the element.
     */
    private static void convertVariableSet(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        String variableName = null;
        String value = null;
        String display = null;
        ValueHolder<String> variableNameHolder = new ValueHolder<String>(variableName);
        ValueHolder<String> valueHolder = new ValueHolder<String>(value);
        ValueHolder<String> displayHolder = new ValueHolder<String>(display);
        readVariableAttributes(contentHandler, reader, variableNameHolder, valueHolder, displayHolder);
        variableName = variableNameHolder.get();
        value = valueHolder.get();
        display = displayHolder.get();
        if (!StringUtils.hasText(value)) value = reader.getTextContent();

        if (StringUtils.hasText(variableName) && !"none".equals(display)) {
            boolean fixed = "true".equals(reader.getAttribute("fixed", null));
            appendComplexField(contentHandler, paragraph, 6, StringUtil.format("SET {0} \"{1}\"", variableName, value), "", attrMap, style, fixed);
            appendComplexField(contentHandler, paragraph, 3, StringUtil.format("REF \"{0}\"", variableName), value, attrMap, style, fixed);

            Document2 document = contentHandler.getContext();
            int i = document.getEnumerator().getNameTable().indexOf(variableName);

            // Add a start/end pair for the variable name when the document does not know it yet
            if (i == -1) {
                paragraph.addLast(new NamedNode(document, variableName));
                paragraph.addLast(new SmartArtNode(document, variableName));
            }
        }
    }

    /**
     * name, display and string-value fill the three holders; the plain value attribute is not used
     * as the value. data-style-name, value, boolean-value, date-value, time-value, formula,
     * currency and value-type are reported with code 1. Everything else is reported as an
     * unexpected name.
     */
    private static void readVariableAttributes(OdtContentHandler contentHandler, XmlReader reader,
                                               ValueHolder<String> variableNameHolder, ValueHolder<String> valueHolder, ValueHolder<String> displayHolder) {
        while (reader.hasNext()) {
            String value = reader.getValue();
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 38:
                    variableNameHolder.set(value);
                    break;
                case 40:
                    displayHolder.set(value);
                    break;
                case 53:
                    valueHolder.set(value);
                    break;
                case 39:
                case 46:
                case 51:
                case 52:
                case 54:
                case 57:
                case 78:
                case 79:
                    contentHandler.reportUnsupported(1, false, "text:variable-set");
                    break;
                default:
                    contentHandler.reportUnexpectedName("variable-set", reader.getLocalName());
                    break;
            }
        }
    }

    /**
     * name is kept, and data-style-name and display are reported with code 256; other attributes
     * are passed over silently. Without a name, the method returns before writing anything.
     * Otherwise, for example, name "x" gives REF "x", with the element's text as the result and
     * the fixed flag taken from the element.
     */
    private static void convertVariableGet(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        String name = null;
        while (reader.hasNext()) {
            String localName = reader.getLocalName();
            if ("name".equals(localName)) {
                name = reader.getValue();
            } else if ("data-style-name".equals(localName) || "display".equals(localName)) {
                contentHandler.reportUnsupported(256, false, "text:variable-get");
            }
        }
        if (!StringUtils.hasText(name)) return;

        boolean fixed = "true".equals(reader.getAttribute("fixed", null));
        appendComplexField(contentHandler, paragraph, 3, StringUtil.format("REF \"{0}\"", name), reader.getTextContent(), attrMap, style, fixed);
    }

    /**
     * Writes a field of type 70 in this order: begin, the FORMTEXT code run, the FormField node, a
     * separator, the normalized inner text as the result run, and an end node. The FormField gets
     * height 0 and its label from the description attribute. When attrMap is null, the paragraph's
     * properties are used for every node. Style and change info are applied only to the two text
     * runs, not to the begin, separator or end nodes.
     */
    private static void convertTextInput(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) throws Exception {
        if (attrMap == null) attrMap = paragraph.getParagraphProperties();
        FormField formField = new FormField(contentHandler.getContext(), new PropertyStore(), attrMap);
        formField.getFieldData().setHeight(0);
        formField.getFieldData().setLabel(contentHandler.getReader().getAttribute("description", null));

        Document2 document = contentHandler.getContext();
        paragraph.addLast(new FieldBeginNode(document, attrMap, 70));
        appendSimpleField(contentHandler, paragraph, "FORMTEXT", attrMap, style);
        paragraph.addLast(formField);
        paragraph.addLast(new FieldSeparatorNode(document, attrMap, 70));
        // The inner text is XML-escaped before normalizeText parses it. The resulting plain text
        // becomes the form field's displayed result.
        appendSimpleField(contentHandler, paragraph, normalizeText(XmlReaderFactory.escapeXml(contentHandler.getReader().getInnerText())), attrMap, style);
        paragraph.addLast(new ToggleNode(document, attrMap, 70, true));
    }

    /**
     * Collapses white space in the given markup and turns its line-break, tab and space elements into plain text.
     */
    private static String normalizeText(String value) throws Exception {
        // Carriage returns, line feeds and tabs in the source all become spaces first. As a
        // result, only the line-break, tab and s elements can produce breaks, tabs or runs of
        // spaces in the output.
        value = StringUtil.replace(value, '\r', ' ');
        value = StringUtil.replace(value, '\n', ' ');
        value = StringUtil.replace(value, '\t', ' ');
        if (!StringUtils.isNullOrEmpty(value)) value = StringUtil.trim(value);
        // The loop repeats until a pass changes nothing. For example, "a    b" becomes "a  b" and
        // then "a b". Runs of spaces between elements are collapsed the same way.
        while (!StringUtil.equals(value, value.replace("  ", " "))) {
            value = value.replace("  ", " ");
        }
        StringBuilder sb = new StringBuilder();
        String tempTag = "fake";
        String xmlns = "uri";
        // Wrapping the value in one root element that declares the text prefix lets a fragment
        // with several top-level nodes and prefixed elements parse as a single document. Only the
        // root's direct children are visited below, so nested elements are not descended into.
        Document xmlDoc = XmlReaderFactory.parseXml(new StringBuilder("<").append(tempTag).append(" xmlns:text=\"").append(xmlns).append("\">").append(value).append("</").append(tempTag).append(">").toString(), true);
        NodeList nodes = xmlDoc.getFirstChild().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Nodes of type 4 add their value as written. Nodes of type 1 are then handled by
            // their local name.
            if (XmlReaderFactory.isNodeType(node, 4))
                ArchiveUtil.appendTo(sb, node.getNodeValue());
            if (XmlReaderFactory.isNodeType(node, 1)) {
                if ("line-break".equals(node.getLocalName())) ArchiveUtil.appendTo(sb, Defaults.LINE_BREAK);
                if ("tab".equals(node.getLocalName())) ArchiveUtil.appendTo(sb, Defaults.TAB);
                // For example, text:s with text:c="3" appends three spaces, and without text:c it
                // appends one. A non-numeric count makes Integer.parseInt throw
                // NumberFormatException out of this method. Elements with any other local name add
                // nothing.
                if ("s".equals(node.getLocalName())) {
                    Attr count = (Attr) node.getAttributes().getNamedItem("text:c");
                    int repeat = 1;
                    if (count != null) repeat = Integer.parseInt(count.getNodeValue());
                    for (int j = 0; j < repeat; j++)
                        ArchiveUtil.appendTo(sb, Defaults.SPACE);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Writes begin node type 83, the FORMDROPDOWN code run, the FormField node and a ToggleNode
     * constructed with false, with no separator or result. These nodes are added before the
     * children are read. The same FormField object is filled in afterwards, so its items and
     * selection are complete only once the loop below ends.
     */
    private static void convertDropDown(OdtContentHandler contentHandler, Paragraph2 paragraph, AttributeMap attrMap, Style style) {
        if (attrMap == null) attrMap = paragraph.getParagraphProperties();
        Document2 document = contentHandler.getContext();
        FormField formField = new FormField(document, new PropertyStore(), attrMap);
        paragraph.addLast(new FieldBeginNode(document, attrMap, 83));
        appendSimpleField(contentHandler, paragraph, "FORMDROPDOWN", attrMap, style);
        paragraph.addLast(formField);
        paragraph.addLast(new ToggleNode(document, attrMap, 83, false));

        XmlReader reader = contentHandler.getReader();
        // A child matched by index 49 has its value passed to selectOption. Each label child adds
        // its value attribute as an item, empty when absent, until 25 items exist. Each further
        // label only triggers the warning, so 30 labels keep the first 25 and report five times.
        // Any other child is skipped whole.
        while (reader.hasNextNamed("drop-down", 7)) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 49:
                    formField.selectOption(reader.getValue());
                    break;
                case 80:
                    if (formField.getItems().getCount() < 25) {
                        formField.getItems().add(reader.getAttribute("value", ""));
                    } else {
                        String warningText = "The first 25 elements in a dropdown form field have been imported to Aspose.Word model only. There can be a maximum of 25 items in a dropdown form field in OOXML and Aspose.Word model.";
                        contentHandler.report(1, warningText);
                    }
                    break;
                default:
                    contentHandler.getReader().skip();
                    break;
            }
        }
    }

    /**
     * When attrMap is null, the nearest Paragraph2 ancestor's properties are used, or a new map if
     * there is none. The box is checked only when the label equals "checked". Size is the larger
     * of X and Y rounded, so X 12.4 and Y 13.6 give 14. Scale takes the result of comparing X with
     * Y. The nodes are begin type 71, the FORMCHECKBOX code run, the FormField, a separator and an
     * end node, with no result text.
     */
    static void convertCheckBox(OdtContentHandler contentHandler, CompositeNode composite, LabelPair labelPair, AttributeMap attrMap, Style style) {
        if (attrMap == null) {
            Paragraph2 paragraph = ArchiveUtil.findAncestor(composite, Paragraph2.class);
            attrMap = paragraph != null ? paragraph.getParagraphProperties() : new AttributeMap();
        }
        FormField formField = new FormField(contentHandler.getContext(), new PropertyStore(), attrMap);
        if (StringUtils.hasText(labelPair.getLabel()) && "checked".equals(labelPair.getLabel())) {
            formField.setChecked(true);
        }
        formField.setSize(MathUtil.roundToInt(Math.max(labelPair.getX(), labelPair.getY())));
        formField.setScale(DoubleComparer.compareDoubles(labelPair.getX(), labelPair.getY()));
        composite.addLast(new FieldBeginNode(contentHandler.getContext(), attrMap, 71));
        appendSimpleField(contentHandler, composite, "FORMCHECKBOX", attrMap, style);
        composite.addLast(formField);
        composite.addLast(new FieldSeparatorNode(contentHandler.getContext(), attrMap, 71));
        composite.addLast(new ToggleNode(contentHandler.getContext(), attrMap, 71, true));
        // The description is placed after the field only when X minus 8.5 is not negative, and
        // that difference is the width it is trimmed to. For example, X 20 gives a width of 11.5,
        // while X 5 gives -3.5 and the description is left out.
        if (StringUtils.hasText(labelPair.getDescription())) {
            double left = labelPair.getX() - 8.5d;
            if (left < 0) return;
            ImageElement textNode = (ImageElement) composite.addLast(new ImageElement(contentHandler.getContext(), labelPair.getDescription()));
            trimTextToWidth(textNode, left);
        }
    }

    /**
     * Drops trailing characters until the text is narrower than the given width; removes the node if nothing is left.
     */
    private static void trimTextToWidth(ImageElement textNode, double width) {
        // Metrics are built once from the node's font name, size and bold flag. Each pass removes
        // the node if its text is blank, and stops if the measured width is strictly below the
        // limit. Otherwise it replaces the text with StringUtil.substring(text, length - 1) and
        // measures again. Text exactly as wide as the limit is therefore still shortened.
        ClipPath textMetrics = textNode.getDocument().getTextProperties().createMetrics(textNode.getFontInfo().getName(), (float) textNode.getFontInfo().getSize(), textNode.getFontInfo().isBold());
        while (true) {
            if (StringUtil.isBlank(textNode.getText())) {
                textNode.remove();
                return;
            }
            float measuredWidth = textMetrics.measureWidth(textNode.getText());
            if (measuredWidth < width) return;
            textNode.setText(StringUtil.substring(textNode.getText(), textNode.getText().length() - 1));
        }
    }

    /**
     * num-format, page-adjust and select-page are reported with code 256, and num-letter-sync and
     * fixed with code 1. The field is written with type 33 and the given code, with the element's
     * text as the result.
     */
    private static void convertPageNumber(OdtContentHandler contentHandler, Paragraph2 paragraph, int pageField, String fieldCode, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        while (reader.hasNext()) {
            String localName = reader.getLocalName();
            switch (FIELD_NAMES.indexOf(localName)) {
                case 41:
                case 81:
                case 82:
                    contentHandler.reportUnsupported(256, false, "text:page-number");
                    break;
                case 42:
                case 55:
                    contentHandler.reportUnsupported(1, false, "text:page-number");
                    break;
                default:
                    contentHandler.reportUnexpectedName("page-number", localName);
                    break;
            }
        }
        appendField(contentHandler, paragraph, 33, fieldCode, attrMap, style);
    }

    /**
     * The element's prefixed name is built before the loop because getLocalName returns attribute
     * names during the walk. For example, print-time elements are reported as text:print-time
     * while their code is PRINTDATE. data-style-name is kept, and fixed="true" sets the fixed
     * flag. date-value and time-value are reported with code 1, and time-adjust and date-adjust
     * with code 256.
     */
    private static void convertDateField(OdtContentHandler contentHandler, Paragraph2 paragraph, String fieldName, AttributeMap attrMap, Style style) {
        XmlReader reader = contentHandler.getReader();
        String localName = StringUtil.format("text:{0}", reader.getLocalName());
        String dataStyleName = null;
        boolean fixed = false;
        while (reader.hasNext()) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 39:
                    dataStyleName = reader.getValue();
                    break;
                case 52:
                case 54:
                    contentHandler.reportUnsupported(1, false, localName);
                    break;
                case 55:
                    fixed = "true".equals(reader.getValue());
                    break;
                case 83:
                case 84:
                    contentHandler.reportUnsupported(256, false, localName);
                    break;
                default:
                    contentHandler.reportUnexpectedName("*-date or *-time", reader.getLocalName());
                    break;
            }
        }
        String dateTimeFormat = "";
        // The data style is looked up in the table state. When a TextStyleBuilder2 is found, its
        // format, if any, is applied to attrMap and its pattern becomes a \@ switch. For example,
        // DATE with the pattern dd.MM.yyyy gives DATE \@ "dd.MM.yyyy". With no style found, the
        // code is just the field name. The field type comes from NodePredicate.fieldTypeOf.
        TextStyleBuilder2 builder = (TextStyleBuilder2) contentHandler.getTableState().lookup(dataStyleName, null, contentHandler.isSkipping(), true);
        if (builder != null) {
            if (builder.getFormat() != null) builder.getFormat().apply(attrMap);
            dateTimeFormat = StringUtil.format(" \\@ \"{0}\"", builder.getPattern());
        }
        String text = reader.getTextContent();
        String params = StringUtil.format("{0}{1}", fieldName, dateTimeFormat);
        appendComplexField(contentHandler, paragraph, NodePredicate.fieldTypeOf(fieldName), params, text, attrMap, style, fixed);
    }

    /**
     * The result is the element's text content, read here before appendComplexField skips the
     * element. The fixed flag is always false on this path.
     */
    private static void appendField(OdtContentHandler contentHandler, Paragraph2 paragraph, int fieldType, String fieldCode, AttributeMap attrMap, Style style) {
        appendComplexField(contentHandler, paragraph, fieldType, fieldCode, contentHandler.getReader().getTextContent(), attrMap, style, false);
    }

    /**
     * Writes five parts in order: begin, code run, separator, result run, and an end ToggleNode
     * constructed with true. When the code or result has no text, its run is omitted, but the
     * begin, separator and end nodes are always written. Only the begin node carries the fixed
     * flag. The final skip moves the reader past the element, so callers read attributes and text
     * before calling this.
     */
    private static void appendComplexField(OdtContentHandler contentHandler, Paragraph2 paragraph, int fieldType, String fieldCode, String resultText, AttributeMap attrMap, Style style, boolean fixed) {
        if (attrMap == null) attrMap = paragraph.getParagraphProperties();
        FieldBeginNode fieldBeginNode = new FieldBeginNode(contentHandler.getContext(), attrMap, fieldType);
        FieldSeparatorNode separatorNode = new FieldSeparatorNode(contentHandler.getContext(), attrMap, fieldType);
        appendFieldPart(contentHandler, paragraph, style, fieldBeginNode, fixed);
        appendSimpleField(contentHandler, paragraph, fieldCode, attrMap, style);
        appendFieldPart(contentHandler, paragraph, style, separatorNode, fixed);
        appendSimpleField(contentHandler, paragraph, resultText, attrMap, style);
        appendFieldPart(contentHandler, paragraph, style, new ToggleNode(contentHandler.getContext(), attrMap, fieldType, true), fixed);
        contentHandler.getReader().skip();
    }

    /**
     * The fixed flag is set only on begin nodes. Style is applied before the node is appended, and
     * change info is attached after it is in the paragraph.
     */
    private static void appendFieldPart(OdtContentHandler contentHandler, Paragraph2 paragraph, Style style, FieldPart fieldPart, boolean fixed) {
        if (fieldPart instanceof FieldBeginNode)
            fieldPart.setFixed(fixed);
        OdtContentHandler.applyStyle(fieldPart, style);
        paragraph.addLast(fieldPart);
        TrackedChangesParser.attachChangeInfo(contentHandler, fieldPart);
    }

    /**
     * When hasText is false for the text, nothing is added. Otherwise a run with the given
     * attributes and style is appended and change info attached. The parent is a CompositeNode so
     * that convertCheckBox can write into containers other than a paragraph.
     */
    private static void appendSimpleField(OdtContentHandler contentHandler, CompositeNode parent, String text, AttributeMap attrMap, Style style) {
        if (!StringUtils.hasText(text)) return;
        ImageElement fieldCode = new ImageElement(contentHandler.getContext(), text, attrMap);
        OdtContentHandler.applyStyle(fieldCode, style);
        parent.addLast(fieldCode);
        TrackedChangesParser.attachChangeInfo(contentHandler, fieldCode);
    }
}

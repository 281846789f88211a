/*
 * Parses the children of a mailMerge element into FieldOptions. A shared NameIndex maps each local
 * name to a case number. An odso child goes to readOdso, which fills the TableSettings from
 * settings.getFormat() and hands fieldMapData and recipientData to readFieldMap and
 * readRecipientData. Every method uses the single OoxmlAttributeReader from writer.getStyles(), so
 * each nested loop advances the same reader position. When writer.isNested() is true, several
 * values come from an id attribute resolved through writer.resolveName instead of the val
 * attribute.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.CodepageUtil;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

abstract class MailMergeReader
{
    /**
     * The order of the names fixes the case numbers used by every switch below: index 0 is
     * activeRecord, 17 is active and 35 is name. Inserting or reordering a name shifts every later
     * case. Names whose index has no case fall to the default branch and are skipped.
     */
    private static final NameIndex elementNames = new NameIndex(
        "activeRecord", "addressFieldName", "checkErrors", "connectString",
        "dataSource", "dataType", "destination", "doNotSuppressBlankLines",
        "headerSource", "linkToQuery", "mailAsAttachment", "mailSubject",
        "mainDocumentType", "odso", "query", "viewMergedData",
        "defaultSQL", "active", "column", "uniqueTag", "hash",
        "colDelim", "fHdr", "fieldMapData", "recipientData", "src",
        "table", "type", "jdsoType", "udl", "filter", "sort",
        "dynamicAddress", "lid", "mappedName", "name"
    );

    /**
     * Reads the mailMerge element body.
     */
    final void readMailMergeBody(NodeWriter2 writer, FieldOptions settings) throws Exception
    {
        OoxmlAttributeReader reader = writer.getStyles();
        // The value 1 is set before the loop so it remains when no mainDocumentType child appears;
        // case 12 overwrites it.
        settings.setMainDocumentType(1);

        // The loop runs while seekElement finds another child inside mailMerge.
        while (reader.seekElement("mailMerge"))
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                case 0: // activeRecord
                    settings.setActiveRecord(reader.readIntValue());
                    break;

                case 1: // addressFieldName
                    settings.setAddressFieldName(reader.getAttributeValue("val", null));
                    break;

                case 2: // checkErrors
                    settings.setCheckErrors(reader.readIntValue());
                    break;

                case 3: // connectString
                    settings.setConnectString(reader.getAttributeValue("val", null));
                    break;

                case 4: // dataSource
                    // In nested mode the id attribute is resolved to a name; otherwise the raw val
                    // string is stored. headerSource follows the same rule.
                    settings.setDataSource(writer.isNested()
                        ? writer.resolveName(reader.getAttributeValue("id", null))
                        : reader.getAttributeValue("val", null));
                    break;

                case 5: // dataType
                    settings.setDataType(MailMergeNames.parseContactFieldGroup(reader.getAttributeValue("val", null)));
                    break;

                case 6: // destination
                    settings.setDestination(MailMergeNames.parseMailMergeTarget(reader.getAttributeValue("val", null)));
                    break;

                case 7: // doNotSuppressBlankLines
                    settings.setDoNotSuppressBlankLines(reader.readBoolValue());
                    break;

                case 8: // headerSource
                    settings.setHeaderSource(writer.isNested()
                        ? writer.resolveName(reader.getAttributeValue("id", null))
                        : reader.getAttributeValue("val", null));
                    break;

                case 9: // linkToQuery
                    settings.setLinkToQuery(reader.readBoolValue());
                    break;

                case 10: // mailAsAttachment
                    settings.setMailAsAttachment(reader.readBoolValue());
                    break;

                case 11: // mailSubject
                    settings.setMailSubject(reader.getAttributeValue("val", null));
                    break;

                case 12: // mainDocumentType
                    settings.setMainDocumentType(MailMergeNames.parseMainDocumentType(reader.getAttributeValue("val", null)));
                    break;

                case 13: // odso
                    // odso data goes into the TableSettings returned by getFormat(), not into the
                    // FieldOptions fields.
                    readOdso(writer, settings.getFormat());
                    break;

                case 14: // query
                    settings.setQuery(reader.getAttributeValue("val", null));
                    break;

                case 15: // viewMergedData
                    settings.setViewMergedData(reader.readBoolValue());
                    break;

                case 16: // defaultSQL
                    // defaultSQL is consumed and discarded, like unrecognised elements.
                    reader.skipElement();
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Parses a recipientData element.
     */
    protected void readRecipientData(NodeWriter2 writer, TableSettings tableAttrs) throws Exception
    {
        OoxmlAttributeReader reader = writer.getStyles();
        // One CellSettings is built per recipientData element and appended to the cell list only
        // after its loop ends. A recipientData with no recognised children therefore still adds a
        // default entry.
        CellSettings cellAttrs = new CellSettings();

        while (reader.seekElement("recipientData"))
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                case 17: // active
                    cellAttrs.setVisible(reader.readBoolValue());
                    break;

                case 18: // column
                    cellAttrs.setColumn(reader.readIntValue());
                    break;

                case 19: // uniqueTag
                    // In nested mode the val text is decoded with ArchiveUtil.decodeBytes;
                    // otherwise the string is encoded through the CharsetInfo instance.
                    if (writer.isNested())
                        cellAttrs.setData(ArchiveUtil.decodeBytes(reader.getAttributeValue("val", null)));
                    else
                        cellAttrs.setData(CharsetInfo.getInstance().encode(reader.getAttributeValue("val", null)));
                    break;

                case 20: // hash
                    cellAttrs.setLength(reader.readIntValue());
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }

        tableAttrs.getCells().add(cellAttrs);
    }

    private void readOdso(NodeWriter2 writer, TableSettings settings) throws Exception
    {
        OoxmlAttributeReader reader = writer.getStyles();

        while (reader.seekElement("odso"))
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                case 21: // colDelim
                    // The integer is cast straight to a char, so a val of 44 yields ','.
                    settings.setFillCharacter((char) reader.readIntValue());
                    break;

                case 22: // fHdr
                    settings.setHidden(reader.readBoolValue());
                    break;

                case 23: // fieldMapData
                    readFieldMap(writer, settings);
                    break;

                case 24: // recipientData
                    // Each recipientData appends its own entry to the same settings, so several
                    // elements give several cells in document order.
                    readRecipientData(writer, settings);
                    break;

                case 25: // src
                    settings.setCaption(writer.isNested()
                        ? HyperlinkUtil.toUri(writer.resolveName(reader.getAttributeValue("id", null)))
                        : reader.getAttributeValue("val", null));
                    break;

                case 26: // table
                    settings.setTableName(reader.getAttributeValue("val", null));
                    break;

                case 27: // type
                // type and jdsoType go through the same parser into the same setter, so the later
                // of the two wins.
                case 28: // jdsoType
                    settings.setSpacing(MailMergeNames.parseFieldType(reader.getAttributeValue("val", null)));
                    break;

                case 29: // udl
                    settings.setSuffix(reader.getAttributeValue("val", null));
                    break;

                case 30: // filter
                case 31: // sort
                    // filter and sort are consumed without storing anything.
                    reader.skipElement();
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Parses a fieldMapData element.
     */
    private static void readFieldMap(NodeWriter2 writer, TableSettings settings)
    {
        OoxmlAttributeReader reader = writer.getStyles();
        // As in readRecipientData, one ColumnDefinition is built per fieldMapData and added after
        // its children are read.
        ColumnDefinition dataFieldAttrs = new ColumnDefinition();

        while (reader.seekElement("fieldMapData"))
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                // Cases 18 and 27 are the same indices used for column and type elsewhere, because
                // all methods share one NameIndex.
                case 18: // column
                    dataFieldAttrs.setColumn(reader.readIntValue());
                    break;

                case 27: // type
                    dataFieldAttrs.setType(MailMergeNames.parseDataSourceFlag(reader.getAttributeValue("val", null)));
                    break;

                case 32: // dynamicAddress
                    dataFieldAttrs.setLocked(reader.readBoolValue());
                    break;

                case 33: // lid
                    String localeName = reader.getAttributeValue("val", null);
                    // In nested mode the value is parsed as a locale id; otherwise a locale name
                    // is mapped to its id.
                    dataFieldAttrs.setLocaleId(writer.isNested()
                        ? CodepageUtil.parseLocaleId(localeName)
                        : CodepageUtil.localeIdFromName(localeName));
                    break;

                case 34: // mappedName
                    dataFieldAttrs.setMappedName(reader.getAttributeValue("val", null));
                    break;

                case 35: // name
                    dataFieldAttrs.setName(reader.getAttributeValue("val", null));
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }

        settings.getColumns().add(dataFieldAttrs);
    }
}

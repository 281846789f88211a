/*
 * Reads a table row's property element from an OOXML reader into a CellStyle. Each child element's
 * local name is looked up in tagNames, and its position picks the handler. The trHeight element
 * hands the reader to parseRowAttributes, which uses the last two names of the same list for its
 * attributes. When the settings ask to skip content, the whole element is finished without being
 * read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class TableRowParser
{
    private static final NameIndex tagNames = new NameIndex("cnfStyle", "divId", "wBefore", "wAfter", "gridBefore", "gridAfter", "cantSplit", "trHeight", "tblHeader", "tblCellSpacing", "jc", "annotation", "h-rule", "val");

    static void parseRowProperties(CellStyle rowStyle, NodeWriter2 builder)
    {
        OoxmlAttributeReader reader = builder.getReader();

        if (builder.getSettings().isSkipContent())
        {
            reader.finishElement();
            return;
        }

        String parentName = reader.getLocalName();

        // Iterates the children of the element the reader stood on when the call began; continue
        // inside the switch returns to this loop.
        while (reader.seekElement(parentName))
        {
            int tag = tagNames.indexOf(reader.getLocalName());

            switch (tag)
            {
                // cnfStyle and gridAfter are read past and dropped, and unknown children are
                // skipped as well.
                case 0:
                    reader.finishElement();
                    continue;
                case 1:
                    rowStyle.setProperty(5015, reader.readIntValue());
                    continue;
                // wBefore is stored twice, as the row's width-before and as property 4251.
                case 2:
                    {
                        int wBefore = reader.readWidth(null);
                        rowStyle.setWidthBefore(wBefore);
                        rowStyle.setProperty(4251, wBefore);
                    }
                    continue;
                case 3:
                    rowStyle.setWidthAfter(reader.readWidth(null));
                    continue;
                case 4:
                    rowStyle.setProperty(5104, reader.readIntValue());
                    continue;
                case 5:
                    reader.skipElement();
                    continue;
                case 6:
                    // cantSplit is stored inverted, so a true value sets property 4360 to false.
                    rowStyle.setProperty(4360, !reader.readBoolValue());
                    continue;
                case 7:
                    parseRowAttributes(rowStyle, reader);
                    continue;
                case 8:
                    rowStyle.setProperty(4040, reader.readBoolValue());
                    continue;
                case 9:
                    WidthValue spacing = reader.readWidthValue(null);

                    // Cell spacing is set only when a width value could be read.
                    if (spacing != null)
                    {
                        rowStyle.setProperty(4290, spacing);
                    }

                    continue;
                case 10:
                    String alignValue = reader.getAttributeValue("val", null);
                    rowStyle.setAlignment(Alignments.parseAlignment(alignValue, null));
                    continue;
                case 11:
                    WordAnnotationParser.readDeletion(builder, rowStyle);
                    continue;
                default:
                    reader.skipElement();
                    continue;
            }
        }
    }

    private static void parseRowAttributes(CellStyle rowStyle, OoxmlAttributeReader reader)
    {
        boolean hRuleFlag = false;
        boolean hValueFlag = false;

        while (reader.hasNextAttribute())
        {
            int tag = tagNames.indexOf(reader.getLocalName());

            switch (tag)
            {
                // h-rule sets hValueFlag and val sets hRuleFlag; any other attribute adds a
                // warning and is not applied.
                case 12:
                    rowStyle.setHeightRule(Alignments.parseHeightRule(reader.getValue()));
                    hValueFlag = true;
                    continue;
                case 13:
                    rowStyle.setHeightValue(reader.getValueAsInt());
                    hRuleFlag = true;
                    continue;
                default:
                    reader.addWarning(16777216, 13, 
                        StringUtil.format("Tag or attribute with name '{0}' is unexpected.", reader.getLocalName()));
                    continue;
            }
        }

        // A val without an h-rule resets the height rule to 0; for example, val 400 alone gives
        // height 400 with rule 0.
        if (hRuleFlag && !hValueFlag)
        {
            rowStyle.setHeightRule(0);
        }
    }
}

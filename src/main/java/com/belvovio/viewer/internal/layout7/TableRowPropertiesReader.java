/*
 * Reads the children of a table row's trPr element from an OOXML reader into a CellStyle.
 * readRowProperties loops with seekElement("trPr") and maps each child's local name to an index in
 * attributeNames. It stores the value under a numeric property key or through a style setter;
 * unknown children are skipped. The trHeight child goes to readRowHeightAttributes, which scans
 * its attributes and then stores one SpacingValue. When the writer's environment is marked
 * skipped, the element is finished and nothing is read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TableRowPropertiesReader
{
    /**
     * Index order gives the case numbers used in both switches. The last two names match only as
     * trHeight attributes; as child elements they fall to the default skip.
     */
    private static final NameIndex attributeNames = new NameIndex(
            "cnfStyle",
            "divId",
            "wBefore",
            "wAfter",
            "gridBefore",
            "gridAfter",
            "cantSplit",
            "trHeight",
            "tblHeader",
            "tblCellSpacing",
            "jc",
            "trPrChange",
            "del",
            "ins",
            "hidden",
            "hRule",
            "val");

    static void readRowProperties(NodeWriter2 writer, CellStyle style) 
    {
        OoxmlAttributeReader stylesReader = writer.getStyles();
        final ListState2 listState = writer.getOptions();
        if (writer.getEnvironment().isSkipped())
        {
            stylesReader.finishElement();
            return;
        }

        while (stylesReader.seekElement("trPr"))
        {
            switch (attributeNames.indexOf(stylesReader.getLocalName()))
            {
                case 0:  // "cnfStyle"
                    stylesReader.finishElement();
                    break;
                case 1:  // "divId"
                    style.setProperty(5015, stylesReader.readIntValue());
                    break;
                case 2:  // "wBefore"
                    // wBefore is stored twice: as the width before and under property 4251.
                    int val = stylesReader.readSpacing(listState);
                    style.setWidthBefore(val);
                    style.setProperty(4251, val);
                    break;
                case 3:  // "wAfter"
                    style.setWidthAfter(stylesReader.readSpacing(listState));
                    break;
                case 4:  // "gridBefore"
                    style.setProperty(5104, stylesReader.readIntValue());
                    break;
                case 5:  // "gridAfter"
                    style.setProperty(5105, stylesReader.readIntValue());
                    break;
                case 6:  // "cantSplit"
                    // Stored negated: cantSplit true becomes false under 4360.
                    style.setProperty(4360, !stylesReader.readBoolValue());
                    break;
                case 7:  // "trHeight"
                    readRowHeightAttributes(style, stylesReader, listState);
                    break;
                case 8:  // "tblHeader"
                    style.setProperty(4040, stylesReader.readBoolValue());
                    break;
                case 9:  // "tblCellSpacing"
                    PreferredWidth newSpacing;
                    // Property 4290 is set only when a measure was read; otherwise any earlier
                    // value stays.
                    if ((newSpacing = stylesReader.readOptionalMeasure(listState)) != null)
                    {
                        style.setProperty(4290, newSpacing);
                    }
                    break;
                case 10:  // "jc"
                    OoxmlAttributeReader reader2 = stylesReader;
                    // Reads the val attribute directly, with null as its default.
                    style.setAlignment(Alignments.parseHAlign(stylesReader.getAttributeValue("val", null), listState));
                    break;
                case 11:  // "trPrChange"
                    PropertyTarget.applyTrPrChange(writer, style);
                    break;
                case 12:  // "del"
                    // del and ins share one handler and differ only in the revision code, 1 and 0.
                    PropertyTarget.applyRevision(writer, style, 1);
                    break;
                case 13:  // "ins"
                    PropertyTarget.applyRevision(writer, style, 0);
                    break;
                case 14:  // "hidden"
                    // hidden is set to TRUE without reading the element's value.
                    style.setProperty(4520, Boolean.TRUE);
                    break;
                default:
                    stylesReader.skipElement();
                    break;
            }
        }
    }

    private static void readRowHeightAttributes(CellStyle style, OoxmlAttributeReader stylesReader, ListState2 listState)
    {
        // rule and height start at 0, so a trHeight without attributes still stores
        // SpacingValue(0, 0).
        int rule = 0;
        int height = 0;

        while (stylesReader.hasNextAttribute())
        {
            switch (attributeNames.indexOf(stylesReader.getLocalName()))
            {
                case 15: // "hRule"
                    rule = Alignments.parseHeightRule(stylesReader.getValue());
                    break;
                case 16: // "val"
                    // A val containing a space is ignored and leaves height at 0; val="400" is
                    // read through readIntMeasure.
                    if (!StringUtil.containsWithOptions(stylesReader.getValue(), " ", MatchOptions.ORDINAL))
                    {
                        height = stylesReader.readIntMeasure(listState);
                    }
                    break;
                default:
                    // Unknown attributes only add a warning, and the attribute scan continues.
                    stylesReader.addWarning(16777216,
                            9,
                            StringUtil.format("Unexpected attribute '{0}' is occurred while reading document, ignored.",
                                    stylesReader.getLocalName()));
                    break;
            }
        }

        style.setProperty(4120, new SpacingValue(rule, height));
    }
}

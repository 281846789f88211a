/*
 * Emits the RTF control words for one table row's properties through the WriterContext's writer.
 * writeRowProperties writes in a fixed order: row direction first, then one control word group per
 * stored key in the CellStyle's own order, then row height, then horizontal and vertical position.
 * The firstRow flag suppresses \trgaph and makes direction and height depend on their property
 * being explicitly set, while later rows always get them. Values are cast by key, so each key must
 * hold the type its case expects, or a ClassCastException follows.
 */
package com.belvovio.viewer.internal.layout7;

final class TableRowPropertiesWriter {
    /**
     * Supplies the output writer and the target format, and is also handed to
     * NodeHelper.writeBorder so borders land in the same stream.
     */
    private WriterContext context;
    private static boolean flag = false;

    TableRowPropertiesWriter(WriterContext context) {
        this.context = context;
    }

    final void writeRowProperties(CellStyle style, boolean firstRow) throws Exception {
        this.writeRowDirection(style, firstRow);

        // Properties are visited by index, so output order follows the style's storage order; keys
        // with no case write nothing.
        for (int i = 0; i < style.getCount(); i++) {
            int key = style.getKeyAt(i);
            Object value = style.getValueAt(i);
            switch(key) {
                case 4005:
                    this.context.getWriter().writeNumber("\\ts", (Integer)value);
                    break;
                case 4010:
                    int alignment = (Integer)value;
                    // For right-to-left rows the stored alignment goes through CellStyle.mirror
                    // before RtfTabCodes formats it.
                    if (style.isRtl()) {
                        alignment = CellStyle.mirror(alignment);
                    }

                    this.context.getWriter().writeControl(RtfTabCodes.formatRowAlignment(alignment));
                    break;
                case 4020:
                    // The first row gets no \trgaph, but the left padding below is written for
                    // every row.
                    if (!firstRow) {
                        this.context.getWriter().writeNumber("\\trgaph", (Integer)value);
                    }

                    this.context.getWriter().writeNumber("\\trpaddl", (Integer)value);
                    // Each padding value is followed by its unit word; in RTF a unit of 3 means
                    // twips.
                    this.context.getWriter().writeControl("\\trpaddfl3");
                    break;
                case 4040:
                    this.context.getWriter().writeFlag("\\trhdr", (Boolean)value);
                    break;
                case 4050:
                    // A null border value writes nothing, so no \trbrdr word is ever emitted
                    // without a border description from NodeHelper.writeBorder after it; the same
                    // holds for the five border keys below.
                    if (value != null) {
                        this.context.getWriter().writeControl("\\trbrdrt");
                        NodeHelper.writeBorder(this.context, (BorderInfo)value);
                    }
                    break;
                case 4060:
                    if (value != null) {
                        this.context.getWriter().writeControl("\\trbrdrl");
                        NodeHelper.writeBorder(this.context, (BorderInfo)value);
                    }
                    break;
                case 4070:
                    if (value != null) {
                        this.context.getWriter().writeControl("\\trbrdrb");
                        NodeHelper.writeBorder(this.context, (BorderInfo)value);
                    }
                    break;
                case 4080:
                    if (value != null) {
                        this.context.getWriter().writeControl("\\trbrdrr");
                        NodeHelper.writeBorder(this.context, (BorderInfo)value);
                    }
                    break;
                case 4090:
                    if (value != null) {
                        this.context.getWriter().writeControl("\\trbrdrh");
                        NodeHelper.writeBorder(this.context, (BorderInfo)value);
                    }
                    break;
                case 4100:
                    if (value != null) {
                        this.context.getWriter().writeControl("\\trbrdrv");
                        NodeHelper.writeBorder(this.context, (BorderInfo)value);
                    }
                    break;
                case 4150:
                    // A stored anchor value alone is not enough: it is written only when the style
                    // also reports an anchor, and the vertical anchor below works the same way.
                    if (style.hasHorizontalAnchor()) {
                        this.context.getWriter().writeControl(RtfTabCodes.formatHorizontalAnchor((Integer) value));
                    }
                    break;
                case 4160:
                    if (style.hasVerticalAnchor()) {
                        this.context.getWriter().writeControl(RtfTabCodes.formatVerticalAnchor((Integer) value));
                    }
                    break;
                case 4210:
                    // Each of the four frame text distances (4210, 4220, 4270, 4280) is written
                    // only when hasFrameText is true.
                    if (style.hasFrameText()) {
                        this.context.getWriter().writeNumber("\\tdfrmtxtLeft", (Integer) value);
                    }
                    break;
                case 4220:
                    if (style.hasFrameText()) {
                        this.context.getWriter().writeNumber("\\tdfrmtxtTop", (Integer) value);
                    }
                    break;
                case 4230:
                    // writeWidth writes the value together with its unit type word.
                    this.context.getWriter().writeWidth("\\trwWidth", "\\trftsWidth", (PreferredWidth)value);
                    break;
                case 4240:
                    this.context.getWriter().writeToggle("\\trautofit", (Boolean)value);
                    break;
                case 4250:
                    this.context.getWriter().writeNumber("\\trwWidthB", (Integer)value);
                    this.context.getWriter().writeControl("\\trftsWidthB3");
                    break;
                case 4260:
                    this.context.getWriter().writeNumber("\\trwWidthA", (Integer)value);
                    this.context.getWriter().writeControl("\\trftsWidthA3");
                    break;
                case 4270:
                    if (style.hasFrameText()) {
                        this.context.getWriter().writeNumber("\\tdfrmtxtRight", (Integer) value);
                    }
                    break;
                case 4280:
                    if (style.hasFrameText()) {
                        this.context.getWriter().writeNumber("\\tdfrmtxtBottom", (Integer) value);
                    }
                    break;
                case 4290:
                    // One PreferredWidth supplies all four sides; a raw value of 108 with type 3
                    // gives \trspdl108 \trspdfl3 and the same pair for right, top and bottom.
                    PreferredWidth width = (PreferredWidth)value;
                    this.context.getWriter().writeNumber("\\trspdl", width.getRawValue());
                    this.context.getWriter().writeNumber("\\trspdfl", width.getType());
                    this.context.getWriter().writeNumber("\\trspdr", width.getRawValue());
                    this.context.getWriter().writeNumber("\\trspdfr", width.getType());
                    this.context.getWriter().writeNumber("\\trspdt", width.getRawValue());
                    this.context.getWriter().writeNumber("\\trspdft", width.getType());
                    this.context.getWriter().writeNumber("\\trspdb", width.getRawValue());
                    this.context.getWriter().writeNumber("\\trspdfb", width.getType());
                    break;
                case 4300:
                    this.context.getWriter().writeNumber("\\trpaddt", (Integer)value);
                    this.context.getWriter().writeControl("\\trpaddft3");
                    break;
                case 4310:
                    this.context.getWriter().writeNumber("\\trpaddb", (Integer)value);
                    this.context.getWriter().writeControl("\\trpaddfb3");
                    break;
                case 4320:
                    this.context.getWriter().writeNumber("\\trpaddr", (Integer)value);
                    this.context.getWriter().writeControl("\\trpaddfr3");
                    break;
                case 4350:
                    if (style.hasFrameText()) {
                        // The stored value is negated before writing, and the same applies to
                        // \trkeep below.
                        this.context.getWriter().writeToggle("\\tabsnoovrlp", !(Boolean) value);
                    }
                    break;
                case 4360:
                    this.context.getWriter().writeFlag("\\trkeep", !(Boolean)value);
                    break;
                case 4500:
                    this.context.getWriter().writeNumber("\\tscbandsh", (Integer)value);
                    break;
                case 4510:
                    this.context.getWriter().writeNumber("\\tscbandsv", (Integer)value);
            }
        }

        this.writeRowHeight(style, firstRow);
        this.writeRowPosition(style);
    }

    private void writeRowDirection(CellStyle style, boolean firstRow) throws Exception {
        // Nothing is written for Word-format output; otherwise later rows always get \rtlrow or
        // \ltrrow, while the first row gets one only when property 4380 is set.
        if (!this.context.getFormat().isWordFormat() && (!firstRow || style.hasProperty(4380))) {
            this.context.getWriter().writeControl(style.isRtl() ? "\\rtlrow" : "\\ltrrow");
        }

    }

    private void writeRowHeight(CellStyle style, boolean firstRow) throws Exception {
        // Later rows always get a height; the first row only gets one when property 4120 is set.
        if (!firstRow || style.hasProperty(4120)) {
            // Rule 0 writes the height as it is and rule 1 negates it, since in RTF a positive
            // \trrh is a minimum and a negative one an exact height; e.g. 400 under rule 1 becomes
            // \trrh-400. Any other rule writes 0, which RTF reads as automatic.
            switch(style.getRowHeightRule()) {
                case 0:
                    this.context.getWriter().writeNumber("\\trrh", style.getRowHeight());
                    break;
                case 1:
                    this.context.getWriter().writeNumber("\\trrh", -style.getRowHeight());
                    break;
                default:
                    this.context.getWriter().writeNumber("\\trrh", 0);
            }

        }
    }

    private void writeRowPosition(CellStyle style) throws Exception {
        // Horizontal words are always emitted before vertical ones.
        this.writeHorizontalPosition(style);
        this.writeVerticalPosition(style);
    }

    private void writeVerticalPosition(CellStyle style) throws Exception {
        if (style.hasProperty(4190)) {
            // A negative offset selects \tposnegy, and the offset is passed on unchanged.
            this.context.getWriter().writeNumber(style.getVerticalOffset() < 0 ? "\\tposnegy" : "\\tposy", style.getVerticalOffset());
        }

        if (style.hasVerticalPosition()) {
            int verticalPositionType = style.getVerticalPositionType();
            // Types 0 and -1 produce no position word; -1 instead writes \tblind0\tblindtype3
            // unless property 4340 is set.
            if (verticalPositionType != 0 && verticalPositionType != -1) {
                this.context.getWriter().writeControl(RtfTabCodes.formatVerticalPosition(verticalPositionType));
            }

            if (verticalPositionType == -1 && !style.hasProperty(4340)) {
                this.context.getWriter().writeControl("\\tblind0\\tblindtype3");
            }
        }

    }

    private void writeHorizontalPosition(CellStyle style) throws Exception {
        if (style.hasProperty(4170)) {
            this.context.getWriter().writeNumber(style.getHorizontalOffset() < 0 ? "\\tposnegx" : "\\tposx", style.getHorizontalOffset());
        }

        if (style.hasHorizontalPosition()) {
            int horizontalPositionType = style.getHorizontalPositionType();
            // Only type 0 is skipped on this axis; there is no -1 handling here, unlike the
            // vertical side.
            if (horizontalPositionType != 0) {
                this.context.getWriter().writeControl(RtfTabCodes.formatHorizontalPosition(horizontalPositionType));
            }
        }

    }
}

/*
 * Decodes table formatting modifiers read from binary DOC data into table and cell style records.
 * The constructor builds a StrokeStyle handler around this instance, and invoke receives each
 * modifier with its type, argument and input stream, writing decoded values into whatever record
 * the records field currently points at. startTable creates a fresh SprmProcessor and sets the
 * root style, so it comes before modifiers that rely on that processor; applyProperties instead
 * points records at a FormatSet's run attributes. restoreRowState can switch records to a saved
 * cell mid-stream, which is why checkCellProperties points it back at the root before finishing
 * the width calculation.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

/**
 * Handles table formatting instances inside the binary DOC files.
 */
final class TableFormatReader extends AbstractDocReader implements RenderCallback
{
    /**
     * Cell style of the table being read.
     */
    private CellStyle rootProps;
    /**
     * Depth of the current table.
     */
    private int tableDepth;
    /**
     * Reader of the raw formatting instructions.
     */
    private StrokeStyle sprmHandler;
    /**
     * Processor of the table-level modifiers.
     */
    private SprmProcessor tableFormatter;

    /**
     * Initializes new instance of the table formatting element reader.
     *
     * @param parent Parent reader.
     */
    TableFormatReader(CellContext parent) throws Exception
    {
        super(parent);
        // The handler gets this instance together with the parent's document and column index.
        sprmHandler = new StrokeStyle(this, parent.document, parent.columnIndex);
    }

    /**
     * Applies the specified table formatting instructions to the table style.
     *
     * @param data   Raw formatting instructions to apply.
     * @param target Table style object to modify.
     */
    final void applyProperties(byte[] data, FormatSet target) throws Exception
    {
        // Both fields point into the target, so modifiers decoded during load land in its run
        // attributes, and applyShading can reach its table attributes through recordFactory.
        recordFactory = target;
        records = target.getRunAttrs();
        sprmHandler.load(data);
        // Key 4005 is dropped from the run attributes once loading is done, so it never carries
        // over into the target.
        target.getRunAttrs().remove(4005);
        // Finalize inner settings of the table style defined by this instance.
        target.setParaAttrs(resolveProperty(target.getRunAttrs(), target.getParaAttrs(), 4360));
        // Each override's base style is resolved the same way, but from key 4040 of that
        // override's own attributes.
        for (PageRun attribute : target.getOverrides().getItems())
        {
            attribute.setBaseStyle(resolveProperty(attribute.getAttrs(), attribute.getBaseStyle(), 4040));
        }
    }

    /**
     * Starts reading a table into the specified style.
     *
     * @param root Output object to modify.
     */
    final void startTable(CellStyle root)
    {
        records = root;
        rootProps = root;
        tableDepth = 0;
        // A new processor per table means column state from an earlier table is not reused; the
        // root also starts with key 4140 set to 1536 before any modifier can overwrite it.
        tableFormatter = new SprmProcessor(getOwnerContext().columnIndex);
        ((CellStyle) records).setAttr(4140, 1536);
    }

    /**
     * Checks that the cell properties of the root style are present and adjusts the table width.
     */
    final void checkCellProperties()
    {
        // records may still point at a saved cell chosen by restoreRowState, so it is reset to the
        // root first.
        records = rootProps;
        // The width is adjusted only when the root has a non-empty cell list; otherwise only a
        // warning is logged and the width stays as read.
        if (((CellStyle) records).getCells() != null && ((CellStyle) records).getCells().size() != 0)
        {
            adjustTableWidth();
            return;
        }
        logWarning("Cell properties is missing.");
    }

    /**
     * Handles a single formatting modifier.
     */
    @Override
    public final boolean invoke(int sprom, int type, int arg, BinaryReader input) throws Exception
    {
        // Modifiers of any type other than 5 are reported as handled, so the caller treats them
        // like processed ones.
        if (type != 5)
        {
            return true;
        }
        // Stored so that helpers such as readBorderDescriptor and applyShading read from the same
        // stream position.
        reader = input;

        // Exit quickly, if supporting such formatting is not needed.
        if (getOwnerContext().isInFrame() && !isSupportedOp(sprom))
        {
            return true;
        }

        // The table processor gets the first chance; when it takes the modifier, the switch below
        // is never reached. It is null before startTable.
        if (tableFormatter != null && tableFormatter.tryHandle(sprom, type, arg, input))
        {
            return true;
        }

        switch (sprom)
        {
            case 197:
                applyBorders(1);
                break;

            case 13315:
                {
                    // The read value is inverted, and the byte is consumed even when the column
                    // index is 257 or more and nothing is stored, which keeps the stream aligned.
                    boolean skip = !input.readBoolean();
                    if (getOwnerContext().columnIndex < 257)
                    {
                        records.setAttr(4360, skip);
                    }
                    break;
                }

            case 13316:
                // Only a byte of exactly 1 yields true; any other value yields false.
                records.setAttr(4040, input.readByte() == 1);
                break;

            case 13413:
                records.setAttr(4350, input.readByte() == 0);
                break;

            case 13414:
                {
                    boolean skip = !input.readBoolean();
                    records.setAttr(4360, skip);
                    break;
                }

            case 13436:
                // Masking gives an unsigned 0 to 255 value, so a byte of -1 is stored as 255.
                records.setAttr(3060, input.readByte() & 0xFF);
                break;

            case 13448:
                records.setAttr(4500, input.readByte() & 0xFF);
                break;

            case 13449:
                records.setAttr(4510, input.readByte() & 0xFF);
                break;

            case 13837:
                readPackedPair(4150, 4160);
                break;

            case 13845:
                records.setAttr(4240, input.readByte() == 1);
                break;

            case 13928:
                restoreRowState();
                break;

            case 21504:
                // The cast stores the value as an int rather than a short.
                records.setAttr(5101, (int) input.readInt16());
                break;

            case 21642:
                // The format code is set only when the current record is a CellStyle.
                if (records instanceof CellStyle)
                {
                    ((CellStyle) records).setFormatCode(input.readInt16());
                }
                break;

            case 22027:
                records.setAttr(4380, input.readInt16() != 0);
                break;

            case 22074:
                ((CellStyle) records).setFlagWord(input.readUInt16() & 0xFFFF);
                break;

            case 22116:
                records.setAttr(5111, input.readInt16() != 0);
                break;

            case 29706:
                {
                    // The first 16-bit value is read and discarded; only the second is decoded and
                    // stored.
                    input.readInt16();
                    records.setAttr(4140, CellStyle.decodeValue(input.readInt16()));
                    break;
                }

            case 29801:
                records.setAttr(5015, reader.readInt32());
                break;

            case 29817:
                records.setAttr(4400, input.readInt32());
                break;

            case 30241:
                finishRow();
                break;

            case 37895:
                {
                    // The sign code is 2 for zero, 0 for positive and 1 for negative, paired with
                    // the magnitude; for example -120 becomes sign 1 with 120, and since the short
                    // widens to int, -32768 gives 32768.
                    int sign;
                    short spacing = input.readInt16();
                    if (spacing == 0)
                    {
                        sign = 2;
                    }
                    else
                    {
                        if (spacing > 0)
                        {
                            sign = 0;
                        }
                        else
                        {
                            sign = 1;
                        }
                    }
                    records.setAttr(4120, new SpacingValue(sign, Math.abs(spacing)));
                    break;
                }

            case 37902:
                readPairedValue(4170, 4180, true);
                break;

            case 37903:
                readSignedPair(4190, 4200, true);
                break;

            case 37904:
                records.setAttr(4210, (int) input.readInt16());
                break;

            case 37905:
                records.setAttr(4220, (int) input.readInt16());
                break;

            case 37918:
                records.setAttr(4270, (int) input.readInt16());
                break;

            case 37919:
                records.setAttr(4280, (int) input.readInt16());
                break;

            case 38401:
                // The depth read here is also kept in the field, because adjustTableWidth adds
                // extra width only when it is above zero.
                tableDepth = input.readInt16();
                records.setAttr(5108, tableDepth);
                break;

            case 38402:
                {
                    short margin = input.readInt16();
                    // The margin is always stored under 5109, but both paddings are set only when
                    // the column index is 193 or below.
                    records.setAttr(5109, (int) margin);
                    if (getOwnerContext().columnIndex <= 193)
                    {
                        ((CellStyle) records).setLeftPadding(margin);
                        ((CellStyle) records).setRightPadding(margin);
                    }
                    break;
                }

            case 54399:
            case 54912:
            case 54913:
            case 54914:
            case 54915:
            case 54916:
            case 54917:
            case 54918:
                // These border modifiers need an argument of 8; any other value is warned about
                // and reported as handled, so the caller does not treat it as unknown.
                if (arg != 0x08)
                {
                    logWarning("Invalid table formatting modifier 0x{0:x4}, ignored.", sprom);
                    return true;
                }
                readLineStyle(mapBorderSprm(sprom), 3);
                break;

            case 54789:
                applyBorders(2);
                break;

            case 54792:
                // The modifier's argument is passed on to the processor as the operand for reading
                // cells.
                applyCellMargins(arg);
                break;

            case 54803:
                applyBorders(3);
                break;

            case 54835:
                applyTableBorder();
                break;

            case 54836:
                applyTablePadding();
                break;

            case 54880:
                readStyleB(4330);
                break;

            case 54887:
                readEmbedded(new CellStyle(), false);
                break;

            case 54890:
                readNestedRecord(this, input, arg, 0x02);
                break;

            case 54919:
                applyShading();
                break;

            case 62996:
                records.setAttr(4230, readBorderDescriptor());
                break;

            case 62999:
                {
                    int value;
                    // Key 4251 mirrors 4250 only for a nonzero pixel value; a non-pixel width or a
                    // pixel value of 0 leaves it unset.
                    if ((value = applyFormatInt(4250)) != 0)
                    {
                        records.setAttr(4251, value);
                    }
                    break;
                }

            case 63000:
                applyFormatInt(4260);
                break;

            case 63073:
                applyFormatInt(4340);
                break;

            default:
                // A zero modifier yields false without a warning; every other unlisted modifier is
                // logged first.
                if (sprom != 0x00)
                {
                    logWarning(StringUtil.format(
                            "Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", Integer.valueOf(sprom)));
                }
                return false;
        }

        return true;
    }

    /**
     * Copies the specified property from the attributes into the style, creating the style when needed.
     *
     * @param attrs   Extracted character and paragraph attributes.
     * @param parent  Parent paragraph style.
     * @param propKey Value key of the desired property.
     * @return Resolved attribute value.
     */
    private static CellStyle resolveProperty(CachedObjectStore attrs, CellStyle parent, int propKey)
    {
        // The parent is returned unchanged when there are no attributes or the key is absent; a
        // new CellStyle is created only when a value actually has to be copied.
        if (attrs == null)
        {
            return parent;
        }

        if (!attrs.hasAttr(propKey))
        {
            return parent;
        }

        if (parent == null)
        {
            parent = new CellStyle();
        }

        attrs.copyAttrTo(parent, propKey);
        return parent;
    }

    /**
     * Applies cell margins instruction specified by the reader.
     */
    private void applyCellMargins(int op) throws Exception
    {
        // Each margins modifier installs a new column collection under 5100, replacing any earlier
        // one in both the record and the processor.
        ItemCollection3 columns = new ItemCollection3();
        ((CellStyle) records).setAttr(5100, columns);
        tableFormatter.setTable(columns);

        int value = tableFormatter.readTableCells(op);
        ((CellStyle) records).setAttr(5102, value);
        // Reset the paddings when neither of the margin attributes is set.
        if (!((CellStyle) records).hasAttr(4020)
            && !((CellStyle) records).hasAttr(4320))
        {
            ((CellStyle) records).setLeftPadding(0);
            ((CellStyle) records).setRightPadding(0);
        }
    }

    /**
     * Ensures the column collection exists and skips the table delimiter.
     */
    private void finishRow() throws Exception
    {
        // The collection is created only when missing, so columns installed by applyCellMargins
        // are kept.
        if (tableFormatter.getTable() == null)
        {
            ItemCollection3 columns = new ItemCollection3();
            ((CellStyle) records).setAttr(5100, columns);
            tableFormatter.setTable(columns);
        }

        tableFormatter.skipTableDelimiter();
    }

    /**
     * Reads table-related shading information.
     */
    private void applyShading() throws Exception
    {
        // The shading is decoded before any checks, so its bytes are consumed even when the value
        // is discarded.
        ShadingFactory shadingDecoder = ShadingParser.read(reader, null);

        // While nested reading is active the shading goes to the current record; otherwise it goes
        // to the table attributes of the style being loaded, or is dropped with a warning when
        // there is none.
        if (isReadingNested())
        {
            records.setAttr(3170, shadingDecoder);
            return;
        }
        if (recordFactory == null)
        {
            logWarning(
                    "Unexpected shading information occurred outside table style definition while reading DOC file.");
            return;
        }
        recordFactory.getTableAttrs().setAttr(3170, shadingDecoder);
    }

    /**
     * Reads table borders definitions.
     *
     * @param table Value passed to each border read.
     */
    private void applyBorders(int table) throws Exception
    {
        // The same value is passed for all six border keys, read in this order.
        readLineStyle(4050, table);
        readLineStyle(4060, table);
        readLineStyle(4070, table);
        readLineStyle(4080, table);
        readLineStyle(4090, table);
        readLineStyle(4100, table);
    }

    /**
     * Restores the saved cell style when the flag read is set.
     */
    private void restoreRowState() throws Exception
    {
        // When the flag is set, the session's saved cell becomes the target for later modifiers;
        // if it lacks key 5100, it gets one RenderSettings5 per cell of the current record, so
        // three cells give three entries.
        boolean shouldNested = reader.readBoolean();
        if (shouldNested)
        {
            CellStyle cell = (CellStyle) ((CellStyle) records).getSession().getSaved();
            if (!cell.hasAttr(5100))
            {
                ItemCollection3 columns = new ItemCollection3();
                cell.setAttr(5100, columns);
                for (int cellIdx = 0; cellIdx < ((CellStyle) records).getCells().size(); cellIdx++)
                {
                    columns.addItem(new RenderSettings5());
                }
                tableFormatter.setTable(columns);
            }
            records = cell;
        }
    }

    private void applyTableBorder() throws Exception
    {
        // The first two bytes are skipped; the width is stored only when the flag byte is exactly
        // 15 and the descriptor has a known type.
        reader.readByte();
        reader.readByte();
        int flags = reader.readByte() & 0xFF;
        PreferredWidth size = readBorderDescriptor();
        if (flags == 15 && size.isKnownType())
        {
            records.setAttr(4290, size);
        }
    }

    private void applyTablePadding() throws Exception
    {
        // The first two bytes are skipped.
        reader.readByte();
        reader.readByte();
        // The byte is a mask choosing which sides receive the margin, and isReadingNested picks
        // between the two key sets.
        int borders = reader.readByte() & 0xFF;
        PreferredWidth decoded = readBorderDescriptor();
        int margins = 0;
        if (decoded.isPixels())
        {
            margins = decoded.getPixelValue();
        }
        else
        {
            // Resetting to defaults.
            logWarning("Invalid table padding spacing read, replaced with defaults.");
            // With a non-pixel value the margin stays 0 and the mask keeps only bits 0x02 and
            // 0x08, so a mask of 0x0F becomes 0x0A and only those two sides are set to 0.
            borders &= 0x0A;
        }
        if ((borders & 0x02) != 0)
        {
            records.setAttr(isReadingNested() ? 3090 : 4020, margins);
        }
        if ((borders & 0x01) != 0)
        {
            records.setAttr(isReadingNested() ? 3070 : 4300, margins);
        }
        if ((borders & 0x04) != 0)
        {
            records.setAttr(isReadingNested() ? 3080 : 4310, margins);
        }
        if ((borders & 0x08) != 0)
        {
            records.setAttr(isReadingNested() ? 3100 : 4320, margins);
        }
    }

    /**
     * Maps border instruction to corresponding style key and returns it.
     *
     * @param sprm Original modifier.
     * @return Style key, or zero when the modifier is not a border one.
     */
    private static int mapBorderSprm(int sprm)
    {
        // invoke calls this only with the eight listed modifiers, so the zero default is not
        // reached from there.
        switch (sprm)
        {
            case 54399:
                return 3110;
            case 54912:
                return 3130;
            case 54913:
                return 3120;
            case 54914:
                return 3140;
            case 54915:
                return 3200;
            case 54916:
                return 3210;
            case 54917:
                return 3150;
            case 54918:
                return 3160;
            default:
                return 0;
        }
    }

    private PreferredWidth readBorderDescriptor() throws Exception
    {
        // Each descriptor takes three bytes: an unsigned unit type, where 0x13 is replaced by 3,
        // followed by a 16-bit value.
        int unitType = reader.readByte() & 0xFF;
        if (unitType == 0x13)
        {
            unitType = 3;
        }
        short unitValue = reader.readInt16();
        return PreferredWidth.createOfType(unitType, unitValue);
    }

    private int applyFormatInt(int key) throws Exception
    {
        // The value is stored only when it is in pixels; the returned value is that pixel value,
        // or 0 otherwise.
        PreferredWidth width = readBorderDescriptor();
        if (width.isPixels())
        {
            records.setAttr(key, width.getPixelValue());
        }
        return width.isPixels() ? width.getPixelValue() : 0;
    }

    /**
     * Corrects the calculated preferred width based on the value read from the instructions streams, if such exists.
     */
    private void adjustTableWidth()
    {
        // Exit quickly if there's no need to do anything.
        if (((CellStyle) records).isWidthFixed() || !((CellStyle) records).getPreferredWidth().isPixels())
        {
            // Nothing changes for a fixed-width table or when the preferred width is not given in
            // pixels.
            return;
        }

        // Sum the offsets and the width of each of the columns.
        int totalWidth = ((CellStyle) records).getLeftOffset() + ((CellStyle) records).getRightOffset();
        // The total is the left and right offsets plus each cell's unit scale; for example offsets
        // of 10 and 10 with cells of 100 and 200 give 320, and a preferred width of 400 at a depth
        // above zero stores an extra width of 80.
        for (int idx = 0; idx < ((CellStyle) records).getCells().size(); idx++)
        {
            totalWidth += ((CellStyle) records).getCells().getItem(idx).getUnitScale();
        }

        // Store the remaining width when the preferred width exceeds the calculated total.
        if (((CellStyle) records).getPreferredWidth().getPixelValue() > totalWidth && tableDepth > 0)
        {
            ((CellStyle) records).setExtraWidth(((CellStyle) records).getPreferredWidth().getPixelValue() - totalWidth);
        }
    }
}

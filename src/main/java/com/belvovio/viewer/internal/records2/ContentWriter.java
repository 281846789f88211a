/*
 * Base for writers that append property operations to opCodes and object IDs to a child list for
 * one node kind, handing each nested record to a dedicated writer built on the same ChangeWriter
 * owner. Most add methods follow one pattern: return at once on null or empty input, otherwise
 * push one header operation (a toggle or a count), then for each record append its ID and write
 * the record through the owner. The order of IDs in the child list therefore follows the order of
 * the collection. addMaxWidth and addMaxHeight reject negative values before delegating to
 * addFloat.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.layout4.DisplayUnitsConverter;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

abstract class ContentWriter<THierarchyNode extends Element2>
        extends OperatorBuilderBase<THierarchyNode, ChangeWriter> {
    /**
     * Looked up by reflection once, when the class initializes; toPoints is its only user, and
     * toPoints only feeds the error messages below.
     */
    private static ReflectionUtils.Invoker halfInchToPoint
            = ReflectionUtils.findMethod(DisplayUnitsConverter.class, "halfInchToPoint", float.class);

    protected ContentWriter(ChangeWriter owner) {
        super(owner);
    }

    protected void addStringProperty(List<Property> opCodes, List<ObjectId> childIds, StringPropertyValue value, int opId) {
        if (value == null) {
            return;
        }

        // opCodes receives only a toggle for opId; the string's content is handed to the owner and
        // linked through its ID in childIds.
        opCodes.addItem(SprmFactory.createToggle(opId));
        new StringPropertyWriter(this.getOwner()).writeStringProperty(value);
        childIds.addItem(value.getId());
    }

    protected void addStyles(List<Property> opCodes, List<ObjectId> childrenIds, Step records) {
        if (records.getCount() == 0) {
            return;
        }

        // The header holds the record count under opcode 7199; e.g. three styles give one header
        // followed by three IDs in order.
        opCodes.addItem(SprmFactory.createFixed64(7199, TypeCast.widen(records.getCount(), 9)));

        // Kinds 9, 20, 21 and 22 are each cast to their record type and sent to the matching
        // writer. Any other kind throws NotImplementedException after the header and earlier
        // records are already written, leaving both lists partly filled.
        for (Element2 style : records) {
            switch (style.getKind()) {
                case 9: {
                    ParagraphFormat2 properties = TypeCast.castTo(style, ParagraphFormat2.class);
                    childrenIds.addItem(properties.getId());
                    new ParagraphPropertiesWriter(this.getOwner()).write(properties);
                }
                break;
                case 20: {
                    TextStyle properties = TypeCast.castTo(style, TextStyle.class);
                    childrenIds.addItem(properties.getId());
                    new GraphicsStateWriter(this.getOwner()).write(properties);
                }
                break;

                case 21: {
                    ShapeProperties properties = TypeCast.castTo(style, ShapeProperties.class);
                    childrenIds.addItem(properties.getId());
                    new ShapePropertiesWriter(this.getOwner()).write(properties);
                }
                break;
                case 22: {
                    TableInfo properties = TypeCast.castTo(style, TableInfo.class);
                    childrenIds.addItem(properties.getId());
                    new TableWriter(this.getOwner()).writeTable(properties);
                }
                break;
                default:
                    throw new NotImplementedException();
            }
        }
    }

    protected void addBorders(List<Property> opCodes, List<ObjectId> childrenIds, BorderCollection records) {
        if (records.getCount() == 0) {
            return;
        }

        // The count header uses opcode 7200, the same opcode as the text, paragraph and cell
        // border variants below.
        opCodes.addItem(SprmFactory.createFixed64(7200, TypeCast.widen(records.getCount(), 9)));

        for (Element2 style : records) {
            // Kind 1 goes to LineWriter and kind 3 to ShapeWriter as a ParagraphStyle; any other
            // kind throws.
            switch (style.getKind()) {
                case 1: {
                    LineRecord properties = TypeCast.castTo(style, LineRecord.class);
                    childrenIds.addItem(properties.getId());
                    new LineWriter(this.getOwner()).write(properties);
                }
                break;
                case 3:
                    ParagraphStyle properties = TypeCast.castTo(style, ParagraphStyle.class);
                    childrenIds.addItem(properties.getId());
                    new ShapeWriter(this.getOwner()).write(properties);
                    break;
                default:
                    throw new NotImplementedException();
            }
        }
    }

    protected void addTextBorder(List<Property> opCodes, List<ObjectId> childrenIds, ShapeCollection records) {
        if (records.getCount() == 0) {
            return;
        }

        opCodes.addItem(SprmFactory.createFixed64(7200, TypeCast.widen(records.getCount(), 9)));

        // Records are matched by runtime type, not by kind. A record that is neither a
        // ParagraphStyle nor a LineRecord adds no ID even though it was included in the header
        // count.
        for (Element2 style : records) {
            if (TypeCast.isInstanceOf(style, ParagraphStyle.class)) {
                ParagraphStyle properties = TypeCast.castTo(style, ParagraphStyle.class);
                childrenIds.addItem(properties.getId());
                new ShapeWriter(this.getOwner()).write(properties);
                continue;
            }

            if (TypeCast.isInstanceOf(style, LineRecord.class)) {
                LineRecord properties = TypeCast.castTo(style, LineRecord.class);
                childrenIds.addItem(properties.getId());
                new LineWriter(this.getOwner()).write(properties);
            }
        }
    }

    protected void addParagraphBorder(List<Property> opCodes, List<ObjectId> childrenIds,
                                      ItemList records) {
        if (records.getCount() == 0) {
            return;
        }

        opCodes.addItem(SprmFactory.createFixed64(7200, TypeCast.widen(records.getCount(), 9)));

        // Each entry is written through StyleRecordWriter, with no kind dispatch.
        for (StyleRecord3 border : records) {
            childrenIds.addItem(border.getId());
            new StyleRecordWriter(this.getOwner()).writeRecord(border);
        }
    }

    protected void addCellBorder(List<Property> opCodes, List<ObjectId> childrenIds, FrameCollection records) {
        if (records.getCount() == 0) {
            return;
        }

        opCodes.addItem(SprmFactory.createFixed64(7200, TypeCast.widen(records.getCount(), 9)));

        // Each row is written through RowWriter, with no kind dispatch.
        for (RowInfo border : records) {
            childrenIds.addItem(border.getId());
            new RowWriter(this.getOwner()).writeRow(border);
        }
    }

    protected void addStream(List<Property> opCodes, List<ObjectId> childrenIds, int opCode, long opCodeGroup,
                             ResourceEntry entry) {
        if (entry == null) {
            return;
        }

        // A non-null entry adds a toggle for opCode and registers its key, name and data with the
        // owner as a stream in opCodeGroup; the key also goes into the child IDs.
        opCodes.addItem(SprmFactory.createToggle(opCode));
        childrenIds.addItem(entry.getKey());
        this.getOwner()
                .addStream(entry.getKey(), opCodeGroup, entry.getName(), entry.getData());
    }

    protected void addCells(List<Property> kernelRecords,
                            List<ObjectId> blockIds,
                            IGenericList<ShapeStyle> culturePatterns) {
        // Null or empty input adds nothing. Otherwise CellWriter builds one record for all
        // patterns, and since it receives blockIds itself, any IDs it records go straight into the
        // caller's list.
        if (culturePatterns == null || culturePatterns.size() <= 0) {
            return;
        }

        Property cellsRecord = new CellWriter(this.getOwner(), blockIds).buildCellsRecord(culturePatterns);
        kernelRecords.addItem(cellsRecord);
    }

    private static float toPoints(float halfInches) {
        return (Float) halfInchToPoint.invoke(halfInches);
    }

    protected final void addMaxWidth(List<Property> opCodes, float value) {
        // Zero passes the check but adds nothing, because addFloat drops magnitudes not above
        // Float.MIN_VALUE. Negative values and NaN fail the check and throw, with a message
        // showing zero half-inches in points.
        if (value >= 0) {
            this.addFloat(opCodes, 7195, value);
        } else {
            throw new IllegalArgumentException(
                    String.format("LayoutMaxWidth should be at least %f points", toPoints(0)));
        }
    }

    protected final void addMaxHeight(List<Property> opCodes, float value) {
        // Same rule as addMaxWidth, written under opcode 7196.
        if (value >= 0) {
            this.addFloat(opCodes, 7196, value);
        } else {
            throw new IllegalArgumentException(
                    String.format("LayoutMaxHeight should be at least %f points", toPoints(0)));
        }
    }
}

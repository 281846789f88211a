/*
 * Builds a TableInfo from one stored element's property list by switching on each property id.
 * Rows are fetched as referenced elements of type 393251, the type RowWriter emits, and cast to
 * RowInfo. Packed byte properties are unpacked into ColumnLocks and ColumnMultipliers. The cell
 * list is read by readCells from property 13449, the id CellWriter.buildCellsRecord uses.
 * Unhandled ids go to applyOperation.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class TableReader extends ParagraphReaderBase2<TableInfo> {

    public TableReader(ElementRecord document, ElementSource source,
                       ObjectId id) {
        super(document, source, id);
    }

    @Override
    public Element2 getElement() {
        return readTable();
    }

    public TableInfo readTable() {
        // The table takes the id of the source document element.
        TableInfo table = new TableInfo(getDocument().getSource());
        for (Property property : getDocument().getKind().getProperties()) {
            switch (property.getId().getIdValue()) {
                // Every queried element is cast to RowInfo, so the query is expected to return
                // only rows. They are added in query order.
                case 7200:
                    for (Element2 aRow : getReader()
                            .queryElements(getObjectRefs(),
                                    getRevisionId(),
                                    property.getIntegerValue(),
                                    393251L)) {
                        table.getRows().add((RowInfo) aRow);
                    }
                    break;
                case 7574:
                    table.setRepeatHeader(PropertyReader.readBoolean(property));
                    break;
                // The layout is a mask byte followed by column flags, as TableWriter builds it. A
                // 3-byte value gives mask value[0] and flags value[1..2]. Values shorter than 2
                // bytes leave the border unset.
                case 7549:
                    byte[] value = PropertyReader.readBytes(property);
                    if (value.length >= 2) {
                        byte[] flags = new byte[value.length - 1];
                        SystemArray.copyRange(SystemArray.wrapVector(value),
                                1,
                                SystemArray.wrapVector(flags),
                                0,
                                value.length - 1);
                        table.setLeftBorder(new ColumnLocks(value[0], flags));
                    }
                    break;
                case 7526:
                    // first byte is the value count, followed by 4-byte floats
                    byte[] markers = PropertyReader.readBytes(property);
                    // Float i starts at byte 1 + 4*i. With a count of 2 the floats sit at bytes
                    // 1–4 and 5–8, so the array must hold at least 9 bytes. An empty value leaves
                    // the tabs unset.
                    if (markers.length > 0) {
                        byte count = markers[0];
                        float[] values = new float[TypeCast.castToInt(count, 6)];
                        for (int i = 0; i < TypeCast.castToInt(count, 6); i++) {
                            values[i] = BitConverter2.toSingle(markers, i * 4 + 1);
                        }
                        table.setTabs(new ColumnMultipliers(values));
                    }
                    break;
                case 7511:
                    table.setRowCount(PropertyReader.readInt(property));
                    break;
                case 7512:
                    table.setColumnCount(PropertyReader.readInt(property));
                    break;
                case 7518:
                    table.setAutoFit(PropertyReader.readBoolean(property));
                    break;
                case 7546:
                    table.setShadingColor(PropertyReader.readFileTime(property)
                            .Copy());
                    break;
                case 7230:
                    table.setRowProperties(Alignment.parse(property));
                    break;
                case 7300:
                    table.setCellProperties(Alignment.parse(property));
                    break;
                case 13449:
                    table.setCells(readCells(property));
                    break;
                default:
                    applyOperation(table, property);
                    break;
            }
        }
        return table;
    }
}

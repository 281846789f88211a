package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class ShapeStyleWriter2 extends TypedRecordReader<TertiaryPropertyMap> {
    private static final Dictionary3<Integer, Integer> identityMap = createIdentityMap2();

    public ShapeStyleWriter2(Context context) {
        super(TertiaryPropertyMap.class, context);
        setDocument(new PresentationDocument());
    }

    private static Dictionary3<Integer, Integer> getIdentityMap() {
        return identityMap;
    }

    private static Dictionary3<Integer, Integer> createIdentityMap2() {
        Dictionary3<Integer, Integer> map = new Dictionary2<Integer, Integer>();
        map.addItem(0, 0);
        map.addItem(1, 1);
        map.addItem(2, 2);
        map.addItem(3, 3);
        map.addItem(4, 4);
        map.addItem(5, 5);
        map.addItem(6, 6);
        map.addItem(7, 7);
        return map;
    }

    @Override
    protected void addStyles(Cell5 cell, ByteSlice2 chunk, ByteSlice2 record) {
        addObjectEntry(cell, record.copy());
        LayoutNode content = cell.getWorkbook();
        if (content == null) {
            return;
        }
        FontKey color1 = new FontKey(8, (byte) 16);
        content.setAttribute(FieldTypeCodes.TYPE_95_OBJ.getCode(),
                (Object) new FlagPair(color1.matches(chunk.copy())));
        FontKey color2 = new FontKey(8, (byte) 64);
        content.setFlagA(new FlagPair(!color2.matches(chunk.copy())));
    }

    @Override
    protected final void writeStyles(Cell5 cell, ByteSlice2 chunk, ByteSlice2 record) {
        super.writeStyles(cell, chunk.copy(), record.copy());
        PresentationDocument document = (PresentationDocument) getDocument();
        cell.setAttribute(CellType.MappedValueAt111.getCode(),
                MapLookup.find(getIdentityMap(), BinaryDates.readInt16(record.copy(), getDocument().getOffset(111)) & 0xFFFF, 0));
        cell.setAttribute(CellType.DateAt68.getCode(),
                getFactory().createValue(BinaryDates.readDate(record.copy(), document.getOffset(68)).getValue()).copy());
        cell.setAttribute(CellType.DateAt69.getCode(),
                getFactory().createValue(BinaryDates.readDate(record.copy(), document.getOffset(69)).getValue()).copy());
        cell.setAttribute(CellType.DateAt71.getCode(),
                getFactory().createValue(BinaryDates.readDate(record.copy(), document.getOffset(71)).getValue()).copy());
        cell.setAttribute(CellType.DimensionAt112.getCode(),
                Dimension2.of(getFactory(), BinaryDates.readValue(record.copy(), document.getOffset(112))).copy());
        cell.setAttribute(CellType.DateAt70.getCode(),
                getFactory().createValue(BinaryDates.readDate(record.copy(), document.getOffset(70)).getValue()).copy());
        if (cell.getParent() == null && BinaryDates.readInt32(record.copy(), getDocument().getOffset(195)) == 0) {
            cell.setAttribute(CellType.DimensionAt112.getCode(), getFactory().getEmpty().copy());
        }
        cell.setAttribute(CellType.RatioAt67.getCode(),
                com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.roundDigits(BinaryDates.readValue(record.copy(), document.getOffset(67)) / 10000.0, 2));
    }
}

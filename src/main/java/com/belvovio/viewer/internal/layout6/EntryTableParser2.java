package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.arrays.StringHelper;

class EntryTableParser2 extends Portion {
    @Override
    protected void readEntries(ByteSlice2 record) {
        if (!record.isNotEmpty()) {
            return;
        }

        readHeader(record.copy());
        getState().setFlagOne((record.byteAt(8) & 0xFF & 2) != 0);
        getState().setFlagTwo((record.byteAt(8) & 0xFF & 4) != 0);
        int points = (BinaryDates.readInt16(record.copy(), 4) & 0xffff) + 1;
        int offs = 12;
        for (int i = 0; i < points; i++) {
            Attribute2 attribute = new Attribute2();
            attribute.setPosition(CodeRangeTable.normalizeCode((BinaryDates.readInt32(record.copy(), offs))));
            if (i == 0 && attribute.getPosition() == -1) {
                getState().setFlagThree(false);
            } else {
                attribute.setThickness(record.byteAt(offs + 4) & 0xFF);
                attribute.setEndIndex(decodeFlag(record.byteAt(offs + 5)));
                attribute.setStartIndex(decodeFlag(record.byteAt(offs + 7)));
                attribute.setHidden((record.byteAt(offs + 9) & 0xFF & 1) != 0);
                attribute.setSelected((record.byteAt(offs + 9) & 0xFF & 2) != 0);
                attribute.setText(BinaryDates.readString(record.copy(), offs + 13));
                if (StringHelper.isNullOrEmpty(attribute.getText())) {
                    attribute.setText(null);
                }

                getState().getAttributes().add(attribute);
            }
            offs += 115;
        }
    }

}

/*
 * Derives a format record's state from a BarStyle. Depending on source.kind, it loads a fill
 * writer and an attribute list from the cell style, or also takes the style's raw bytes. It sets
 * index from startIndex only when that data passes its check. isValid, hasContent and getSize read
 * the result; fill and attributes stay null unless load ran with a non-null cell style.
 */
package com.belvovio.viewer.internal.shapes;

class CellFormatState {

    int id;
    BarStyle source;
    StyleRecordWriter fill = null;
    OperationList attributes;
    int index = -1;
    byte[] bytes;

    CellFormatState(int id, BarStyle source, int startIndex) {
        this.id = id;
        this.source = source;
        // Kinds 2 to 4 load nothing, so index stays -1 and isValid reports false.
        switch (source.kind) {
            case 0:
            case 1:
                load();
                // A fill font name whose length differs from the length of the cell style's value
                // leaves index at -1.
                if ((fill != null) && (fill.fontName != null)
                    && (fill.fontName.length != source.cellStyle.getValue().length())) {
                    // Length mismatch: the index stays unset
                } else {
                    index = startIndex;
                }
                break;

            case 2:
            case 3:
            case 4:
                break;
            default:
                load();
                bytes = source.getBytes();
                if (bytes != null) {
                    index = startIndex; // Valid style
                }
                break;

        }
    }

    boolean isValid() {
        return ((index > -1) && (index < 3));
    }

    boolean hasContent() {
        if (attributes != null) {
            return true;
        }
        switch (source.kind) {
            case 0:
            case 1:
                return false;

            default:
                return true;

        }
    }

    int getSize() {
        int total = 4;
        if (fill != null) {
            total += fill.getSize();
        }
        if (attributes != null) {
            total += 8 + PropertySerializer.computeSize(attributes);
        }
        // With neither fill nor attributes, total stays 4, and that case reports 6 instead.
        return total > 4 ? total : 6;
    }

    private void load() {
        if (source.cellStyle != null) {
            fill = new StyleRecordWriter(source.cellStyle, false);
            attributes = new OperationList();
            attributes.recordState(source.cellStyle, false);
            if (attributes.getCount() < 1) {
                attributes = null; // Clear empty collection
            }
        }
    }
}

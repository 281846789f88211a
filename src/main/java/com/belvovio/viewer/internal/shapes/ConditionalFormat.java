/*
 * Formatting record of type 2. When startRef or endRef holds a type 5 value,
 * RecordCollection3.updateReferences treats that value as an ArrayValue and updates it.
 */
package com.belvovio.viewer.internal.shapes;

public class ConditionalFormat extends Record {
    int columnCount;
    short fontIndex;
    boolean bold;
    boolean italic;
    boolean underline;
    int lineCount;
    boolean shadow;
    boolean strikeout;
    boolean outline;
    boolean hasBorder;
    boolean hasFill;
    boolean wrap;
    boolean indent;
    boolean shrink;
    CellValue startRef;
    CellValue endRef;
    Range firstRange;
    Range secondRange;
    FontInfo3[] borders;

    ConditionalFormat(RecordCollection3 parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return 2;
    }
}

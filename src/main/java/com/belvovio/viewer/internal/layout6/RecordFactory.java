/*
 * Creates a new Record from one line by matching each column name, from position 1 on, against a
 * five-entry keyword table and setting the matching field. Columns whose names are not in the
 * table are ignored. Fields with no column keep their defaults: null for the strings and 0 for the
 * ints.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.KeywordTable;

final class RecordFactory implements Extractor {
    private final String[] fieldNames;
    
    RecordFactory(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }
    
    public final Record createRecord(LineRecord line) {
        Record record = new Record();
        for (int index = 1; index < this.fieldNames.length; ++index) {
            final String s = this.fieldNames[index];
            switch (RecordFactory.keyTable.lookup(s)) {
                case 2: {
                    record.setExtension(line.getStringAt(index));
                    break;
                }
                case 0: {
                    // Sequence is the value Record.find later matches ids against.
                    record.setSequence(line.getIntAt(index));
                    break;
                }
                case 3: {
                    // The type column is text, turned into an int by ValueParsers.mapBorder.
                    record.setType(ValueParsers.mapBorder(line.getStringAt(index)));
                    break;
                }
                case 1: {
                    record.setPath(line.getStringAt(index));
                    break;
                }
                case 4: {
                    record.setLabel(line.getStringAt(index));
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return record;
    }
    
    /**
     * Extractor entry point; returns a fresh Record on each call.
     */
    @Override
    public Object extract(LineRecord line) {
        return this.createRecord(line);
    }
    
    private static final KeywordTable keyTable = new KeywordTable(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));
}

/*
 * Collects values, index/value pairs, cell objects and triples one call at a time, lets entries be
 * set or removed, and returns the result from build.
 */
package com.belvovio.viewer.internal.shapes;

interface ValueSink {
    void addValue(int value);

    void addPair(int cellIndex, int value);

    void addObject(int cellIndex, CellValue value);

    void addTriple(int cellIndex, int value, int type);

    void setPair(int index, int value);

    void removePair(int cellColumnIndex, int cellRowIndex);

    void setTriple(int index, int value, int bitRotationOfValue2);
    
    Object build();
}

package com.belvovio.viewer.internal.shapes;

/**
 * A filter checked per sheet, row, cell, type and index.
 */
public interface ConditionChecker {
    boolean isRelevantTo(Worksheet2 sheet);

    boolean isSupportedType(int type);

    boolean matches(Row row);

    boolean isAllowedIndex(int index);

    boolean canHandle(Cell2 cell);
}

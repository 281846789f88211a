/*
 * An OperationKey that holds an integer level, which can be read and set.
 */
package com.belvovio.viewer.internal.shapes3;

public interface IndentLevel extends OperationKey {
    int getLevel();

    void setLevel(int value);
}

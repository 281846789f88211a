/*
 * An OperationKey with an integer amount and an integer size, both settable.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Padding extends OperationKey {
    int getAmount();

    void setAmount(int value);

    int getSize();

    void setSize(int value);
}

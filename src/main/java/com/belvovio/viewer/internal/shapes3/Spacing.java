/*
 * An OperationKey with one settable integer amount.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Spacing extends OperationKey {
    int getAmount();

    void setAmount(int value);
}

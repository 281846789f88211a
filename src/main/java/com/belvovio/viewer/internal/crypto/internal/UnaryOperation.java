/*
 * UnaryBase operation over a single operand, passing 1 as the first argument.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class UnaryOperation extends UnaryBase {
    public UnaryOperation(Operand operand) {
        super(1, operand);
    }
}

/*
 * Delimiter bound to the single character '*', which it passes to SingleCharDelimiter.
 */
package com.belvovio.viewer.internal.layout7;

final class AsteriskOperator extends SingleCharDelimiter {
    AsteriskOperator() {
        super('*');
    }
}

/*
 * Maps each value to itself, a no-op DoubleMapper.
 */
package com.belvovio.viewer.internal.layout7;

final class IdentityScale implements DoubleMapper {
    @Override
    public final double map(double value) {
        return value;
    }
}

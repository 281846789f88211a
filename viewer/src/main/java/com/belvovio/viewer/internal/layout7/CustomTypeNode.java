/*
 * StyledNode2 variant whose getType always reports the constant 7.
 */
package com.belvovio.viewer.internal.layout7;

final class CustomTypeNode extends StyledNode2 {
    @Override
    final int getType() {
       return 7;
    }
}

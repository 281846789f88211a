/*
 * Fixed token pairing the closing-paren kind with the ')' character and 1.
 */
package com.belvovio.viewer.internal.layout7;

final class ClosingParenToken extends GlitterMapper {
    ClosingParenToken() {
        super(RippleMapper.CLOSING_PAREN, ')' , 1);
    }
}

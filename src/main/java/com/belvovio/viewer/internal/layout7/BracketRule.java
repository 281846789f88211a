/*
 * Configures the base mapper with the parenthesis constant, ')' and 2.
 */
package com.belvovio.viewer.internal.layout7;

final class BracketRule extends GlitterMapper {
    BracketRule() {
        super(RippleMapper.PARENTHESIS, ')', 2);
    }
}

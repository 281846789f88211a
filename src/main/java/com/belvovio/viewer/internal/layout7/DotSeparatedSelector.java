/*
 * Configures the base mapper for dot-separated values, with '.' as the separator and 2 as the
 * third argument.
 */
package com.belvovio.viewer.internal.layout7;

final class DotSeparatedSelector extends GlitterMapper
{
    DotSeparatedSelector() {
        super(RippleMapper.DOT_SEPARATED, '.', 2);
    }
}

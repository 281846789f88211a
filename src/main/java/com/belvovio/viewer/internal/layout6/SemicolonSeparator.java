package com.belvovio.viewer.internal.layout6;

/**
 Name resolver that uses ';' as its separator.
 */
final class SemicolonSeparator extends NameResolver {
    @Override
    protected char getSeparator() {
        return ';';
    }
}

/*
 * Abstract base for field parsers: subclasses supply matching, normalizing, parsing and index
 * formatting, while this base holds case, strictness and depth options fixed at construction. The
 * enabled switch is the only state that can change later.
 */
package com.belvovio.viewer.internal.layout7;

abstract class AbstractFieldParser
{
    private boolean ignoreCase;
    private boolean strict;
    private int maxDepth;

    /**
     * Starts true, so a new parser is enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    protected AbstractFieldParser(boolean ignoreCase, boolean strict, int maxDepth)
    {
        this.ignoreCase = ignoreCase;
        this.strict = strict;
        this.maxDepth = maxDepth;
    }

    abstract boolean matches(String value);

    abstract String normalize(String value);

    abstract NamedValues parse(String value);

    abstract String formatIndex(int index);

    final boolean isIgnoreCase()
    {
        return ignoreCase;
    }

    final boolean isCaseSensitive()
    {
        return !ignoreCase;
    }

    final boolean isStrict()
    {
        return strict;
    }

    final int getMaxDepth()
    {
        return maxDepth;
    }

    final boolean isEnabled()
    {
        return enabled;
    }

    final void setEnabled(boolean value)
    {
        enabled = value;
    }
}

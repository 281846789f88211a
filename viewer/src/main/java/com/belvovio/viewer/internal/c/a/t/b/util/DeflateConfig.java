/*
 * Fixed table of deflate tuning rows for levels 0 through 9, each giving goodLength, maxLazy,
 * niceLength, maxChain and a function code of 0, 1 or 2. forLevel indexes the table directly, so a
 * level outside 0–9 throws ArrayIndexOutOfBoundsException. Every caller asking for a given level
 * receives the same instance, and its public fields are shared.
 */
package com.belvovio.viewer.internal.c.a.t.b.util;

public class DeflateConfig {

    public int goodLength;
    public int maxLazy;
    public int niceLength;
    public int maxChain;
    public int function;

    private static final DeflateConfig[] CONFIG_TABLE = {
        new DeflateConfig(0, 0, 0, 0, 0),

        new DeflateConfig(4, 4, 8, 4, 1),
        new DeflateConfig(4, 5, 16, 8, 1),
        new DeflateConfig(4, 6, 32, 32, 1),

        new DeflateConfig(4, 4, 16, 16, 2),
        new DeflateConfig(8, 16, 32, 32, 2),
        new DeflateConfig(8, 16, 128, 128, 2),
        new DeflateConfig(8, 32, 128, 256, 2),
        new DeflateConfig(32, 128, 258, 1024, 2),
        new DeflateConfig(32, 258, 258, 4096, 2)
    };

    private DeflateConfig(int goodLength, int maxLazy, int niceLength, int maxChain, int function)
    {
        this.goodLength = goodLength;
        this.maxLazy = maxLazy;
        this.niceLength = niceLength;
        this.maxChain = maxChain;
        this.function = function;
    }

    public static DeflateConfig forLevel(int level)
    {
        return CONFIG_TABLE[level];
    }
}

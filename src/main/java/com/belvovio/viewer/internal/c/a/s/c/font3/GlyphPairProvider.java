/*
 * Supplies a ContextMatcher for a base pair index and a positioning pair index.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface GlyphPairProvider {
    ContextMatcher getGlyphPair(int basePairIndex, int positioningPairIndex);
}

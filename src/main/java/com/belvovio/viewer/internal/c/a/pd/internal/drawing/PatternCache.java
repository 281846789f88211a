/*
 * Keeps Pattern2 objects in a StringDictionary keyed by each pattern's own id; an id is visible to
 * the lookups only after addPattern has stored it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

public class PatternCache {
    private com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary patterns = new com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary();

    public int addPattern(Pattern2 pattern) {
        com.belvovio.viewer.internal.c.a.pd.internal.validation.Arguments.requireNotNull(pattern, "pattern");
        this.patterns.add(Integer.valueOf(pattern.getId()), pattern);
        return pattern.getId();
    }

    public boolean hasPattern(int id) {
        return this.patterns.containsKey(id);
    }

    /**
     * Expects a stored id: the entry is cast and dereferenced with no check, so callers should
     * test hasPattern first.
     */
    public float[] getPatternMatrix(int id) {
        return ((Pattern2) this.patterns.get(Integer.valueOf(id))).getMatrix();
    }

}

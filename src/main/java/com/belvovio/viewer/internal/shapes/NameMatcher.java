/*
 * Matches names and cell keys against a fixed pattern, either as a suffix or through
 * StringComparer.nameMatches. When that direct test fails and a PivotSettings is present, it falls
 * back to that object's comparison, passing the negation of suffixMatch as its flag. The index
 * methods turn a match into 0 and a miss into 1.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StringComparer;

class NameMatcher implements ValueSource {

    private final String pattern;
    private final boolean suffixMatch;
    private final PivotSettings comparer;
    /**
     * Built lazily from the final pattern and flag, so once created it stays valid for the life of
     * the matcher.
     */
    private Comparable cachedKey;

    public NameMatcher(String pattern, boolean suffixMatch, PivotSettings comparer) {
        this.pattern = pattern;
        this.suffixMatch = suffixMatch;
        this.comparer = comparer;
    }

    @Override
    public boolean matches(String name) {
        if (suffixMatch ? name.endsWith(pattern) : StringComparer.nameMatches(name, pattern))
            return true;
        // With no comparer, only the direct text test can match.
        if (comparer == null)
            return false;
        return comparer.compare(pattern, name, !suffixMatch) == 0;
    }

    @Override
    public boolean isSet() {
        return true;
    }

    @Override
    public String getKey() {
        return pattern;
    }

    @Override
    public boolean contains(CellKey id) {
        if (suffixMatch ? id.getText().endsWith(pattern) : StringComparer.nameMatches(id.getText(), pattern))
            return true;
        if (comparer == null)
            return false;
        // Keys that carry a comparable form are compared through the cached pattern key instead of
        // re-comparing the text each time.
        if (id.getComparableKey() != null) {
            if (cachedKey == null) {
                cachedKey = comparer.createKey(pattern, !suffixMatch);
            }
            return cachedKey.compareTo(id.getComparableKey()) == 0;
        }
        return comparer.compare(pattern, id.getText(), !suffixMatch) == 0;
    }

    @Override
    public int indexOfName(String text) {
        // Returns 0 on a match and 1 otherwise, as if the pattern were a list of one name.
        return matches(text) ? 0 : 1;
    }

    @Override
    public int indexOfCell(CellKey id) {
        return contains(id) ? 0 : 1;
    }
}

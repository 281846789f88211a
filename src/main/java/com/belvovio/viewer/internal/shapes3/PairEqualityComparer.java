/*
 * Compares and hashes HyperlinkHolder values by their primary and secondary parts, delegating each
 * part to CategoryKeyComparer, so two holders match only when both parts match. The overridden
 * hooks cast their arguments, so other types throw ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

class PairEqualityComparer extends HashComparerBase {
    public static final PairEqualityComparer INSTANCE = new PairEqualityComparer();

    protected boolean equalsPair(HyperlinkHolder gd1, HyperlinkHolder gd2) {
        return CategoryKeyComparer.INSTANCE.equals(gd1.getPrimary(), gd2.getPrimary()) && CategoryKeyComparer.INSTANCE.equals(gd1.getSecondary(), gd2.getSecondary());
    }

    protected int hashPair(HyperlinkHolder gd1) {
        return (-324743029 + CategoryKeyComparer.INSTANCE.hashOfObject(gd1.getPrimary())) * 486187739 + CategoryKeyComparer.INSTANCE.hashOfObject(gd1.getSecondary());
    }

    @Override
    protected int computeHash(Object o) {
        return hashPair((HyperlinkHolder) o);
    }

    @Override
    protected boolean compareValues(Object o, Object o1) {
        return equalsPair((HyperlinkHolder) o, (HyperlinkHolder) o1);
    }
}

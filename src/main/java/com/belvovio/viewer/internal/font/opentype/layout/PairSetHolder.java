package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Class PairSetHolder.
/// </summary>
public class PairSetHolder {
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<AnchorPair> pairSets = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<AnchorPair>();

    /// <summary>
    /// Creates and initializes the Pair Set Holder.
    /// </summary>
    /// <param name="first">The first set of anchor pairs.</param>
    PairSetHolder(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<AnchorPair> first) {
        // Keeps the given list itself, replacing the empty list created by the field initializer.
        pairSets = first;
    }
}

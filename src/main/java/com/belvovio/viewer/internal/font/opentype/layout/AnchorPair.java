package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Class AnchorPair.
/// </summary>
public class AnchorPair {
    private ValueRecord first;
    private ValueRecord second;

    /// <summary>
    /// Creates and initializes the Anchor Pair.
    /// </summary>
    /// <param name="recFirst">The first value record.</param>
    /// <param name="recSecond">The second value record.</param>
    AnchorPair(ValueRecord recFirst, ValueRecord recSecond) {
        // Both records are stored as given.
        first = recFirst;
        second = recSecond;
    }
}

/*
 * Holds three optional parsed token sequences. The string constructor parses each non-empty text
 * with RtfParser and leaves the rest null, while the other constructor stores sequences as given.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.arrays.StringHelper;

final class ValueSet {
    /**
     * The casts select the sequence constructor, so all three parts of EMPTY are null.
     */
    public static final ValueSet EMPTY = new ValueSet((TokenSequence) null, null, null);
    private TokenSequence second;
    private TokenSequence first;
    private TokenSequence third;

    public ValueSet(String firstText, String secondText, String thirdText) {
        // Null or empty text leaves that part null, so callers must handle null from each getter.
        if (!StringHelper.isNullOrEmpty(firstText)) {
            this.first = RtfParser.parseText(firstText);
        }

        if (!StringHelper.isNullOrEmpty(secondText)) {
            this.second = RtfParser.parseText(secondText);
        }

        if (!StringHelper.isNullOrEmpty(thirdText)) {
            this.third = RtfParser.parseText(thirdText);
        }

    }

    /**
     * Stores the sequences as given, without parsing or null checks.
     */
    ValueSet(TokenSequence first, TokenSequence second, TokenSequence third) {
        this.first = first;
        this.third = third;
        this.second = second;
    }

    public final TokenSequence getSecond() {
        return this.second;
    }

    public final TokenSequence getFirst() {
        return this.first;
    }

    public final TokenSequence getThird() {
        return this.third;
    }
}

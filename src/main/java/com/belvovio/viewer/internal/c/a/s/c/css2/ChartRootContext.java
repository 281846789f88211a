/*
 * Holds eleven strings, each produced by passing one of the AutoShape2 pattern constants through
 * PatternDecoder.decodePattern when an instance is created.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class ChartRootContext {
    /**
     * Initializers run in declaration order on every construction, so each new instance decodes
     * all eleven patterns again.
     */
    String firstPattern = PatternDecoder.decodePattern(AutoShape2.FIRST_PATTERN);
    String secondPattern = PatternDecoder.decodePattern(AutoShape2.SECOND_PATTERN);
    String thirdPattern = PatternDecoder.decodePattern(AutoShape2.THIRD_PATTERN);
    String fourthPattern = PatternDecoder.decodePattern(AutoShape2.FOURTH_PATTERN);
    String fifthPattern = PatternDecoder.decodePattern(AutoShape2.FIFTH_PATTERN);
    String sixthPattern = PatternDecoder.decodePattern(AutoShape2.SIXTH_PATTERN);
    String seventhPattern = PatternDecoder.decodePattern(AutoShape2.SEVENTH_PATTERN);
    String eighthPattern = PatternDecoder.decodePattern(AutoShape2.EIGHTH_PATTERN);
    String ninthPattern = PatternDecoder.decodePattern(AutoShape2.NINTH_PATTERN);
    String tenthPattern = PatternDecoder.decodePattern(AutoShape2.TENTH_PATTERN);
    String eleventhPattern = PatternDecoder.decodePattern(AutoShape2.ELEVENTH_PATTERN);
}

/*
 * A pattern element whose matching defers to the inherited matchAt, while every part-extraction
 * method returns an empty string. Its kind and weight are both 1, and isSame reports false for
 * every element, itself included.
 */
package com.belvovio.viewer.internal.layout7;

class EmptyContentRule extends Element2 {
    EmptyContentRule(String pattern) {
        // Runs matchAt on the pattern from offset 0 and discards the boolean result.
        matchAt(pattern, 0);
    }

    @Override
    final boolean matches(String str, int index) {
        return matchAt(str, index);
    }

    @Override
    final boolean isSame(Element2 other) {
        return false;
    }

    @Override
    protected final String getLeftPart(String pattern, int index) {
        return "";
    }

    @Override
    protected final String getRightPart(String pattern, int index) {
        return "";
    }

    @Override
    protected final String getMiddlePart(String pattern, int index) {
        return "";
    }

    @Override
    protected final String getRange(String pattern, int start, int end) {
        return "";
    }

    @Override
    final byte getKind() {
        return 1;
    }

    @Override
    final int getWeight() {
        return 1;
    }
}

/*
 * A letter-set matcher set up with the default mapper, the ')' character and the value 4.
 */
package com.belvovio.viewer.internal.layout7;

final class ParenthesisMarker extends LetterSetMatcher {
    ParenthesisMarker() {
        super(RippleMapper.DEFAULT, ')', 4);
    }
}

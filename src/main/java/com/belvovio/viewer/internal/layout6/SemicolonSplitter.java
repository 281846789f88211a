/*
 * Splits a string into pieces at each ';' the CharScanner reports without its flag set, collecting
 * the pieces in order.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.Holder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.sheets.layout.runtime.system.StringHelper;

/**
 Splits a string into parts on ';'.
 */
class SemicolonSplitter {

    static VersionedList<String> splitBySemicolon(String signature) {
        VersionedList<String> result = new VersionedList<>();

        // The piece being built lives in a Holder because the anonymous acceptor cannot reassign a
        // local variable of the enclosing method.
        Holder<String> current = new Holder<>(StringHelper.EMPTY);
        // A ';' that the scanner reports with the flag set stays part of the current piece.
        new CharScanner(new CharScanner.CharAcceptor() {
            @Override
            public boolean accept(char unicodeChar, boolean inParens) {
                if (!inParens && unicodeChar == ';') {
                    result.addItem(current.value);
                    current.value = StringHelper.EMPTY;
                } else {
                    current.value = StringHelper.splitOnChar(current.value, TypeHelper.boxChar(unicodeChar));
                }
                return true;
            }
        }).scanString(signature);

        // The last piece is added after the scan even when empty, so n splitting semicolons give
        // n+1 pieces and an empty string gives a single piece.
        result.addItem(current.value);

        return result;
    }
}

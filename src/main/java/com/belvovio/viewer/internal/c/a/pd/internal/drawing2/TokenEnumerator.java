/*
 * Splits a string into runs of letters and runs of non-letters. Each hasNext call consumes one
 * maximal run into current, and next or getCurrent return it. Position is the index of the last
 * consumed character and starts at -1, so the first advance lands on index 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

public class TokenEnumerator implements Enumerator {

    private int position;
    private int length;
    private String text;
    private Token current;

    public TokenEnumerator(String value) {
        position = -1;
        text = value;
        length = value.length();
    }

    @Override
    public void dispose() {
        text = null;
    }

    @Override
    public boolean hasNext() {
        // Position sits on the last character once the text is used up; for an empty string -1
        // equals length - 1, so no token is produced.
        if (position == length - 1)
            return false;

        position += 1;

        char value = text.charAt(position);
        current = new Token(Char.isLetter(value));
        current.append(value);

        // extend the token while the following characters are of the same kind
        char[] pointer = new char[] { 0 };
        while (peekNext(pointer)) {
            boolean same = Char.isLetter(pointer[0]);
            // Breaks exactly when the peeked character's kind differs from the token's kind. For
            // example, "ab12" yields "ab" then "12", and digits, spaces and punctuation all join a
            // single non-letter run.
            if ((!current.isLetter() || !same) && (current.isLetter() || same))
                break;

            position += 1;
            current.append(pointer[0]);
        }

        return true;
    }

    private boolean peekNext(char[] pointer) {
        int next = position + 1;
        if (next < length) {
            pointer[0] = text.charAt(next);
            return true;
        }

        pointer[0] = 0;
        return false;
    }

    @Override
    public void reset() {
        position = -1;
        current = null;
    }

    public Token getCurrent() {
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}

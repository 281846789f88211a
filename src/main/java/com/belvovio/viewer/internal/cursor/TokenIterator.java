/*
 * Here next() delegates to peekToken(), returning its Token as a plain Object.
 */
package com.belvovio.viewer.internal.cursor;

import com.belvovio.viewer.internal.iteration.ObjectIterator;

public interface TokenIterator extends ObjectIterator {
    Token peekToken();

    @Override
    default Object next() {
        return peekToken();
    }
}

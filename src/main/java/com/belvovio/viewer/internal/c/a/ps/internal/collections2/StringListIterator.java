/*
 * Gives typed, forward-only string iteration over a StringList by wrapping the enumerator that
 * StringList.iterator() returns. next casts each element to String, hasNext and reset delegate to
 * that enumerator, and removal is not supported.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.collections2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;

public class StringListIterator {
    
    private IEnumerator2 enumerator;
    
    /**
     * Package-private, and it takes the enumerator once at construction, so iteration follows the
     * state of the list's backing store as that enumerator sees it.
     */
    StringListIterator(StringList stringList) {
        this.enumerator = stringList.iterator();
    }
    
    public String next() {
        return (String) this.enumerator.next();
    }
    
    public void remove() {
        // Removal always throws NotImplementedException.
        throw new NotImplementedException();
    }
    
    public boolean hasNext() {
        return this.enumerator.hasNext();
    }
    
    public void reset() {
        this.enumerator.reset();
    }
}

/*
 * Base for a forward-only node cursor that subclasses drive through copy, moveNext, current and
 * index, adding a cached count and a Java iterator on top. getCount walks a copy to its end, so
 * this cursor's own position is left untouched. The Enumerator keeps a copy taken at creation and
 * copies it again on each start, so reset restarts from where the source cursor stood when the
 * enumerator was made.
 */
package com.belvovio.viewer.internal.c.a.s.c.bH;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Countable;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.xml3.TextField;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;

import java.util.Iterator;

public abstract class ArchiveException implements Countable, DeepCloneable {
    /**
     * -1 means not yet computed; any other value is returned as is.
     */
    public int count = -1;

    public abstract ArchiveException copy();

    public abstract boolean moveNext();

    public abstract ANSI_ENCODING current();

    public abstract int index();

    public int getCount() {
        if (this.count == -1) {
            ArchiveException copy = copy();
            while (copy.moveNext()) {
            }
            // The count is whatever index the exhausted copy reports, and it is cached, so later
            // changes to the sequence are not seen.
            this.count = copy.index();
        }
        return this.count;
    }

    @Override
    public ItemCollection getEnumerator() {
        return new Enumerator(this);
    }

    @Override
    public Object deepClone() {
        return copy();
    }

    @Override // java.lang.Iterable
    public Iterator iterator() {
        return getEnumerator();
    }

    private static class Enumerator implements ItemCollection {
        private ArchiveException begin;
        private ArchiveException cur;
        private boolean started;

        public Enumerator(ArchiveException complexSelectorList) {
            this.begin = complexSelectorList.copy();
        }

        @Override // com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection, java.util.Iterator
        public Object next() {
            // next does not advance; hasNext does, so next must follow a hasNext that returned
            // true.
            if (!this.started) {
                throw new ImageFormatException(TextField.format("Enumeration has not started. Call MoveNext.", StringUtil.DEFAULT_FONT));
            } else if (this.cur != null) {
                // Hands out a duplicate of the current node rather than the cursor's own object.
                return this.cur.current().duplicate();
            } else {
                throw new ImageFormatException(TextField.format("Enumeration has already finished.", StringUtil.DEFAULT_FONT));
            }
        }

        @Override // com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection, java.util.Iterator
        public boolean hasNext() {
            if (!this.started) {
                // The first hasNext after creation or reset starts from a fresh copy of the saved
                // starting cursor.
                this.cur = this.begin.copy();
                this.started = true;
            }
            // Once exhausted, cur stays null, so later hasNext calls return false and next throws.
            if (this.cur == null || !this.cur.moveNext()) {
                this.cur = null;
                return false;
            }
            return true;
        }

        @Override // com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection
        public void reset() {
            this.started = false;
        }

        @Override // java.util.Iterator
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}

package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

import java.util.Iterator;

/**
 * Enumerates the values held in entries, passing each through the ignoredIds filter in the
 * enumerator below.
 */
class RelationshipCollection implements Enumerable<ShapeInfo2> {
    private static final Dictionary2<String, String> emptyIndex = new Dictionary2<String, String>(0);
    private static final char[] separators = new char[]{'/'};
    SortedDictionary2<String, ShapeInfo2> entries;
    private final static StringIndexMap xmlAttributeNames = new StringIndexMap(new String[]{"TargetMode", "Target", "Type", "Id"});
    private Dictionary2<String, String> ignoredIds;

    @Override
    public final EntryCollection<ShapeInfo2> enumerate() {
        // Each call builds a new enumerator with its own position over entries.
        return new RelationshipEnumerator(this);
    }


    @Override
    public ItemCollection getGenericEnumerator() {
        return enumerate();
    }

    @Override
    public Iterator iterator() {
        return enumerate();
    }

    static class RelationshipEnumerator implements EntryCollection {
        private RelationshipCollection owner;
        private EntryCollection<ShapeInfo2> inner;

        /**
         * Reads owner.entries immediately, so entries must be set before enumerate is called.
         */
        public RelationshipEnumerator(RelationshipCollection owner) {
            this.owner = owner;
            inner = owner.entries.getValues().enumerate();
        }

        @Override
        public final void reset() {
            inner.reset();
        }

        public final ShapeInfo2 nextItem() {
            return inner.next();
        }

        // Skips entries whose names are ignored, unless they are hidden.
        @Override
        public final boolean hasNext() {
            ShapeInfo2 relationship;
            do {
                if (!inner.hasNext())
                    return false;
                relationship = inner.next();
            } while (!relationship.isHidden() && owner.ignoredIds.containsKey(relationship.getDisplayName()));
            return true;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void dispose() {
        }

        @Override
        public Object next() {
            return nextItem();
        }
    }
}

/*
 * Holds a primary DrawingState for a SectionList, plus a cached copy built from it. The cache is
 * valid only while the lines' revision matches the revision recorded in setCache. Replacing the
 * holder throws the cache away.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.ObjectUtil;

final class ValueHolder implements Cloneable {
    private DrawingState primary;
    private DrawingState cached;
    private int cachedVersion;

    // - Methods

    final ValueHolder deepCopy() {
        // The clone is shallow, so primary is then copied on its own. The cache is carried over
        // only when it is still valid, which records the new lines' revision.
        ValueHolder result = (ValueHolder) memberwiseClone();
        if (primary != null) {
            result.primary = primary.copyState();
        }

        if (isCacheValid()) {
            result.setCache(cached.copyState());
        } else {
            result.cached = null;
        }

        return result;
    }

    final SectionList getOrBuildLines() {
        if (getLines() == null) {
            return null;
        } else if (getLines().getKind() != 3) {
            return null;
        }

        if (isCacheValid()) {
            return cached.getAttributes();
        } else {
            SectionList newList = new SectionList(1);
            for (LineEntry entry : getLines()) {
                CounterValue line = (CounterValue) entry;
                // Joins each line's items with CRLF, so the items "a" and "b" become "a\r\nb".
                StringBuilder value = new StringBuilder();
                for (Object item : line.getItems()) {
                    String text = (String) item;
                    if (value.length() > 0) {
                        ObjectUtil.appendString(value, "\r\n");
                    }

                    ObjectUtil.appendString(value, text);
                }

                newList.addItem(new IndexedStringValue(line.getStartIndex(), value.toString()));
            }

            setCache(new DrawingState(newList));
            return newList;
        }
    }

    private boolean isCacheValid() {
        // The cache is stale once the lines' revision changes after setCache.
        return cached != null && getLines() != null && cachedVersion == getLines().getRevision();
    }

    final SectionList getLines() {
        return primary != null ? primary.getAttributes() : null;
    }

    final void setLines(SectionList value) {
        setHolder(value != null ? new DrawingState(value) : null);
    }

    final DrawingState getHolder() {
        return primary;
    }

    final void setHolder(DrawingState value) {
        // Setting a new holder always drops the cache.
        primary = value;
        cached = null;
    }

    final void setCache(DrawingState value) {
        getLines();
        // Needs non-null lines. The current revision is recorded so that isCacheValid can detect
        // later changes.
        cachedVersion = getLines().getRevision();
        cached = value;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

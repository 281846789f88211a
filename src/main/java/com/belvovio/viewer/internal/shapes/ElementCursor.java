/*
 * Walks the indices produced by a reader from an AbstractTermArray and loads the term at the
 * current index as a CellValue only when asked. Callers must get true from hasValue before calling
 * getMetrics or getValue. The loaded value is cached until the next hasValue call. With skipping
 * on, each loaded value is handed back to the reader before the cursor advances.
 */
package com.belvovio.viewer.internal.shapes;

class ElementCursor extends AbstractIndexedNode {

    private final AbstractTermArray source;
    private final IndexCursor reader;
    private final int cacheSize;
    private final boolean skipped;
    private final boolean buffered;
    private final CellValue buffer;
    private int index = -1;
    private CellValue current;

    public ElementCursor(
            AbstractTermArray source,
            int key,
            int termCount,
            boolean sharedBuffer,
            int cacheSize,
            boolean skipInvalidEntries,
            boolean preferBuffered) {
        this.source = source;
        this.cacheSize = cacheSize;
        reader = this.source.createReader(key, termCount, preferBuffered);

        // A valid source loads with a null buffer. An invalid source reuses one CellValue when
        // sharedBuffer is set, and otherwise creates a new one per load. Skipping is enabled only
        // when a reader exists.
        if (reader == null) {
            skipped = false;
            buffered = false;
            buffer = null;
        } else {
            if (!source.isValid()) {
                if (sharedBuffer) {
                    buffered = true;
                    buffer = new CellValue();
                } else {
                    buffered = false;
                    buffer = null;
                }
            } else {
                buffered = true;
                buffer = null;
            }

            skipped = skipInvalidEntries;
        }
    }

    boolean isSkipped() {
        return this.skipped;
    }

    @Override
    public boolean hasValue() {
        if (this.skipped) {
            // Hand the previously read value back to the reader before moving on.
            if (current != null) {
                // If getMetrics was never called for this position, current is null and nothing is
                // handed back.
                reader.addRange(current.shortValue, index);
            }
        } else if (reader == null) {
            return false;
        }

        current = null;
        index = reader.nextIndex();
        return index > -1;
    }

    @Override
    public Object getValue() {
        return this.getMetrics();
    }

    @Override
    public void reset() {
        if (reader != null) {
            reader.reset();
        }
    }

    @Override
    public int getIndex() {
        // Returns the source length, not the position; getCurrentIndex gives the position.
        return source.length();
    }

    public int getCurrentIndex() {
        return this.index;
    }

    @Override
    public CellValue getMetrics() {
        if (current == null) {
            if (buffered) {
                current = source.getTermAt(index, buffer, cacheSize);
            } else {
                current = source.getTermAt(index, new CellValue(), cacheSize);
            }
        }

        return current;
    }
}

/*
 * Yields a tree's top-level elements, replacing each chunk that has loaded records with those
 * records. While a chunk's records are walked, index stays on that chunk, so hasNext only checks
 * the top-level position. The last record of a finished sub-list decides what comes next. After a
 * ShortRecord, the next top-level element follows. After a ReadOnlyFormat, only the final
 * top-level element follows. In any other case, iteration jumps to the next chunk with records and
 * skips the plain elements in between.
 */
package com.belvovio.viewer.internal.c.a.a.c.elements;

import com.belvovio.viewer.internal.imaging.shared.core.engine.emf.DataChunk2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.ReadOnlyFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.ShortRecord;

import java.util.List;
import java.util.NoSuchElementException;

// Walks the top-level elements, yielding the parsed records of a chunk in place of the chunk itself.
public class FlatteningIterator implements ElementIterator {
    /**
     * This is the tree's own list, shared rather than copied, so elements added to the tree during
     * iteration are seen.
     */
    private List<MetafileRecord> elements;
    /**
     * Holds the records of the chunk at index while they are being walked; it is null at top
     * level.
     */
    private List<FormatBase> subElements;
    private int index = 0;
    private int subIndex = 0;

    public FlatteningIterator(ElementTree tree) {
        this.elements = tree.elements;
    }

    @Override
    public boolean hasNext() {
        return hasMoreElements();
    }

    private boolean hasMoreElements() {
        return index < elements.size();
    }

    private boolean hasMoreSubElements() {
        return subIndex < subElements.size();
    }

    @Override
    public void handleError(Exception error) throws StreamException {
        advanceTopLevel();
    }

    public MetafileRecord nextElement() {
        if (!hasNext())
            throw new NoSuchElementException();
        if (subElements == null)
            return nextTopLevel();
        return nextSubElement();
    }

    private MetafileRecord nextTopLevel() {
        MetafileRecord element = elements.get(index);

        if (element instanceof DataChunk2) {
            DataChunk2 chunk = (DataChunk2) element;
            if (chunk.getRecords() != null) {
                enterSubList(chunk);
                return nextSubElement();
            }
        }

        index++;
        return element;
    }

    private void enterSubList(DataChunk2 chunk) {
        subIndex = 0;
        subElements = chunk.getRecords();
    }

    private void resetSubList() {
        subIndex = 0;
        subElements = null;
    }

    private void advanceTopLevel() {
        resetSubList();
        index++;
    }

    private DataChunk2 findNextSubList() {
        resetSubList();

        for (index++; index < elements.size(); index++) {
            MetafileRecord element = elements.get(index);

            if (element instanceof DataChunk2) {
                DataChunk2 chunk = (DataChunk2) element;
                if (chunk.getRecords() != null)
                    return chunk;
            }
        }

        exhaust();
        return null;
    }

    private void exhaust() {
        resetSubList();
        // Index is set to size - 1, not size, so the caller still returns the last top-level
        // element and then iteration ends.
        index = elements.size() - 1;
    }

    /**
     * The exit checks run only after at least one record of the sub-list has been returned.
     * Example with [H, C1(a, b), X, C2(c), Y]: if b is a plain record, the call after b skips X,
     * enters C2 and returns c; the call after c returns Y and iteration stops. If b is a
     * ShortRecord, X is returned after b instead.
     */
    private MetafileRecord nextSubElement() {
        if (subIndex > 0) {
            MetafileRecord previous = subElements.get(subIndex - 1);

            if (previous instanceof ShortRecord && !hasMoreSubElements()) {
                advanceTopLevel();
                if (!hasMoreElements())
                    return elements.get(index - 1);
                return nextElement();
            }

            if (previous instanceof ReadOnlyFormat) {
                exhaust();
                return elements.get(index++);
            }

            if (!hasMoreSubElements()) {
                if (findNextSubList() == null)
                    return elements.get(index++);
                return nextTopLevel();
            }
        }

        MetafileRecord element = subElements.get(subIndex);

        subIndex++;
        return element;
    }

    @Override
    public void remove() {
        throw new NotSupportedException2("'remove' is not supported");
    }

    @Override
    public MetafileRecord next() {
        return nextElement();
    }
}

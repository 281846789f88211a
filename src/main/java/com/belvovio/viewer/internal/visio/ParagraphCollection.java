package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;

/**
 * Represents a collection of Paragraph elements.
 */
public class ParagraphCollection extends Collection {
    
    private NamedNode owner;

    ParagraphCollection(final NamedNode owner) {
        this.owner = owner;
    }

    /**
     * Adds the specified paragraph to the end of the collection.
     * 
     * @param paragraph The object to add to the collection.
     * @return The index at which the object was added.
     */
    public int add(final Paragraph paragraph) {
        // The parent is set before insertion, so the node already points at this collection's
        // owner when it is listed. It is not removed from any earlier collection.
        paragraph.getNode().setParent(owner);

        return com.belvovio.viewer.internal.visio.common.system.collections.IndexFinder.add(this.getList(), paragraph);
    }

    /**
     * Returns a {@link Paragraph} element with the specified index.
     * 
     * @param index Zero-based index of the paragraph.
     * @return Element with the specified index.
     */
    public Paragraph getAt(final int index) {
        return (Paragraph)this.getList().get(index);
    }

    /**
     * Tries to get the element at the specified index.
     * 
     * @param index Zero-based index of the paragraph.
     * @return Element with the specified index, or null if it does not exist.
     */
    public Paragraph tryGetAt(final int index) {
        Paragraph result = null;
        // Out-of-range indexes yield null instead of the exception getAt would raise.
        if(isExist(index)) {
            result = getAt(index);
        }
        return result;
    }

    /**
     * Finds Paragraph by IX.
     * 
     * @param ix Value of IX.
     * @return The first matching Paragraph, or null if none matches.
     */
    Paragraph findByIx(final int ix) {
        Paragraph result = null;

        // Linear scan. With duplicate IX values the earliest element wins, and null comes back
        // when none matches.
        for (Paragraph paragraph : (ArrayList<Paragraph>) this.getList()) {
            if (paragraph.getIX() == ix) {
                result = paragraph;
                break;
            }
        }

        return result;
    }
}

/*
 * Keeps a presentation's comment authors in an internal list, hands out author ids, and lets
 * callers look authors up by name, initials, id or color style. addAuthor scans the list under the
 * list's lock to move the next id past every existing id, then creates and appends the author.
 * Each Author removes itself through removeAuthor, and clear relies on that path. Lookups walk a
 * fresh iterator from the list and dispose it in a finally block when it is Disposable, so it is
 * released even on an early return. findAuthor falls back to a lazily built placeholder author
 * that is never stored in the list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Represents the collection of authors of a presentation.
 */
public final class Authors extends ChildObject<Presentation2> implements AuthorCollection {
    /**
     * Initializes a new instance of the {@link Authors} class.
     *
     * @param presentation The presentation.
     */
    Authors(Presentation2 presentation) {
        super(presentation);
    }

    /**
     * Backing list in insertion order; size, toArray, copyTo and every iterator here read it
     * directly.
     */
    ItemList<Author2> authorList = new ItemList<Author2>();

    /**
     * Gets the number of all authors that have been added to this presentation.
     *
     * @return The size.
     */
    @Override
    public final int size() {
        return authorList.size();
    }

    /**
     * Candidate for the next author id; addAuthor raises it before each use, and it is not lowered
     * when authors are removed.
     */
    private long nextId;

    /**
     * Adds an author to the presentation.
     *
     * @param name     The name.
     * @param initials The initials.
     *
     * @return The author.
     */
    @Override
    public final Author2 addAuthor(String name, String initials) {
        Author2 result;

        synchronized (authorList.getSyncRoot()) {
            EntryCollection<Author2> enumerator = authorList.getIterator();
            try {
                while (enumerator.hasNext()) {
                    Author author = (Author) enumerator.next();
                    // Ids are compared as unsigned 32-bit values; when an id is at or above the
                    // candidate, the candidate becomes that id plus one, masked to 32 bits. With
                    // ids 0 and 5 and a candidate of 0, id 0 gives 1, then id 5 gives 6.
                    nextId = (Integer.toUnsignedLong((int) author.getId()) >= Integer.toUnsignedLong((int) nextId))
                            ? ((long) ((Integer.toUnsignedLong((int) author.getId()) + 1) & 0xffffffffL)) & 0xFFFFFFFFL
                            : nextId;
                }
            } finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            // Post-increment: the new author takes the scanned value (6 in the example) and the
            // field moves on to 7.
            long id = nextId++;
            Author author = new Author(this, id, name, initials);

            // Appended at the end, so lookups and toArray list authors in creation order.
            authorList.addItem(author);
            result = author;
        }

        return result;
    }

    /**
     * Gets an array as copy of the associated authors.
     *
     * @return The array.
     */
    @Override
    public final Author2[] toArray() {
        return authorList.toArray(new Author2[0]);
    }

    /**
     * Retrieves all authors with a specified name.
     *
     * @param name The name.
     *
     * @return The array of authors.
     */
    @Override
    public final Author2[] getAuthorsByName(String name) {
        ItemList<Author2> result = new ItemList<Author2>();
        EntryCollection<Author2> enumerator = authorList.getIterator();
        try {
            while (enumerator.hasNext()) {
                Author2 author = enumerator.next();
                // Matches names via StringUtil.equals; results keep list order, and an empty array
                // means no author had the name.
                if (StringUtil.equals(author.getName(), name)) {
                    result.addItem(author);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return (Author2[]) result.toArray(new Author2[0]);
    }

    /**
     * Retrieves all authors with a specified name and initials.
     *
     * @param name     The name.
     * @param initials The initials.
     *
     * @return The array of authors.
     */
    @Override
    public final Author2[] getAuthorsByNameAndInitials(String name, String initials) {
        ItemList<Author2> result = new ItemList<Author2>();
        EntryCollection<Author2> enumerator = authorList.getIterator();
        try {
            while (enumerator.hasNext()) {
                Author2 author = enumerator.next();
                if (StringUtil.equals(author.getName(), name) && StringUtil.equals(author.getInitials(), initials)) {
                    result.addItem(author);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return (Author2[]) result.toArray(new Author2[0]);
    }

    /**
     * Removes all authors from the presentation.
     */
    @Override
    public final void clear() {
        // Iterates a snapshot array because each remove call goes back into removeAuthor and
        // shrinks the live list.
        for (Author2 author : toArray()) {
            author.remove();
        }
    }

    /**
     * Removes an author from the collection.
     *
     * @param author The author.
     *
     * @return <c>true</c>, if author was removed, otherwise <c>false</c>.
     */
    final boolean removeAuthor(Author2 author) {
        return authorList.removeItem(author);
    }


    @Override
    public final EntryCollection<Author2> getEnumerator() {
        return authorList.getIterator();
    }

    final Author getAuthorById(int id) {
        EntryCollection<Author2> e = authorList.getIterator();
        try {
            while (e.hasNext()) {
                Author author = (Author) e.next();
                // The stored id is read as unsigned 32-bit and compared with the int argument
                // widened to long, so a negative argument matches no author.
                if ((Integer.toUnsignedLong((int) author.getId())) == id) {
                    return author;
                }
            }
        } finally {
            {
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    ((Disposable) e).dispose();
                }
            }
        }

        return null;
    }

    final int getUnusedCount() {
        // Counts authors for whom getCommentCount is zero; with 4 authors of whom 1 has comments,
        // this gives 3.
        return authorList.size() - getUsedCount();
    }

    final int getUsedCount() {
        int result = 0;
        EntryCollection<Author2> e = authorList.getIterator();
        try {
            while (e.hasNext()) {
                Author author = (Author) e.next();
                if (author.getCommentCount() > 0) {
                    ++result;
                }
            }
        } finally {
            {
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    ((Disposable) e).dispose();
                }
            }
        }

        return result;
    }

    final Author findAuthor(StyleGuid color) {
        EntryCollection<Author2> e = authorList.getIterator();
        try {
            while (e.hasNext()) {
                Author author = (Author) e.next();
                // Returns the first author in list order whose color style equals the given one.
                if (StyleGuid.areEqual(author.getColorState().getStyle(), color)) {
                    return author;
                }
            }
        } finally {
            {
                if (TypeUtil.isAssignable(e, Disposable.class)) {
                    ((Disposable) e).dispose();
                }
            }
        }

        // No match yields the shared placeholder rather than null.
        return getUnknownAuthor();
    }

    Author unknownAuthor;

    private Author getUnknownAuthor() {
        if (unknownAuthor == null) {
            // Created once, on the first miss, with id 0; since it is not added to authorList, it
            // is absent from size, iteration and the id scan in addAuthor.
            unknownAuthor = new Author(this, 0L, "Unknown User", "");
        }

        return unknownAuthor;
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        authorList.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself serves as the lock object, which is what Author.remove
        // synchronizes on.
        return this;
    }

    @Override
    public ItemCollection asItemCollection() {
        // Each call returns a new iterator over the backing list.
        return getEnumerator();

    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}

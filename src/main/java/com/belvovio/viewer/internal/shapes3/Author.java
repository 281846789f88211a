package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents a comment author.
 */
public final class Author implements Copyable, Author2 {
    private Authors authors;
    private ColorSchemeInfo owner;
    private String name;
    private String initials;
    private LayoutState idState = new LayoutState();
    private LabelInfo2 colorState = new LabelInfo2();
    private SlideCommentCollection comments;

    /**
     * Gets the author name.
     *
     * @return The name.
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * Gets the author's initials.
     *
     * @return The initials.
     */
    @Override
    public final String getInitials() {
        return initials;
    }

    /**
     * Sets the author's initials.
     *
     * @param value The value.
     */
    @Override
    public final void setInitials(String value) {
        initials = value;
    }

    /**
     * Gets all comments of the author.
     *
     * @return The comments.
     */
    @Override
    public final AnnotationCollection getComments() {
        return comments;
    }

    /**
     * Removes this author.
     */
    @Override
    public final void remove() {
        // A second remove() throws, because authors is cleared after the first.
        if (authors == null) {
            throw new PortionInUseException("Author is already removed from collection.");
        }

        // Removal and detaching both happen under the collection's sync root.
        synchronized (authors.getSyncRoot()) {
            authors.removeAuthor(this);
            authors = null;
        }
    }

    /**
     * Initializes a new instance of the {@link Author} class.
     *
     * @param authors  The authors.
     * @param id       The identifier.
     * @param name     The name.
     * @param initials The initials.
     */
    Author(Authors authors, long id, String name, String initials) {
        this.authors = authors;
        // The id is kept as the start offset of idState; getId() reads it back from there.
        setId(id);
        this.name = name;
        this.initials = initials;
        this.comments = new SlideCommentCollection(this);

        // Each author gets a fresh StyleGuid. Authors.findAuthor() matches authors by this value.
        colorState.copyStyleTo(StyleGuid.create().getValue());
    }

    /**
     * Gets the number of comments created by this author.
     *
     * @return The comment count.
     */
    final int getCommentCount() {
        int result = 0;

        EntryCollection<Annotation2> e = comments.getEnumerator();
        try {
            while (e.hasNext()) {
                Annotation2 comment = e.next();
                // Only comments that are ShapeAnchor instances count; other entries in the
                // collection are skipped.
                if (TypeUtil.isInstance(comment, ShapeAnchor.class)) {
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

    /**
     * Gets the author identifier state.
     *
     * @return The state.
     */
    final LayoutState getIdState() {
        return idState;
    }

    /**
     * Gets the color state.
     *
     * @return The state.
     */
    final LabelInfo2 getColorState() {
        return colorState;
    }

    /**
     * Gets the author identifier.
     *
     * @return The identifier.
     */
    final long getId() {
        return getIdState().getStartOffset();
    }

    /**
     * Sets the author identifier.
     *
     * @param value The value.
     */
    final void setId(long value) {
        getIdState().setStartOffset(value);
    }

    /**
     * Gets the collection this author belongs to.
     *
     * @return The collection.
     */
    @Override
    public final Copyable copy() {
        // Returns the owning collection, or null once the author has been removed.
        return authors;
    }

    /**
     * Gets the owner slide.
     *
     * @return The owner slide.
     */
    final ColorSchemeInfo getOwnerRef() {
        // The owner lookup runs once and is cached; a null result is retried on the next call.
        if (owner == null) {
            ColorSchemeInfo[] result = new ColorSchemeInfo[]{owner};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, authors, result);
            owner = result[0];
        }

        return owner;
    }
}

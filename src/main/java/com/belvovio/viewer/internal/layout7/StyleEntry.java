package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Holds a style name, an optional parent reference and an optional context. The two-argument
 * constructor leaves the context null.
 */
final class StyleEntry {

    // ──── Constructors ────

    /**
     * Initializes a new instance of the {@link StyleEntry} class with the specified {@code name}
     * and {@code parentRef}.
     *
     * @param name      The name of the entry.
     * @param parentRef The parent reference core.
     */
    StyleEntry(String name, AttributeMap parentRef) {
        this.name = name;
        this.parentRef = parentRef;
    }

    /**
     * Initializes a new instance of the {@link StyleEntry} class with the specified {@code name},
     * {@code parentRef} and {@code context}.
     *
     * @param name      The name of the entry.
     * @param parentRef The parent reference core.
     * @param context   The style element context.
     */
    StyleEntry(String name, AttributeMap parentRef, RowCursor context) {
        this(name, parentRef);
        // Stores the result of context.copy(), not the cursor that was passed in. A null context
        // throws NullPointerException here.
        this.context = context.copy();
    }


    // ──── Properties ────

    /**
     * The name of the entry.
     */
    private String name;
    final String getName() {
        return name;
    }

    /**
     * True for both null and "".
     */
    final boolean isNameEmpty() {
        return StringUtils.isNullOrEmpty(name);
    }

    /**
     * The parent reference core.
     */
    private AttributeMap parentRef;
    final AttributeMap getParentRef() {
        return parentRef;
    }

    /**
     * Only the two-argument constructor can leave this null, and only if the caller passes null.
     */
    final boolean hasParentRef() {
        return parentRef != null;
    }

    /**
     * The style element context.
     */
    private RowCursor context;
    final RowCursor getContext() {
        return context;
    }
}

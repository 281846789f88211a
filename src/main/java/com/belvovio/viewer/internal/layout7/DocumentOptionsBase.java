package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.FontData;
import com.belvovio.viewer.internal.layout7.internal.FontDataSource;

/**
 * Base class for options that can be associated with a document.
 */
public abstract class DocumentOptionsBase implements FontDataSource {
    private int priority;
    private Document document;

    /**
     * The priority defaults to 0.
     */
    protected DocumentOptionsBase() {
        this(0);
    }

    protected DocumentOptionsBase(int priority) {
        this.priority = priority;
    }

    /**
     * Retrieves the document this object is associated with (if any).
     *
     * @return The parent document.
     */
    public Document getParentDocument() {
        return document;
    }

    @Override
    @Deprecated
    public int getPriorityInternal() {
        return priority;
    }

    @Override
    @Deprecated
    public Iterable<FontData> getFontDataInternal() {
        // This returns null, not an empty iterable, so callers must check for null before
        // iterating.
        return null;
    }
}

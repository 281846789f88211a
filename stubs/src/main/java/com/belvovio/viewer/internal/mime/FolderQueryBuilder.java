// Stand-in for an absent class of the bundled engine: builds a folder query of an Outlook storage (notes folders).
package com.belvovio.viewer.internal.mime;

/**
 * Folder query builder.
 */
public class FolderQueryBuilder {
    private final Criterion notes = new Criterion();

    /** The criterion on note folders. */
    public Criterion eKx() {
        return this.notes;
    }

    /** The query: folders whose container class is IPF.StickyNote when the criterion is set. */
    public StorageQuery getQuery() {
        final boolean onlyNotes = this.notes.value;
        return new StorageQuery(message -> true, folder -> !onlyNotes
                || (folder.getContainerClass() != null && folder.getContainerClass().startsWith("IPF.StickyNote")));
    }

    /**
     * A boolean criterion.
     */
    public static final class Criterion {
        private boolean value;

        /** Sets the criterion. */
        public void oc(final boolean value) {
            this.value = value;
        }
    }
}

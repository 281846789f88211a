// Stand-in for an absent class of the bundled engine: a view of a project and its page settings.
package com.belvovio.viewer.internal.layout6;

public class ProjectView {

    private final PageSettings settings = new PageSettings();

    /** The page settings of the view. */
    public PageSettings getPageSettings() {
        return this.settings;
    }

    /** The page settings of a view. */
    public static final class PageSettings {

        private final PrintOptions options = new PrintOptions();

        /** What is printed. */
        public PrintOptions getPrintOptions() {
            return this.options;
        }
    }

    /** What a view prints. */
    public static final class PrintOptions {

        private boolean notes;

        /** Sets whether task notes are printed. */
        public void setPrintNotes(final boolean notes) {
            this.notes = notes;
        }

        public boolean isNotes() {
            return this.notes;
        }
    }
}

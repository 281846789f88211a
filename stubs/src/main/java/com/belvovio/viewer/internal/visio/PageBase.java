// Stand-in for an absent class of the bundled engine: the name and page sheet of a diagram page (POI's XDGF page sheet).
package com.belvovio.viewer.internal.visio;

/**
 * Base of a diagram page.
 */
public abstract class PageBase {
    /** The page name. */
    public abstract String getName();

    /** The value of the page's UIVisibility cell: 0 visible, 1 hidden. */
    protected abstract int visibility();

    /** The page sheet. */
    public PageSheet getPageSheet() {
        return new PageSheet(visibility());
    }

    /**
     * The page sheet of a page.
     */
    public static final class PageSheet {
        private final int visibility;

        PageSheet(final int visibility) {
            this.visibility = visibility;
        }

        /** The page properties. */
        public PageProps getPageProps() {
            return new PageProps(this.visibility);
        }
    }

    /**
     * The page properties of a page sheet.
     */
    public static final class PageProps {
        private final int visibility;

        PageProps(final int visibility) {
            this.visibility = visibility;
        }

        /** The UIVisibility cell. */
        public IntCell getUIVisibility() {
            return new IntCell(this.visibility);
        }
    }

    /**
     * A cell holding an integer.
     */
    public static final class IntCell {
        private final int value;

        IntCell(final int value) {
            this.value = value;
        }

        /** The value. */
        public int getValue() {
            return this.value;
        }
    }
}

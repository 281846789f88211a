// Stand-in for an absent class of the bundled engine: the resources (images) the HTML conversion on Apache PDFBox hands to the caller.
package com.belvovio.viewer.internal.pdf;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * HTML conversion resources.
 */
public final class HtmlResources {
    private HtmlResources() {
    }

    /**
     * A resource of an HTML page.
     */
    public static class PageResource {
        private final String name;
        private final byte[] data;
        private final int type;

        /**
         * Creates a resource.
         *
         * @param name the file name
         * @param data the content
         * @param type the type: 0 an image file, 1 a resource embedded in the page
         */
        public PageResource(final String name, final byte[] data, final int type) {
            this.name = name;
            this.data = data;
            this.type = type;
        }

        /** @return the file name */
        public String getName() { return this.name; }

        /** @return the content */
        public InputStream getContents() { return new ByteArrayInputStream(this.data); }

        /** @return the type: 0 an image file, 1 a resource embedded in the page */
        public int getResourceType() { return this.type; }
    }
}

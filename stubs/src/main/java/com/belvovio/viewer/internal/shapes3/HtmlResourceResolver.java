// Stand-in for an absent class of the bundled engine: receives the resources (slide pictures) an HTML page refers to.
package com.belvovio.viewer.internal.shapes3;

/**
 * Resolver of HTML resources.
 */
public interface HtmlResourceResolver {
    /**
     * Stores a resource of the page and returns the address the page refers to it by.
     *
     * @param name     file name of the resource, e.g. "slide1.png"
     * @param embedded whether the resource would be embedded in the page
     * @param content  the resource bytes
     * @return the address written into the page
     */
    String storeResource(String name, boolean embedded, byte[] content);
}

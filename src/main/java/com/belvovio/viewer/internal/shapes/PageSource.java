/*
 * Supplies the drawable element for a given page number.
 */
package com.belvovio.viewer.internal.shapes;

interface PageSource {
    DrawableElement getPage(int pageNumber);
}

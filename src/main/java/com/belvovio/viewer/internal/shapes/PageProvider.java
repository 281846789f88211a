/*
 * Declares a lookup that maps a page index to an ArgbColor.
 */
package com.belvovio.viewer.internal.shapes;

interface PageProvider {

    ArgbColor getPage(int pageIndex);
}

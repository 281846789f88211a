/*
 * Pairs a supports check on an Image2 with create, which builds a PageLayout for a page index.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.Image2;

public interface LayoutFactory {
    boolean supports(Image2 drawing);
    PageLayout create(Image2 drawing, int pageIndex);
}

/*
 * Lets an object hand out its resources as a PageElement.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public interface ResourceProvider {

    PageElement getResources();
}

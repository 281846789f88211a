/*
 * Lets a caller fetch two related trees from one object: a content tree and a metadata tree.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ContentTreeProvider {
    ChartShapeProperties getContentTree();

    BarChartOptions getMetadataTree();
}

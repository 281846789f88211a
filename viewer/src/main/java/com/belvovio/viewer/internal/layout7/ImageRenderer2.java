/*
 * Contract for producing BufferedImages from a PageStyle, one for the full page and one for a
 * thumbnail; either call may throw any exception.
 */
package com.belvovio.viewer.internal.layout7;

import java.awt.image.BufferedImage;

public interface ImageRenderer2 {
    BufferedImage renderPage(PageStyle style) throws Exception;

    BufferedImage renderThumbnail(PageStyle parameters) throws Exception;
}

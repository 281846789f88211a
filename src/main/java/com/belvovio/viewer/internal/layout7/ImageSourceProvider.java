/*
 * Provides an image's source range and opens its data as a layout result.
 */
package com.belvovio.viewer.internal.layout7;

interface ImageSourceProvider {
    LayoutResult openStream() throws Exception;

    ContentRange2 getSource();
}

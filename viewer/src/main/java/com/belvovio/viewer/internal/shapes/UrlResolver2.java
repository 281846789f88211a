package com.belvovio.viewer.internal.shapes;

/**
 * Maps one URL string to another.
 */
public interface UrlResolver2 {
    String resolveUrl(String url);
}

/*
 * Implemented by nodes that can supply a rendition key, such as RenditionSyncNode.
 */
package com.belvovio.viewer.internal.c.a.cd.support.rendition;

public interface RenditionKeyed {
    String getRenditionKey();
}

/*
 * Resolves a MimeType2 for a page context; implementations may throw any exception.
 */
package com.belvovio.viewer.internal.layout7;

interface NodeResolver {
   MimeType2 resolve(PageContext context) throws Exception;
}

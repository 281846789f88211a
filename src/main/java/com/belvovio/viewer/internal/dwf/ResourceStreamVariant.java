/*
 * Behaves exactly like ResourceStreamReader. The factory creates it for the fourth key.
 */
package com.belvovio.viewer.internal.dwf;

class ResourceStreamVariant extends ResourceStreamReader {
}

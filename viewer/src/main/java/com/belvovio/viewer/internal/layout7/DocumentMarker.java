/*
 * Empty abstract base with no members, fields or methods.
 */
package com.belvovio.viewer.internal.layout7;

abstract class DocumentMarker {
}

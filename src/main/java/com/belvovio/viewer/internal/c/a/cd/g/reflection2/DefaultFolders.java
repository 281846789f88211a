/*
 * Subclass of UriParser that adds no members and inherits everything unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

class DefaultFolders extends UriParser {
}

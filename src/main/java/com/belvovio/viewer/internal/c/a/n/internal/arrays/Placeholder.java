/*
 * Package-private class that only inherits from UriParser, adding no members.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

class Placeholder extends UriParser {
}

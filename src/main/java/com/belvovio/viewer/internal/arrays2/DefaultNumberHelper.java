/*
 * Package-private subclass of UriParser that adds no members of its own.
 */
package com.belvovio.viewer.internal.arrays2;

class DefaultNumberHelper extends UriParser {
}

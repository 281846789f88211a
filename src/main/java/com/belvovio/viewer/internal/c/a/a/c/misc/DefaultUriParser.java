/*
 * A concrete UriParser subclass that adds no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

class DefaultUriParser extends UriParser
{
}

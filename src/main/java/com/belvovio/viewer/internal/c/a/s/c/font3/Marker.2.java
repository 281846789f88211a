/*
 * Empty package-private class with no members.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class Marker
{
}

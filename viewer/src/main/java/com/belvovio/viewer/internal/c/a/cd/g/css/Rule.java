/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

public interface Rule
{
}

/*
 * An empty class, named for PostScript arrays, with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.postscript;

public class PsArrayObject
{
}

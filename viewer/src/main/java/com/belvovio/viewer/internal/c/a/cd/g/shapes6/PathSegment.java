package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

/**
 * Represent segments of arbitrary (planar) 2D shape
 */
interface PathSegment
{
}

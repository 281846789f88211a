package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/**
 Marker interface.
*/
public interface Marker
{
}

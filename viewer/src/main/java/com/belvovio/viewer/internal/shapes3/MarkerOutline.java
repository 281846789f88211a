package com.belvovio.viewer.internal.shapes3;

// Marker Interface
public interface MarkerOutline
{
}

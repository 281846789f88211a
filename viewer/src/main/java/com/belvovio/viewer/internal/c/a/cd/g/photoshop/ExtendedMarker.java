package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/// <summary>
///     Marker interface extending <see cref="Marker"/>.
/// </summary>
public interface ExtendedMarker extends Marker
{
}

package com.belvovio.viewer.internal.c.a.s.c.font3;

/// <summary>
/// The marker base class for the font program parser.
/// </summary>
abstract class FontProgramMarker
{
}

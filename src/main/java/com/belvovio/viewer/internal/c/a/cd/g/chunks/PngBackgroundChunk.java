package com.belvovio.viewer.internal.c.a.cd.g.chunks;

/// <summary>Specifies the default background color to present the image against.</summary>
public abstract class PngBackgroundChunk extends PngChunk2
{
}

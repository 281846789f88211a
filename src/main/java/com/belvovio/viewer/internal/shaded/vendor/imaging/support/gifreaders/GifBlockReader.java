package com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders;

import com.belvovio.viewer.internal.shaded.vendor.imaging.support.gif.BlockReader;

/// <summary>
/// Defines a base abstract class for GIF block reader that can have an ability to create a block.
/// </summary>

public abstract class GifBlockReader implements BlockReader {
}

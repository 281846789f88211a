package com.belvovio.viewer.internal.jpeg.cache.impl;

import com.belvovio.viewer.internal.jpeg.cache.ValueCache;

/// <summary>
/// Provides an implementation of <see cref="ValueCache"/>.
/// </summary>
class DefaultValueCache extends ValueCache
{
}

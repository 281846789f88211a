package com.belvovio.viewer.internal.engine.imaging.core.formats.ids;

/**
 IdSource implementation for an empty id collection.
 */
public class DefaultIdSource extends ArrayIdSource
{
}

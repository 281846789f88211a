package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;

/**
 Represents a list of metadata readers.
*/
public final class MetadataReaderList extends ItemList<MetadataReader>
{
}

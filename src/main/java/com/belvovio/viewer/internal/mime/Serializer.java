package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;

/**
 * Represents Bit Flags List
 */
public final class Serializer extends ItemList<BitFlags> {
}

/*
 * Item collection whose entries are fetched by index as OffsetSink values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.shapes3.connector.ItemCollection;

public interface PaletteProvider extends ItemCollection {
    OffsetSink getPaintAt(int index);
}

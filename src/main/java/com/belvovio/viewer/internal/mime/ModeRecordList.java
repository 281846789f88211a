package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;

/**
 * Represents Mode List
 */
public final class ModeRecordList extends ItemList<ModeRecord> {
}

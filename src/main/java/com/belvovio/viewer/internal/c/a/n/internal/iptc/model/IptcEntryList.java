/*
 * Package-private AbstractDirectory over a collection of IptcData entries. It adds no behaviour
 * and passes the collection straight to the superclass constructor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.iptc.model;

import com.belvovio.viewer.internal.shaded.vendor.core.internal.metadata.AbstractDirectory;
import com.belvovio.viewer.internal.shaded.vendor.core.internal.metadata.IptcData;

import java.util.Collection;

final class IptcEntryList extends AbstractDirectory {
    public IptcEntryList(Collection<? extends IptcData> entries) {
        super(entries);
    }
}

/*
 * Package-private AbstractDirectory wrapping the IptcData values that IptcReader.readDataSets
 * collects; it only forwards them to the superclass.
 */
package com.belvovio.viewer.internal.c.a.n.internal.iptc.reader;

import com.belvovio.viewer.internal.shaded.vendor.core.internal.metadata.AbstractDirectory;
import com.belvovio.viewer.internal.shaded.vendor.core.internal.metadata.IptcData;

import java.util.Collection;

final class IptcValueList extends AbstractDirectory {
    IptcValueList(Collection<? extends IptcData> values) {
        super(values);
    }
}

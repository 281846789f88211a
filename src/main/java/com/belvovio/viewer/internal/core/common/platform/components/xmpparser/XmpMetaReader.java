/*
 * Contract for locating the x:xmpmeta element in a document and turning its attributes into XMP
 * metadata.
 */
package com.belvovio.viewer.internal.core.common.platform.components.xmpparser;

import com.belvovio.viewer.internal.core.common.platform.components.xmpmodel.XmpMetadata;
import com.belvovio.viewer.internal.xml3.NodeBase;

interface XmpMetaReader {

    boolean canRead(NodeBase xmpMetaSection);

    XmpMetadata read(NodeBase xmpMetaSection);
}

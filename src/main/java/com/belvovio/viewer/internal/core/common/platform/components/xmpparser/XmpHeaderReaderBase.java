/*
 * Base for readers that turn an XMP text into a packet. The constructor rejects empty input and
 * test-parses the text as XML; read then delegates to a subclass's readInternal. The throwOnError
 * flag, fixed at construction, decides whether failures at either step throw or are tolerated,
 * with read returning null in the tolerated case.
 */
package com.belvovio.viewer.internal.core.common.platform.components.xmpparser;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;
import com.belvovio.viewer.internal.core.common.platform.components.xmpmodel.XmpPacket;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.platform.exceptions.InvalidControlException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.NodeBase;

abstract class XmpHeaderReaderBase extends XmpParserBase {
    protected final Encoding3 encoding = Encoding3.getDefault();

    protected final String xml;
    protected boolean checkContent = true;
    protected boolean throwOnError = true;

    protected XmpHeaderReaderBase(final String xml, final boolean throwOnError) {
        this.throwOnError = throwOnError;
        if (StringUtil.isEmpty(xml)) {
            throw new ArgumentNullException3("xml", "Xml content not provided");
        }
        try {
            // Parsing here only validates and the loaded document is discarded; with throwOnError
            // false, invalid XML is still stored in the xml field.
            new NodeBase().loadXml(xml);
        } catch (InvalidControlException ex) {
            if (throwOnError) {
                String message = StringUtil.format("Invalid requested xml: {0}", xml);
                throw new XmpStructureException(message);
            }
        }
        this.xml = xml;
    }

    /**
     * Any runtime exception from readInternal is turned into a null result when throwOnError is
     * false, so callers must handle null.
     */
    public final XmpPacket read() {
        try {
            return readInternal();
        } catch (RuntimeException ex) {
            if (throwOnError) {
                throw ex;
            }
            return null;
        }
    }

    protected abstract XmpPacket readInternal();
}

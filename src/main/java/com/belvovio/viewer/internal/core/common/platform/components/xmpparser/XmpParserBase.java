/*
 * Gives each parser instance its own PiAttributeReaderImpl for reading processing-instruction
 * attributes.
 */
package com.belvovio.viewer.internal.core.common.platform.components.xmpparser;

class XmpParserBase {
    protected final PiAttributeReader piReader = new PiAttributeReaderImpl();

    public XmpParserBase() {}
}

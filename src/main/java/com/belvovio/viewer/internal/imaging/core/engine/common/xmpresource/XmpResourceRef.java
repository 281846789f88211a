/*
 * Defines an XML element named stRef in the XMP ResourceRef type namespace.
 */
package com.belvovio.viewer.internal.imaging.core.engine.common.xmpresource;

import com.belvovio.viewer.internal.xml.elements.XmlElementBase;

public final class XmpResourceRef extends XmlElementBase {
    public XmpResourceRef() {
        super("stRef", "http://ns.adobe.com/xap/1.0/sType/ResourceRef#");
    }
}

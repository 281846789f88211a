/*
 * Models the XFA script element. The constructor registers the binding, contentType and runAt
 * attributes; the first two default to empty and runAt defaults to client. bindAttributes takes
 * the element's non-empty text as the script body and then lets the base class bind the
 * attributes. The properties dictionary and the initialized flag are only stored and returned
 * here, so other code must fill them.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode;

class XfaScript extends Element {
    private boolean initialized = false;
    private String scriptText;

    public String getScriptText() {
        return this.scriptText;
    }

    @Override
    public Object deepClone() {
        XfaScript clone = (XfaScript) super.deepClone();
        // Only scriptText is set on the clone here; properties and initialized are not copied by
        // this method.
        clone.scriptText = getScriptText();
        return clone;
    }

    public XfaScript() {
        super();
        AttributeFactory.createStringAttribute(this, "binding", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "contentType", StringHelper.EMPTY);
        AttributeFactory.createObjectAttribute(this, "runAt", TypeHelper.wrapValue(XfaEnums.RunAt.client));
    }

    @Override
    void bindAttributes(ParseContext parseContext, XmlNode xmlNode) {
        // The node's text becomes the script body, which getScriptText later returns; the base
        // class binds the attributes afterwards.
        this.scriptText = parseContext.getNonEmptyText(xmlNode);
        super.bindAttributes(parseContext, xmlNode);

    }

    @Override
    Element newElement() {
        return new XfaScript();
    }

    @Override
    String getElementName() {
        return XfaScript.elementName();
    }

    static String elementName() {
        return "script";
    }

    /**
     * Script entries keyed by name; this stays null until setProperties is called.
     */
    private Dictionary<String, ScriptEntry> properties;

    public Dictionary<String, ScriptEntry> getProperties() {
        return properties;
    }

    public void setProperties(Dictionary<String, ScriptEntry> value) {
        properties = value;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean value) {
        initialized = value;
    }
}

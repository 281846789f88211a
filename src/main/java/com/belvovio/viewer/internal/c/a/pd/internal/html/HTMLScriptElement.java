package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptLoadResult;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptFlags;

/**
 * Represents a HTML &lt;script&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLScriptElement")
public class HTMLScriptElement extends HTMLElement implements ScriptHolder {

    /**
     * Null until a loader stores a result through setScript.
     */
    private ScriptLoadResult script;

    /**
     * Gets or sets a text chunk.
     */
    @DOMNameAttribute(name = "text")
    public String getText() {
        // Text is the element's text content, so reading it picks up every descendant text node.
        return getTextContent();
    }

    /**
     * Gets or sets a text chunk.
     */
    @DOMNameAttribute(name = "text")
    public void setText(String value) {
        // Replaces all existing children with a single text value.
        setTextContent(value);
    }

    /**
     * Gets or sets the event for the script.
     */
    @DOMNameAttribute(name = "event")
    public String getEvent() {
        return getAttributeOrDefault("event", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the event for the script.
     */
    @DOMNameAttribute(name = "event")
    public void setEvent(String value) {
        setAttribute("event", value);
    }

    /**
     * Gets or sets the character set used in the external resource.
     */
    @DOMNameAttribute(name = "charset")
    public String getCharset() {
        return getAttributeOrDefault("charset", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the character set used in the external resource.
     */
    @DOMNameAttribute(name = "charset")
    public void setCharset(String value) {
        setAttribute("charset", value);
    }

    /**
     * Gets or sets if the script should be deferred.
     */
    @DOMNameAttribute(name = "defer")
    public boolean getDefer() {
        // Presence alone defers the script; defer="false" still reads as true.
        return hasAttribute("defer");
    }

    /**
     * Gets or sets if the script should be deferred.
     */
    @DOMNameAttribute(name = "defer")
    public void setDefer(boolean value) {
        toggleAttribute("defer", value);
    }

    /**
     * Gets or sets the source to load the script from.
     */
    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the source to load the script from.
     */
    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    /**
     * Gets or sets the type for the script.
     */
    @DOMNameAttribute(name = "type")
    public String getType() {
        // A script without a type attribute reports "text/javascript", so untyped scripts are
        // treated as JavaScript.
        return getAttributeOrDefault("type", "text/javascript");
    }

    /**
     * Gets or sets the type for the script.
     */
    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    /**
     * Part of ScriptHolder; returns whatever result was last stored, or null if none was.
     */
    @Override
    public ScriptLoadResult getScript() {
        return this.script;
    }

    @Override
    public void setScript(ScriptLoadResult value) {
        this.script = value;
    }

    public HTMLScriptElement(QualifiedElementName name, Document doc) {
        super(name, doc);

        // The flags are assigned after the super constructor has run, replacing the inherited
        // field with a fresh ScriptFlags.
        this.flags = new ScriptFlags();
        // Every script element starts marked NON_BLOCKING.
        this.flags.mark(ScriptFlags.NON_BLOCKING);
    }
}

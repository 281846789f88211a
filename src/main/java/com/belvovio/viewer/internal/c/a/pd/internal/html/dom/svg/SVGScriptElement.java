/*
 * Models an SVG script element. It exposes href, type and crossOrigin to the DOM and holds the
 * ScriptLoadResult that is set and read through IScriptElement. The type and crossOrigin setters
 * refuse changes on a read-only node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.properties.AnimatedString;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.IScriptElement;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptLoadResult;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptProcessor;
import com.belvovio.viewer.internal.values2.CrossOriginAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute
@com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute(name = "SVGScriptElement")
public class SVGScriptElement extends SVGElement implements ISVGURIReference, IScriptElement {
    public SVGScriptElement(QualifiedElementName name, Document2 settings) {
        super(name, settings);
        // Any flags object left by the superclass is replaced here with a ScriptFlags instance,
        // and nothing set on the old object carries over. That is why NON_BLOCKING and the
        // never-rendered flag are applied only after the swap.
        this.flags = new ScriptProcessor.ScriptFlags();
        this.flags.mark(ScriptProcessor.ScriptFlags.NON_BLOCKING);
        this.flags.assignFlag(Node.NodeFlags.NODE_NEVER_RENDERED, true);
    }

    @Override
    public SVGAnimatedString getHref() {
        return href.get_Value();
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // Checks presence, not content: type="" returns the empty string, and only a missing
        // attribute gives "application/ecmascript".
        if (hasAttribute("type")) {
            return getAttribute("type");
        }
        return "application/ecmascript";
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        // The read-only check comes before any write, so a rejected call leaves the attribute
        // untouched; setCrossOrigin follows the same order.
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }
        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "crossOrigin")
    public String getCrossOrigin() {
        return crossOrigin.get_Value();
    }

    @DOMNameAttribute(name = "crossOrigin")
    public void setCrossOrigin(String value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }
        crossOrigin.set_Value(value);
    }

    private final AnimatedString href = new AnimatedString(this, "href", null, "xlink:href");
    private final CrossOriginAttribute crossOrigin = new CrossOriginAttribute(this);

    @Override
    public ScriptLoadResult getScript() {
        return script;
    }

    @Override
    public void setScript(ScriptLoadResult value) {
        script = value;
    }

    /**
     * Stays null until setScript is called; getScript returns the stored reference itself, with no
     * copy.
     */
    private ScriptLoadResult script;
}

/*
 * Base for SVG animation elements: exposes the conditional-processing string lists required by
 * ISVGTests, the begin and end control methods, timing queries and resolution of the animated
 * target. getTargetElement reads href, then xlink:href, and falls back to the parent when neither
 * is present. Otherwise it resolves the reference against the document's base URI and returns an
 * element by id only for a fragment that points into this same document.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.properties.AnimatedStringList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGAnimationElement")
public class SVGAnimationElement extends SVGElement implements ISVGTests {
    private final AnimatedStringList requiredFeatures = new AnimatedStringList(this, "requiredFeatures");
    private final AnimatedStringList requiredExtensions = new AnimatedStringList(this, "requiredExtensions");
    private final AnimatedStringList systemLanguage = new AnimatedStringList(this,
            "com.belvovio.viewer.internal.c.a.pd.internal.html.internal.systemLanguage", 1);

    public SVGAnimationElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);
    }

    @Override
    public SVGStringList getRequiredFeatures() {
        return (SVGStringList) requiredFeatures.getValue();
    }

    @Override
    public SVGStringList getRequiredExtensions() {
        return (SVGStringList) requiredExtensions.getValue();
    }

    @Override
    public SVGStringList getSystemLanguage() {
        return (SVGStringList) systemLanguage.getValue();
    }

    @DOMNameAttribute(name = "beginElement")
    public void beginElement() {
        // Starting now is expressed as beginElementAt with a zero offset.
        beginElementAt(0F);
    }

    @DOMNameAttribute(name = "beginElementAt")
    public void beginElementAt(float offset) {

    }

    @DOMNameAttribute(name = "endElement")
    public void endElement() {
        // Ending now is expressed as endElementAt with a zero offset.
        endElementAt(0F);
    }

    @DOMNameAttribute(name = "endElementAt")
    public void endElementAt(float offset) {

    }

    @DOMNameAttribute(name = "targetElement")
    public SVGElement getTargetElement() {
        // The plain href attribute takes priority; xlink:href is read only when href is absent.
        String attribute = getAttribute("href");
        if (attribute == null) {
            attribute = getAttribute("xlink:href");
        }
        String value = attribute;
        // With no reference at all, the animation targets its parent node.
        if (value == null) {
            return TypeHelper.cast(getParentNode(), SVGElement.class);
        }
        // A relative reference is resolved against the document's base URI, so "#c1" becomes the
        // document's address with hash "#c1".
        Url url = new Url(value, getOwnerDocument().getBaseURI());
        // A reference without a fragment part, such as a bare file path, gives null.
        if (!StringHelper.startsWith(url.getHash(), StringHelper.HASH_PREFIX)) {
            return null;
        }

        // Only references to the document's own location count; a fragment into another document
        // gives null.
        if (getOwnerDocument().getLocation().equals(url, true)) {
            // Drops the first character of the hash, so a hash of "#c1" looks up the id "c1".
            return TypeHelper.cast(getOwnerDocument().getElementById(StringHelper.substring(url.getHash(), 1)), SVGElement.class);
        }
        return null;
    }

    @DOMNameAttribute(name = "getStartTime")
    public float getStartTime() {
        return 0;
    }

    @DOMNameAttribute(name = "getCurrentTime")
    public float getCurrentTime() {
        return 0;
    }

    @DOMNameAttribute(name = "getSimpleDuration")
    public float getSimpleDuration() {
        return 0;
    }

}

/*
 * Presents a form element to script. Most properties are plain string attributes with fixed
 * defaults, while elements and length come from an ElementList over the control tags named in
 * FormElements. Each call to getElements builds a fresh list filtered by those tag names, and
 * getLength counts through such a list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLFormElement")
public class HTMLFormElement
        extends HTMLElement
        implements IHTMLFormElement {

    /**
     * The eight tag names treated as form controls; tags not listed here, such as LABEL, are not
     * part of the filter.
     */
    private static volatile String[] FormElements = {"BUTTON", "FIELDSET", "KEYGEN", "OUTPUT", "SELECT", "TEXTAREA", "INPUT", "OBJECT"};

    //region ctor
    public HTMLFormElement(QualifiedElementName name,
                           Document doc) {
        super(name, doc);
    }
    //endregion


//region .HTMLFormElement

//region ->Attributes
    @DOMNameAttribute(name = "elements")
    @Override
    public HTMLCollection getElements() {
        // Creates a new ElementList on each call, so two calls give two distinct objects.
        return new ElementList(this, new TagNameFilter(FormElements));
    }

    @DOMNameAttribute(name = "length")
    public int getLength() {
        // Builds a whole new collection just to read its length, so a loop that calls getLength on
        // each step repeats that work.
        return getElements().getLength();
    }


    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }


    @DOMNameAttribute(name = "acceptCharset")
    public String getAcceptCharset() {
        // The script name acceptCharset maps to the hyphenated attribute accept-charset. When that
        // attribute is missing, the text "UNKNOWN" is returned rather than an empty string.
        return getAttributeOrDefault("accept-charset", "UNKNOWN");
    }

    @DOMNameAttribute(name = "acceptCharset")
    public void setAcceptCharset(String value) {
        setAttribute("accept-charset", value);
    }


    @DOMNameAttribute(name = "action")
    public String getAction() {
        return getAttributeOrDefault("action", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "action")
    public void setAction(String value) {
        setAttribute("action", value);
    }


    @DOMNameAttribute(name = "enctype")
    public String getEnctype() {
        // An absent enctype reads as application/x-www-form-urlencoded.
        return getAttributeOrDefault("enctype", "application/x-www-form-urlencoded");
    }

    @DOMNameAttribute(name = "enctype")
    public void setEnctype(String value) {
        setAttribute("enctype", value);
    }


    @DOMNameAttribute(name = "method")
    public String getMethod() {
        // An absent method reads as the empty string, not as get.
        return getAttributeOrDefault("method", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "method")
    public void setMethod(String value) {
        setAttribute("method", value);
    }


    @DOMNameAttribute(name = "target")
    public String getTarget() {
        return getAttributeOrDefault("target", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "target")
    public void setTarget(String value) {
        setAttribute("target", value);
    }
//endregion

//region ->Methods
    @DOMNameAttribute(name = "submit")
    public void submit() {

    }

    @DOMNameAttribute(name = "reset")
    public void reset() {

    }
//endregion

//endregion

}

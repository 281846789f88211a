/*
 * Models an exData element. The constructor registers its attributes with defaults, and the
 * element's text is kept apart in a content field. bindAttributes fills that field from the node,
 * deepClone carries it over, and getText and matches read it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ExData extends ContentElement2 implements Matchable {

    @Override
    public Object deepClone() {
        // content is a plain field rather than a registered attribute, so it is copied onto the
        // clone by hand after super.deepClone returns.
        ExData clone = (ExData) super.deepClone();
        clone.setContent(getContent());
        return clone;
    }

    public ExData() {
        TextRenderer.createStringAttribute(this, "contentType", StringHelper.EMPTY);
        TextRenderer.createIntAttribute(this, "maxLength", -1);
        TextRenderer.createObjectAttribute(this, "transferEncoding", com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.toObject(ITextStyleSource.EncodingKind.none));
        TextRenderer.createStringAttribute(this, "href", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    void bindAttributes(RenderContext8 context, XmlNode2 nodeItem) {
        // The node's text is read through the context before the base class binds the registered
        // attributes.
        this.content = context.getTextContent(nodeItem);
        super.bindAttributes(context, nodeItem);
    }

    public String getContentType() {
        return (String) getProperty("contentType").getTag();
    }

    public String getContent() {
        return content;
    }

    private String content;

    public void setContent(String value) {
        this.content = value;
    }

    // region Overrides

    @Override
    ContentElement2 newElement() {
        return new ExData();
    }

    @Override
    String getElementName() {
        return "exData";
    }


    // endregion
    @Override
    public String getText(com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2 culture) {
        // The culture argument is not used; the stored content is returned as is, and it may be
        // null.
        return this.content;
    }

    @Override
    public boolean matches(String nodeValue) {
        // A null content never matches, not even a null nodeValue; otherwise the two strings are
        // compared with StringHelper.areEqual.
        if (this.content == null) {
            return false;
        }

        return StringHelper.areEqual(this.content, nodeValue);
    }
}

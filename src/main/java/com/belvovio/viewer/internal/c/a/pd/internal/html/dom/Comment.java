/*
 * A comment node whose value and text content both read and write its character data, plus a bogus
 * flag that is only stored and read back here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "Comment")
public class Comment extends CharacterData {


    private boolean bogus;

    public Comment(final String data, final Document2 owner) {
        super(data,owner);
    }

    @Override
    public String getNodeName() {
        return nodeDocument.strCommentName;
    }

    @Override
    public int getNodeType() {
        // comment node
        return 8;
    }


    @Override
    public String getNodeValue() {
        return getData();
    }

    @Override
    public void setNodeValue(final String value) {

        // A null value is treated as an empty string, so setting null clears the comment instead
        // of passing null to replaceData.
        String $value = value;

        if (null == $value) {
            $value = StringHelper.EMPTY;
        }

        // Replacing from offset 0 over getLength() characters swaps the whole data; with data "ab"
        // and value "xyz" the call is replaceData(0, 2, "xyz").
        replaceData(0, getLength(), $value);
    }

    @Override
    public String getTextContent() {
        return getData();
    }

    @Override
    public void setTextContent(final String value) {

        String $value = value;

        if (null == $value) {
            $value = StringHelper.EMPTY;
        }

        replaceData(0, getLength(), $value);
    }



    public boolean getBogus() {
        return this.bogus;
    }

    public void setBogus(final boolean b) {
        this.bogus = b;
    }


}

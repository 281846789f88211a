/*
 * Loads one EntryInfo from a property node by reading a name, an index and a code into the object
 * passed in, and returns that same object.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

class FrameMapper extends TypedCollectionLoader<com.belvovio.viewer.internal.layout6.EntryInfo> {
    public FrameMapper(Context owner, PathExpression xpath) {
        super(EntryInfo.class, owner, xpath);
    }

    @Override
    public com.belvovio.viewer.internal.layout6.EntryInfo map(PropertyContext node, EntryInfo value) {
        // The token comes from the owner, and its text is set before each read so that it marks
        // which field is being loaded; clearTokens at the end releases it.
        NameToken token = this.owner.createNameToken();
        
        EntryInfo frameValue = value;

        token.setText(StringExtensions.decode(new byte[]{}));
        frameValue.setName(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        // The index goes through the inherited readInt, while the name and the code are read as
        // plain text.
        frameValue.setIndex(this.readInt(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        frameValue.setCode(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));

        this.owner.clearTokens();
        return frameValue;
    }
}

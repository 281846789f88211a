/*
 * A property group under TOKEN_4. A group built with no arguments starts with one TimeSpanValue
 * parameter. A group built from content lines adds nothing itself.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class DocumentProperties3 extends PropertyBase
{
    public DocumentProperties3() {
        super(TOKEN_4);
        getParameters().add(new TimeSpanValue());
    }

    public DocumentProperties3(ContentLineList contentLines) {
        super(TOKEN_4, contentLines);
    }
}

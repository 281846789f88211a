/*
 * A formula node for a document reference. The constructor builds the inner object-field reference
 * from the byte buffer. format then puts "TheDoc!" in front of that reference's text, so an inner
 * text of "A" gives "TheDoc!A".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.lang.MessageFormatter;

class DocReferenceFormula extends Formula {
    private Formula formulaRef;
    private ObjectFieldRefFactory factory;
    private byte[] bytes;
    private int offset;

    public DocReferenceFormula(byte[] bytes, int offset, ObjectFieldRefFactory factory) throws Exception {
        super(18);
        this.bytes = bytes;
        this.offset = offset;
        this.factory = factory;
        // The inner reference starts 10 bytes past this node's offset (offset + 11 - 1).
        formulaRef = this.factory.createObjectFieldRef(bytes, offset + 11 - 1);
    }

    @Override
    public String format(String... args) throws Exception {
        String prefix = "TheDoc";
        // The caller's args are ignored. The inner reference is formatted with an empty argument
        // array.
        return MessageFormatter.format("{0}!{1}", new Object[]{prefix, formulaRef.format(new String[0])});
    }
}

/*
 * Builds a NamedFunction2 named LISTMEMBERCOUNT from data at the given offset.
 */
package com.belvovio.viewer.internal.visio;

class ListMemberCountRecord extends NamedFunction2 {
    public ListMemberCountRecord(byte[] data, int offset) throws Exception {
        super(data, offset, "LISTMEMBERCOUNT");
    }
}

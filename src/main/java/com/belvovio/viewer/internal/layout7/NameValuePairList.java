/*
 * NameValuePair2 collection that only code in this package can construct.
 */
package com.belvovio.viewer.internal.layout7;

public class NameValuePairList extends ItemCollection5<NameValuePair2> {
    NameValuePairList() {
    }
}

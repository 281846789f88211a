/*
 * Supplies the name CONTAINERCOUNT to a NamedFunction2 record built from a byte array and an
 * offset.
 */
package com.belvovio.viewer.internal.visio;

class ContainerCountRecord extends NamedFunction2 {
    public ContainerCountRecord(byte[] bytes, int i) throws Exception {
        super(bytes, i, "CONTAINERCOUNT");
    }
}

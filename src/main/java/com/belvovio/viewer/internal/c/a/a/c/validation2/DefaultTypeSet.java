/*
 * Schema particle whose constructor sets its options to the value 12.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class DefaultTypeSet extends SchemaParticle {


    public DefaultTypeSet() {
        setOptions(12);
    }
}

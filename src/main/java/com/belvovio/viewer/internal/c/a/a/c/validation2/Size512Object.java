/*
 * An EnumConverter built with argument 512 and no other behavior.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class Size512Object extends EnumConverter {
    public Size512Object() {
        super(512);
    }
}

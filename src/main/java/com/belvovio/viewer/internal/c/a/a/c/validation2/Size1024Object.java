/*
 * An EnumConverter built with argument 1024 and no other behavior.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class Size1024Object extends EnumConverter {
    public Size1024Object() {
        super(1024);
    }
}

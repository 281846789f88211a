/*
 * Exception for font format errors, created with or without a message that is handed to
 * FontDataException.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FontFormatException4 extends FontDataException {
    
    public FontFormatException4() {
    }
    
    public FontFormatException4(String error) {
        super(error);
    }
}

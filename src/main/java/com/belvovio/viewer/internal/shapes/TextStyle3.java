/*
 * Open options preset with type code 30 and nothing else.
 */
package com.belvovio.viewer.internal.shapes;

public class TextStyle3 extends OpenOptions
{
    public TextStyle3() {
        typeCode = 30;
    }
}

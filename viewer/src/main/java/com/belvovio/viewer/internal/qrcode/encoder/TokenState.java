/*
 * Holds a mutable index, count and text, with Index starting at -1.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

public class TokenState
{
    public int             Index = -1;
    public int             Count = 0;
    public String          Text  = "";
}

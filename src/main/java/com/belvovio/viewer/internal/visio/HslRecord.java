/*
 * Paragraph built with the arguments 3 and "HSL", adding nothing else.
 */
package com.belvovio.viewer.internal.visio;

class HslRecord extends Paragraph
{

    public HslRecord()
    {
        super(3, "HSL");
    }
}

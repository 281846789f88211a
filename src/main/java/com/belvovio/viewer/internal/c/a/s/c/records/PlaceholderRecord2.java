/*
 * A RawRecord whose only behaviour is passing 6011 to the base constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class PlaceholderRecord2 extends RawRecord
{
    PlaceholderRecord2()
    {
        super(6011);
    }
}

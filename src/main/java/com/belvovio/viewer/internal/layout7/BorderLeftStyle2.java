/*
 * Binds the border line-style property definition to the name -aw-border-left-style.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderLeftStyle2 extends AwPropertyBase
{
    BorderLeftStyle2()
    {
        super("-aw-border-left-style");
    }
}

/*
 * TextLayout2 calls advance once per line and stops layout when the shared run state's end does
 * not move.
 */
package com.belvovio.viewer.internal.layout2;

public interface LineBreaker 
{
    void advance();
}

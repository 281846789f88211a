/*
 * Mutable holder for an offset, a length and a done flag.
 */
package com.belvovio.viewer.internal.shapes;

class ZoneRule
{
    int offset = 0;
    int length = 0;
    boolean done = false;
}//-- class ZoneRule

package com.belvovio.viewer.internal.shapes;

/**
 * Holds a name and a visibility flag that starts as false.
 */
class NameEntry
{
    boolean visible = false;
    String name;
}

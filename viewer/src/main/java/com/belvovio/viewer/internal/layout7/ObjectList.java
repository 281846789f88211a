/*
 * Index-based object access: two ways to read by position, plus replacing and removing at a
 * position.
 */
package com.belvovio.viewer.internal.layout7;

interface ObjectList
{
    Object get(int p0);

    Object getItemAt(int p0);

    void set(int p0, Object p1);

    void removeAt(int p0);
}

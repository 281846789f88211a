/*
 * Orders KeyedEntry objects by the low 14 bits of each key, ascending.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class KeyComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        return (((KeyedEntry)o1).getKey() & 0xffff & 0x3fff) - (((KeyedEntry)o2).getKey() & 0xffff & 0x3fff);
    }
}

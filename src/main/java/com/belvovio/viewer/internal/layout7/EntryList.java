/*
 * Index-addressable, iterable collection of NamedEntry items that can be edited by position or by
 * value and searched by name, optionally within an index range.
 */
package com.belvovio.viewer.internal.layout7;

interface EntryList extends Iterable<NamedEntry>
{
    void append(final NamedEntry p0);
    
    void insert(final int p0, final NamedEntry p1);
    
    void remove(final NamedEntry p0);
    
    XmlElementNode findByName(final String p0);
    
    XmlElementNode findByNameRange(final String p0, final int p1, final int p2);
    
    void clear();
    
    int indexOf(final NamedEntry p0);
    
    int getCount();
    
    NamedEntry get(final int p0);
}

/*
 * List of SignatureInfo entries that can be appended to, iterated through ArrayListIterator, and
 * counted with size.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SignatureCollection implements Iterable
{
    private ArrayList items;
    
    public SignatureCollection() {
        this.items = new ArrayList();
    }
    
    public void add(final SignatureInfo signature) {
        ListUtils.<SignatureInfo>add(this.items, signature);
    }
    
    @Override
    public Iterator iterator() {
        return new ArrayListIterator(this.items);
    }
    
    int size() {
        return this.items.size();
    }
}

/*
 * Iterates over its item list in list order; removal through the returned iterator changes that
 * list directly.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class IndexedCollection implements Iterable
{
    private HashMap index = new HashMap();
    private ArrayList items = new ArrayList();
    
    @Override
    public Iterator iterator()
    {
        return items.iterator();
    }
}

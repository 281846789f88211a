/*
 * Holds a name and an id plus a list of PenDocumentRef children and an index the caller sets.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.List;

public class NamedItem {
    private String name;
    private String id;
    private GenericList<PenDocumentRef> children; 
    private int index;

    public NamedItem(String key, String value) {
        // The key argument becomes the id and the value becomes the name.
        name = value;
        id = key;
        children = new GenericList<PenDocumentRef>();
    }

    public String getName() {
        return name;
    }    
    
    public String getId() {
        return id;
    }
    
    final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }

    GenericList<PenDocumentRef> getChildren() {
        return children;
    }

    public List<PenDocumentRef> getChildList() {        
        return GenericList.toJava(getChildren()); 
    }
}

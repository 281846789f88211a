/*
 * Pairs an int index with a name, both fixed at construction.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class IndexedName {
    private final int index;
    private final String name;

    public IndexedName(int index, String name){
        this.index = index;
        this.name = name;
    }
}

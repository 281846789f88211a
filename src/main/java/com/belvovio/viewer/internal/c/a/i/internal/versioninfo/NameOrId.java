/*
 * Holds either a string name or an integer id and renders whichever was given as "Name(...)" or
 * "Id(...)" text.
 */
package com.belvovio.viewer.internal.c.a.i.internal.versioninfo;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class NameOrId
{
    private String name;
    private int id;

    public NameOrId(String name){
        this.name = name;
    }

    public NameOrId(int id){
        this.id = id;
    }

    public boolean hasName(){
        return name != null;
    }

    public String getName(){
        return name;
    }

    public int getId(){
        return id;
    }

    @Override
    public String toString()
    {
        // The name wins whenever it is non-null; an instance built from an id has a null name, so
        // it prints as Id(n) and hasName returns false.
        if (name != null) {
            return StringHelper.concat(new String[] { "Name(", name, ")" });
        }
        return StringHelper.concat(new Object[] { "Id(", id, ")" });
    }
}

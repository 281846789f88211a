/*
 * Pairs a Content2 with an optional name and title, both normalized through Strings.normalize when
 * present. The public constructors always pass a null name and a timestamp of 0, so only the
 * private constructor can set those two.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.content;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class Entry {
    private String name;
    private String title;
    private Content2 entry;
    private long timestamp;

    public Entry(Content2 content){
        this(null, null, content, 0L);
    }

    public Entry(String title, Content2 content){
        this(null, title, content, 0L);
    }

    private Entry(String name, String title, Content2 entry, long timestamp){
        this.timestamp=timestamp;
        // A null name or title stays null rather than being normalized.
        this.name=((name!=null)?Strings.normalize(name):name);
        this.title=((title!=null)?Strings.normalize(title):null);
        this.entry=entry;
    }

    public final String getName(){
        return this.name;
    }

    public final String getTitle(){
        return this.title;
    }

    public final Content2 getEntry(){
        return this.entry;
    }
}

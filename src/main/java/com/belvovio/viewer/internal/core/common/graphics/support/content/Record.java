/*
 * Groups an index with an array of Entry objects under a name and title, and builds a FontStream
 * from each of those two strings. Every public constructor funnels into the four-argument one; the
 * shorter forms wrap a single Content2 or Entry into a one-element array and use Strings.EMPTY for
 * both name and title.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.content;

import com.belvovio.viewer.internal.render.model.FontStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class Record {
    FontStream titleNode;
    FontStream nameNode;
    String name;
    String title;
    int index;
    Entry[] items;

    Record(){
        this.name=null;
    }

    public Record(int index, String name, Content2 content){
        // The name argument goes to Entry's title constructor, so it becomes the entry's title
        // while the record's own name stays Strings.EMPTY.
        this(index, new Entry(name, content));
    }

    public Record(int index, Content2 content){
        this(index, new Entry(content));
    }

    public Record(int index, Entry entry){
        this(index, new Entry[]{entry});
    }

    public Record(int index, Entry[] items){
        this(Strings.EMPTY, Strings.EMPTY, index, items);
    }

    public Record(String name, String title, int index, Entry[] items){
        this.nameNode=new FontStream(name);
        this.name=name;
        this.titleNode=new FontStream(title);
        this.title=title;
        this.index=index;
        this.items=items;
    }

    public String getName() {
       return this.name;
    }

    public final int getIndex(){
        return this.index;
    }

    /**
     * Returns the stored array itself, so changes to its slots affect this record.
     */
    public final Entry[] getItems(){
        return this.items;
    }
}

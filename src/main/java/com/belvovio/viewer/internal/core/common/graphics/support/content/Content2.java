/*
 * Abstract base for content that can turn itself into an OutputSink and produce a copy, carrying a
 * timestamp that starts at 0 and changes only through setTimestamp.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.content;

import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class Content2 {

    private long timestamp;
    public abstract OutputSink toContent();

    public Content2(){
    }

    /**
     * Reports every instance as valid unless a subclass overrides it.
     */
    public boolean isValid(){
        return true;
    }

    public abstract Object copy();

    public final long getTimestamp(){
        return this.timestamp;
    }

    public final void setTimestamp(long value){
        this.timestamp=value;
    }

}

/*
 * Content held as a String; turning it into an OutputSink hands the text to
 * FileOperations.openFileReader and returns whatever sink that gives back.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.content;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.FileOperations;

public class StringContent2 extends Content2 {
    private String text;

    /**
     * Leaves the text null; only reachable from inside this class.
     */
    private StringContent2(){
        super();
        this.text=null;
    }

    public StringContent2(String text){
        super();
        this.text=text;
    }

    public final String getText(){
        return this.text;
    }

    /**
     * Opens a new reader on every call.
     */
    @Override
    public OutputSink toContent() {
        return FileOperations.openFileReader(this.text);
    }

    @Override
    public Object copy(){
        return new StringContent2(this.text);
    }
}

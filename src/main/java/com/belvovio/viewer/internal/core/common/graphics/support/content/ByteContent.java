/*
 * Content backed by an in-memory byte array, exposed as an OutputSink through a ByteStream.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.content;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ByteContent extends Content2 {
    private byte[] bytes;

    private ByteContent(){
        super();
    }

    public ByteContent(byte[] bytes){
        super();
        this.bytes=bytes;
    }

    /**
     * Each call wraps the same array in a new ByteStream.
     */
    @Override
    public OutputSink toContent(){
        return new ByteStream(this.bytes);
    }

    /**
     * The copy refers to the same array object, so changes to its bytes show through both
     * instances.
     */
    @Override
    public Object copy(){
        return new ByteContent(this.bytes);
    }
}

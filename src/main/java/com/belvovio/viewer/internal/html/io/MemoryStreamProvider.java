/*
 * Keeps document input and output in memory rather than on disk. The constructor reads each given
 * input stream to its end and stores a copy as a memory stream, and every stream later handed out
 * by getStream joins the same list. reset refills the caller's collection with fresh input streams
 * over the current bytes of every stored stream, and dispose disposes them all.
 */
package com.belvovio.viewer.internal.html.io;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MemoryStreamProvider implements ICreateStreamProvider {


    /**
     * The caller's collection is kept and rewritten by reset, so it must support clear and add.
     */
    private final Collection<InputStream> streams;
    public List<MemoryStream2> memoryStreams = new ArrayList<MemoryStream2>();



    public MemoryStreamProvider(Collection<InputStream> streams) throws IOException {
        this.streams = streams;
        for (InputStream stream : streams){
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 8192-byte chunks and writes only the count actually read, so the final
            // partial chunk adds no extra bytes.
            byte[] chunk = new byte[8192];
            int count;
            while ((count = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            memoryStreams.add(new MemoryStream2(buffer.toByteArray()));
        }
    }

    public void reset() {
        // Streams added by getStream are included too, so after output has been written the
        // collection holds the original inputs followed by the new outputs, in list order.
        streams.clear();
        for(MemoryStream2 memoryStream : memoryStreams){
            memoryStream.seek(0L, 0);
            streams.add(new ByteArrayInputStream(memoryStream.toArray()));
        }
    }

    @Override
    public Stream getStream(String name, String extension) {
        MemoryStream2 stream = new MemoryStream2();
        memoryStreams.add(stream);

        return stream;
    }

    @Override
    public Stream getStream(String name, String extension, int page) {
        MemoryStream2 stream = new MemoryStream2();
        memoryStreams.add(stream);

        return stream;
    }

    @Override
    public void releaseStream(Stream stream) {

    }
    @Override
    public void dispose() {
        for(MemoryStream2 stream : memoryStreams){
            // Each failure is ignored, so one stream that fails to dispose does not stop the rest
            // from being disposed.
            try{
                stream.dispose();
            }catch (Exception e){

            }
        }
    }
}

/*
 * Serves files from one packed input stream. On the first lookup the whole stream is read through
 * a FontStreamCursor into a PathFileList index, and later lookups and listings use that index. The
 * root and each requested name are normalized in the same way: spaces, backslashes and
 * ResourceTree.SEPARATOR are trimmed, and backslashes are turned into SEPARATOR.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontStreamCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.InputStream;

public class StreamResourceProvider implements ResourceProvider, ResourceRoot
{
	private InputStream inputStream;
	private com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontStreamCursor reader;
    private String rootPath;
    private PathFileList index;

    public StreamResourceProvider(InputStream inputStream, String rootPath)
    {
        this.inputStream = inputStream;
        this.reader = new FontStreamCursor(Stream.fromJava(inputStream));
        
        this.rootPath = StringHelper.trim(rootPath, new char[] {' ', '\\', ResourceTree.SEPARATOR}).replace('\\', ResourceTree.SEPARATOR);
    }

    @Override
    public CountingInputStream getFile(String fileName, boolean searchSubdirectories)
    {
        this.ensureLoaded();
        
        Stream file = this.index.find(StringHelper.trim(fileName, new char[] {' ', '\\', ResourceTree.SEPARATOR})
        		.replace('\\', ResourceTree.SEPARATOR), searchSubdirectories);
        if (file == null)
            return new CountingInputStream(null, fileName);

        // The found entry is passed through StreamUtils.copyStream, and its length is reported
        // with the wrapper.
        Stream stream = StreamUtils.copyStream(file);
        return new CountingInputStream(stream.toInputStream(), fileName, stream.getLength());
    }

    @Override
    public String[] getFileNamesByExtension(String extension)
    {
        return getFileNamesByExtension(extension, null);
    }

    @Override
    public String[] getFileNamesByExtension(String extension, String path)
    {
        this.ensureLoaded();
        return this.index.listFiles(extension, path).toArray(new String[] {});
    }

    // Builds the index from the packed stream on first use
    private void ensureLoaded()
    {
        // Once built, the index is kept for the provider's lifetime, and this check makes later
        // calls skip reading the stream.
        if (this.index != null)
            return;

        // The index is rooted at the normalized rootPath. Java evaluates the arguments of
        // addResource below from left to right, which fixes the order of the three cursor reads.
        this.index = new PathFileList(this.rootPath);
        // The three reads refer to one entry; the first read after hasMore moves to it.
        while (reader.hasMore())
            this.index.addResource(reader.getValue(), reader.readAll(), reader.getValue());
    }

	@Override
	public void close() throws IOException {
		// ensureLoaded reads from this same stream, so any lookup that would build the index has
		// to come before close.
		this.inputStream.close();
	}
}

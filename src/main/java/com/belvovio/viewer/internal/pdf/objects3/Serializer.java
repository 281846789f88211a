/*
 * Writes the contents of its object and image caches out as separate files under a root path when
 * flushed. Each entry gets its own path in options.defaultPath, and the writer opens a stream, the
 * entry is written to options.streamProvider, and the writer closes it. The first constructor
 * leaves writer and options null, so flush supplies an ImageStore and fresh options; the second
 * uses its string argument as the root path as well.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.engine.render.AlphaSpec;
import com.belvovio.viewer.internal.core.engine.render.ImageStore;
import com.belvovio.viewer.internal.visio.StreamProviderOptions;
import com.belvovio.viewer.internal.core.engine.render.compat.lang.io.Directory;
import com.belvovio.viewer.internal.core.engine.render.compat.lang.io.TextDecoder;

import java.util.Collection;

public class Serializer extends MemoryStream2 {
    public AlphaSpec writer;

    public StreamProviderOptions options;
    private final String rootPath;

    public Serializer(String rootPath, String s) {
        super(s);
        this.rootPath = rootPath;
    }

    public Serializer(StreamProviderOptions options, AlphaSpec writer, String s) {
        super(s);

        this.rootPath = s;
        this.writer = writer;
        this.options = options;
    }

    @Override
    public void flush() throws Exception {
        // Defaults are created before the empty check, so writer and options are set after any
        // flush, even one that writes nothing.
        if (this.writer == null) {
            this.writer = new ImageStore();
        }

        if (this.options == null) {
            this.options = new StreamProviderOptions();
        }

        // With both caches empty nothing is written and no directory is created.
        if (this.getObjectCache().getCount() <= 0 && this.getImageCache().size() <= 0) {
            return;
        }

        // A null or empty root path skips directory creation.
        if (rootPath != null && rootPath.length() > 0 && !Directory.exists(rootPath)) {
            Directory.create(rootPath);
        }

        for (Object id : this.getObjectCache().getKeys()) {
            TextDecoder.combine(rootPath, TextDecoder.getFileName((String) id));
            ChannelPlanes st = (ChannelPlanes) this.getObjectCache().get(id);
            // Each key is cast to String and reduced to its file name, so any directory part of
            // the key is dropped and the file lands directly under rootPath.
            options.defaultPath = TextDecoder.combine(rootPath, TextDecoder.getFileName((String) id));
            // save writes into options.streamProvider, so it must come after openStream and before
            // closeStream.
            writer.openStream(options);
            st.save(options.streamProvider, true, false);
            writer.closeStream(options);
        }

        for (CacheAwareAllocator stream : (Collection<CacheAwareAllocator>) this.getImageCache().values()) {
            // Images use their own name for the file and have their whole byte array written raw,
            // from index 0 to its length.
            options.defaultPath = TextDecoder.combine(rootPath, TextDecoder.getFileName(stream.getName()));
            writer.openStream(options);
            options.streamProvider.write(stream.getData(), 0, stream.getData().length);
            writer.closeStream(options);
        }
    }
}

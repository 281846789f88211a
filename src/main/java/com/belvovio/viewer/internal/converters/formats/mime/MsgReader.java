/*
 * Reads a message from a compound file, exposed as a map of named storages and streams.
 * toMailMessage starts from the header that setHeader stored, which is null unless setHeader was
 * called first. It turns each root entry into a directory or document entry and passes each to a
 * handler chosen by the entry's name. dispose and close both only mark the reader disposed and
 * then release it through Disposer.
 */
package com.belvovio.viewer.internal.converters.formats.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.converters.formats.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.converters.formats.mime.system.io.MemoryStream2;
import com.belvovio.viewer.internal.converters.formats.mime.system.io.SeekableStream;

import java.io.Closeable;

public final class MsgReader implements Disposable, Closeable{
	
    private final PropertyMap root;
	
    private final CompoundFile compoundFile;
    
    private SerializedHolder header = null;

	final CompoundFile getCompoundFile() {
		return compoundFile;
	}
    
	/**
	 * A null stream is rejected before the compound file is parsed, and the root storage is taken
	 * once for use by all later conversions.
	 */
	MsgReader(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        this.compoundFile = new CompoundFile(stream);
        this.root = this.compoundFile.getRootStorage();
    }
    
    public final MailMessage toMailMessage() {
    	MailMessage message  = MailMessage.fromHolder(header);
    	FileEntryList entries = new FileEntryList();
        for (String name : this.root.getKeys()) {
            Object value = this.root.getValue4(name);
            boolean isDir = value instanceof PropertyMap;
            ParagraphState state = new ParagraphState();
            // Count 1 marks a storage and count 2 a stream. For streams the timestamp field
            // carries the stream length in bytes.
            state.count = isDir ? 1 : 2;
            state.name = name.toString();
            if (isDir) {
                entries.addEntry(new DirectoryEntry(state.copy()));
            } else {
                state.timestamp = ((MemoryStream2) value).getLength();
                entries.addEntry(new DocumentEntry(state.copy()));
            }
        }
        if (entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                FileEntry2 e = entries.get_Item(i);
                Timestamped s = HandlerFactory.getInstance().createForName(e.getName());
                // The shared dispatcher handles an entry first, and the name-specific handler
                // writes it only when dispatchSection returns false.
                if (!AbstractPropertyHandler.dispatchSection(s, message, e, this.root)) {
                    s.write(message, e, this.root);
                }
            }
        }
        // The body is normalized only after every entry has been applied, so handlers see the raw
        // values.
        ItemEncoder.normalizeBody(message);
        return message;
    }
    
    @Override
    public final void dispose() {
        this.markDisposed(true);
        Disposer.release(this);
    }

    @Override
    public void close() {
		dispose();
	}
    
    private boolean disposed;
    
    /**
     * Only the first call sets the flag, so repeated dispose or close calls leave it unchanged.
     */
    private void markDisposed(boolean disposing) {
        if (disposed)
            return;
        disposed = true;
    }

	final void setHeader(SerializedHolder header) {
		this.header = header;
		
	}


}

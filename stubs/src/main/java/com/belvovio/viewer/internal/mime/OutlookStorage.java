// Stand-in for an absent class of the bundled engine: an Outlook storage (PST, OST) read with java-libpst.
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.MailStorageException;
import com.pff.PSTException;
import com.pff.PSTFile;
import com.pff.PSTMessage;
import com.pff.PSTObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An Outlook storage.
 */
public class OutlookStorage {
    private PSTFile file;
    private final OutlookFolder root;

    private OutlookStorage(final PSTFile file) throws PSTException, IOException {
        this.file = file;
        this.root = new OutlookFolder(file == null ? null : file.getRootFolder(), null);
    }

    /** Opens the storage in the stream. */
    public static OutlookStorage open(final InputStream stream) {
        try {
            return new OutlookStorage(new PSTFile(stream.readAllBytes()));
        } catch (PSTException | IOException | RuntimeException e) {
            throw new MailStorageException("Could not read the Outlook storage: " + e.getMessage(), e);
        }
    }

    /** A new storage without folders; nothing is written to the stream (no served package writes PST). */
    public static OutlookStorage e(final OutputStream stream, final int version) {
        try {
            return new OutlookStorage(null);
        } catch (PSTException | IOException e) {
            throw new MailStorageException(e.getMessage(), e);
        }
    }

    /** The root folder. */
    public OutlookFolder getRootFolder() {
        return this.root;
    }

    /** The standard folder of the type (see StandardFolderType), or null. */
    public OutlookFolder getStandardFolder(final int type) {
        String name = StandardFolderType.nameOf(type);
        return name == null ? null : this.root.findByName(name);
    }

    /** The folder with the entry id, or null. */
    public OutlookFolder getFolderById(final String id) {
        return id == null ? null : this.root.findById(id);
    }

    /** The message with the entry id, or null. */
    public OutlookMessage getMessageById(final String id) {
        if (this.file == null || id == null) {
            return null;
        }
        try {
            PSTObject item = PSTObject.detectAndLoadPSTObject(this.file, Long.parseLong(id));
            return item instanceof PSTMessage ? new OutlookMessage((PSTMessage) item) : null;
        } catch (NumberFormatException | PSTException | IOException e) {
            return null;
        }
    }

    /** The message of the entry. */
    public OutlookMessage getMessage(final MessageEntry entry) {
        return new OutlookMessage(entry.message());
    }

    /** Releases the storage. */
    public void dispose() {
        if (this.file != null) {
            try {
                this.file.close();
            } catch (IOException e) {
                throw new MailStorageException(e.getMessage(), e);
            }
            this.file = null;
        }
    }
}

// Stand-in for an absent class of the bundled engine: a folder of an Outlook storage (java-libpst's PSTFolder).
package com.belvovio.viewer.internal.mime;

import com.pff.PSTException;
import com.pff.PSTFolder;
import com.pff.PSTMessage;
import com.pff.PSTObject;

import java.io.IOException;
import java.util.Vector;

/**
 * A storage folder.
 */
public class OutlookFolder {
    private final PSTFolder folder;
    private final String path;
    private MessageEntryCollection messages;
    private OutlookFolderCollection subfolders;

    OutlookFolder(final PSTFolder folder, final String parentPath) {
        this.folder = folder;
        String name = folder == null ? "" : folder.getDisplayName();
        this.path = parentPath == null ? name : parentPath + "\\" + name;
    }

    /** The folder name. */
    public String getName() {
        return this.folder == null ? "" : this.folder.getDisplayName();
    }

    /** The subfolders. */
    public OutlookFolderCollection getSubfolders() {
        if (this.subfolders == null) {
            this.subfolders = new OutlookFolderCollection();
            if (this.folder != null && this.folder.hasSubfolders()) {
                try {
                    for (PSTFolder child : this.folder.getSubFolders()) {
                        this.subfolders.add(new OutlookFolder(child, this.path));
                    }
                } catch (PSTException | IOException e) {
                    throw new RecurrenceException2("Could not read the folders: " + e.getMessage(), e);
                }
            }
        }
        return this.subfolders;
    }

    /** The messages of the folder (a fresh list each call). */
    public MessageEntryCollection getMessages() {
        if (this.messages == null) {
            this.messages = new MessageEntryCollection();
            if (this.folder != null && this.folder.getContentCount() > 0) {
                try {
                    this.folder.moveChildCursorTo(0);
                    Vector<PSTObject> children = this.folder.getChildren(this.folder.getContentCount());
                    for (PSTObject child : children) {
                        if (child instanceof PSTMessage) {
                            this.messages.add(new MessageEntry((PSTMessage) child));
                        }
                    }
                } catch (PSTException | IOException e) {
                    throw new RecurrenceException2("Could not read the messages: " + e.getMessage(), e);
                }
            }
        }
        MessageEntryCollection copy = new MessageEntryCollection();
        copy.addAll(this.messages);
        return copy;
    }

    /** Whether the folder has subfolders. */
    public boolean hasSubfolders() {
        return this.folder != null && this.folder.hasSubfolders();
    }

    /** The number of messages. */
    public int getMessageCount() {
        return getMessages().size();
    }

    /** The folder path from the root, names joined by backslashes. */
    public String getPath() {
        return this.path;
    }

    /** The container class, e.g. "IPF.Note", or null. */
    public String getContainerClass() {
        return this.folder == null ? null : this.folder.getContainerClass();
    }

    /** The entry id (the descriptor node id). */
    public String getEntryId() {
        return this.folder == null ? "0" : Long.toString(this.folder.getDescriptorNodeId());
    }

    /** The subfolder of that name, or null. */
    public OutlookFolder getSubfolder(final String name) {
        for (OutlookFolder child : getSubfolders()) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The messages that match the query. */
    public MessageEntryCollection getMessages(final StorageQuery query) {
        MessageEntryCollection result = new MessageEntryCollection();
        for (MessageEntry message : getMessages()) {
            if (query.matches(message)) {
                result.add(message);
            }
        }
        return result;
    }

    /** The messages from index on, at most count of them. */
    public MessageEntryCollection getMessages(final int index, final int count) {
        MessageEntryCollection result = new MessageEntryCollection();
        result.addAll(getMessages().getRange(index, count));
        return result;
    }

    /** The folders below this one (at any depth) that match the query. */
    public OutlookFolderCollection getFolders(final StorageQuery query) {
        OutlookFolderCollection result = new OutlookFolderCollection();
        collect(this, query, result);
        return result;
    }

    private static void collect(final OutlookFolder parent, final StorageQuery query,
                                final OutlookFolderCollection result) {
        for (OutlookFolder child : parent.getSubfolders()) {
            if (query.matches(child)) {
                result.add(child);
            }
            collect(child, query, result);
        }
    }

    OutlookFolder findById(final String id) {
        if (getEntryId().equals(id)) {
            return this;
        }
        for (OutlookFolder child : getSubfolders()) {
            OutlookFolder found = child.findById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    OutlookFolder findByName(final String name) {
        for (OutlookFolder child : getSubfolders()) {
            if (child.getName().equalsIgnoreCase(name)) {
                return child;
            }
        }
        for (OutlookFolder child : getSubfolders()) {
            OutlookFolder found = child.findByName(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

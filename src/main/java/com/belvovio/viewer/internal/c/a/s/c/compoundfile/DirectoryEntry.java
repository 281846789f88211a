package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.arrays2.CharUtils;

/**
 * Base for directory tree nodes. Sibling and child links form the tree.
 */
public abstract class DirectoryEntry {
    /**
     * Starts empty rather than null, so compareName works on a fresh entry. setName accepts null,
     * which compareName would then fail on.
     */
    protected String name = "";

    protected short objectType = 0;
    protected short nodeColor = 0;

    protected byte[] streamData = null;

    protected long creationTime = 0;
    protected long modifiedTime = 0;

    protected DirectoryEntry parent = null;

    protected long size = 0;

    protected int directoryId = 0; // Directory Identifier

    /**
     * Stays -1 until a sector number is set.
     */
    protected int startSector = -1; // SECT: Starting Sector Location, sector number of first sector of stream

    private DirectoryEntry leftSibling = null;
    private DirectoryEntry rightSibling = null;
    private DirectoryEntry child = null;

    /**
     * Gets the size of the stream.
     *
     * @return Returns the size in bytes.
     */
    public final long getSize() {
        return size;
    }

    /**
     * Sets the size of the stream.
     *
     * @param value The size in bytes.
     */
    public final void setSize(long value) {
        size = value;
    }

    /**
     * Gets the location of the stream.
     *
     * @return Returns the sector number.
     */
    public final int getStartSector() {
        return startSector;
    }

    /**
     * Sets the location of the stream.
     *
     * @param value The sector number.
     */
    public final void setStartSector(int value) {
        startSector = value;
    }

    /**
     * Stream's data
     *
     * @return Returns the data as bytes.
     */
    public final byte[] getStreamData() {
        // Returns the stored array itself, not a copy. The setter likewise keeps the reference it
        // is given.
        return streamData;
    }

    /**
     * Setter for stream data.
     *
     * @param value - The array of bytes.
     */
    public final void setStreamData(byte[] value) {
        streamData = value;
    }

    /**
     * Gets the pointer to left sibling. It is required, when we search the particular stored stream.
     *
     * @return Returns the left sibling in directory tree structure.
     */
    public final DirectoryEntry getLeftSibling() {
        return leftSibling;
    }

    /**
     * Sets the pointer to left sibling. It is required, when we search the particular stored stream.
     *
     * @param value The left sibling.
     */
    public final void setLeftSibling(DirectoryEntry value) {
        leftSibling = value;
    }

    /**
     * Gets the pointer to right sibling.
     *
     * @return Returns the right sibling in directory tree structure.
     */
    public final DirectoryEntry getRightSibling() {
        return rightSibling;
    }

    /**
     * Sets the pointer to right sibling.
     *
     * @param value The right sibling.
     */
    public final void setRightSibling(DirectoryEntry value) {
        rightSibling = value;
    }

    /**
     * Gets the pointer to child. It is required, when there are many stored objects with the same name.
     *
     * @return Returns the child.
     */
    public final DirectoryEntry getChild() {
        return child;
    }

    /**
     * Sets the pointer to child. It is required, when there are many stored objects with the same name.
     *
     * @param value The child.
     */
    public final void setChild(DirectoryEntry value) {
        child = value;
    }

    /**
     * Gets the type of the object. Can be storage, root, stream.
     *
     * @return Returns the object type.
     */
    public final short getObjectType() {
        return objectType;
    }

    /**
     * Sets the type of the object. Can be storage, root, stream.
     *
     * @param value The object type.
     */
    public final void setObjectType(short value) {
        objectType = value;
    }

    /**
     * Gets the name.
     *
     * @return Returns the name of the object.
     */
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final int getDirectoryId() {
        return directoryId;
    }

    /**
     * Sets the identifier of the object if it is a stream.
     *
     * @param value The directory id.
     */
    public final void setDirectoryId(int value) {
        directoryId = value;
    }

    /**
     * Compares 2 names.
     *
     * @param directory The directory entry.
     * @return Return value: -1 = this &lt; directory | 0 = this = directory | 1 = this &gt; directory.
     */
    public final int compareName(DirectoryEntry directory) {
        // Ordering is by length first, then case-insensitive character by character. Example: "Zb"
        // sorts before "Aaa" because it is shorter, and "abc" equals "ABC". Returns only -1, 0 or
        // 1.
        if (name.length() > directory.getName().length()) {
            return 1;
        } else if (name.length() < directory.getName().length()) {
            return -1;
        } else {
            for (int i = 0; i < name.length(); i++) {
                char a = CharUtils.toUpperCase(name.charAt(i));
                char b = CharUtils.toUpperCase(directory.getName().charAt(i));

                if (a > b) {
                    return 1;
                } else if (a < b) {
                    return -1;
                }
            }

            return 0;
        }
    }
}

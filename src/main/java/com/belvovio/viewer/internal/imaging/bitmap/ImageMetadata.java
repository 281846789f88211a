/*
 * Mutable record of an image format's details: two GUIDs in ByteSequences, name, extension, depth,
 * description, signature, key and checksum byte arrays, and a version. Some fields have only
 * setters here, so their values can be stored through this class but not read back from it.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;

public final class ImageMetadata implements Cloneable {
    private ByteSequence guid = new ByteSequence();
    private String name;
    private String extension;
    private int depth;
    private String description;
    private ByteSequence secondaryGuid = new ByteSequence();
    private String signature;
    private byte[][] keys;
    private byte[][] checksums;
    private int version;

    public ByteSequence getGuid() {
        return guid;
    }

    /**
     * Calls copyTo on the argument with this instance's GUID field as its parameter, the same
     * pattern the ImageFormat2 and FrameDimension2 constructors use.
     */
    public void copyGuidTo(ByteSequence guid) {
        guid.copyTo(this.guid);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public ByteSequence getSecondaryGuid() {
        return secondaryGuid;
    }

    /**
     * Same pattern as copyGuidTo, applied to the secondary GUID field.
     */
    public void copySecondaryGuidTo(ByteSequence guid) {
        guid.copyTo(secondaryGuid);
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }

    /**
     * Stores the caller's array itself, so later changes the caller makes to it show through here;
     * setChecksums behaves the same.
     */
    public void setKeys(byte[][] value) {
        this.keys = value;
    }

    public void setChecksums(byte[][] value) {
        this.checksums = value;
    }

    public void setVersion(int value) {
        this.version = value;
    }
}

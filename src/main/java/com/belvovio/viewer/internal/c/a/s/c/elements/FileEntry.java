/*
 * Models one manifest file entry: its path, size, media type, optional preferred view mode and an
 * optional encryption-data child. The reading constructor sets the size sentinel first, then fills
 * fields from attributes and keeps the last encryption-data child it meets. writeTo emits the
 * values back, dropping size while it still holds the sentinel and dropping the optional parts
 * while they are null. One name table serves both the attributes (indexes 0–3) and the child name
 * (index 4).
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.platform.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FileEntry extends XmlElementBase {
    private String fullPath;
    /**
     * Holds 4294967295 until an attribute or setSize supplies a value; writeTo checks for that
     * value before writing.
     */
    private long size;
    private String mediaType;
    private String preferredViewMode;
    private EncryptionManifest encryptionData;

    public FileEntry(XmlReader reader) {
        // Defaults go in before parsing so that an absent manifest:size attribute leaves the
        // sentinel in place.
        this.initDefaults();
        final XmlReader xmlReader = reader;
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        FileEntry.this.fullPath = value;
                        return true;
                    case 1:
                        // If the parsed value equals the sentinel, writeTo later omits it exactly
                        // as if no size had been given.
                        FileEntry.this.size = parseUnsignedLong(value);
                        return true;
                    case 2:
                        FileEntry.this.mediaType = value;
                        return true;
                    case 3:
                        FileEntry.this.preferredViewMode = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // A child's name is looked up in the attribute table, where only index 4,
                // encryption-data, is accepted; a second such child replaces the first.
                switch (FileEntry.ATTRIBUTE_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 4:
                        FileEntry.this.encryptionData = new EncryptionManifest(xmlReader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public FileEntry() {
        this.initDefaults();
    }

    private void initDefaults() {
        // all 32 bits set marks an unset size
        this.size = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("manifest:full-path", this.fullPath);
        // Only the low 32 bits are compared: 1024 is written, while both 4294967295 and 8589934591
        // (low 32 bits all set) are left out.
        if ((this.size & 4294967295L) != 4294967295L) {
            writer.setAttribute("manifest:size", ValueConverter.formatLong(this.size));
        }

        writer.setAttribute("manifest:media-type", this.mediaType);
        if (this.preferredViewMode != null) {
            writer.setAttribute("manifest:preferred-view-mode", this.preferredViewMode);
        }

        if (this.encryptionData != null) {
            // Written after all attributes, as a child element under the manifest prefix.
            this.encryptionData.writeTo("manifest", writer, "encryption-data");
        }

        writer.writeEndElement();
    }

    /**
     * Unlike parsing, which overwrites, this throws InvalidStateException when encryption data
     * already exists, so at most one can be created here.
     */
    public final EncryptionManifest createEncryptionData() {
        if (this.encryptionData != null) {
            throw new InvalidStateException("Only one <encryption_data> element can be added.");
        } else {
            this.encryptionData = new EncryptionManifest();
            return this.encryptionData;
        }
    }

    public final String getFullPath() {
        return this.fullPath;
    }

    public final void setFullPath(String value) {
        this.fullPath = value;
    }

    public final long getSize() {
        return this.size;
    }

    public final void setSize(long value) {
        this.size = value;
    }

    public final void setMediaType(String value) {
        this.mediaType = value;
    }

    public final EncryptionManifest getEncryptionData() {
        return this.encryptionData;
    }

    /**
     * Indexes 0–3 are attribute names and index 4 is the child name; both switches depend on this
     * order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"manifest:full-path", "manifest:size", "manifest:media-type", "manifest:preferred-view-mode", "encryption-data"});
}

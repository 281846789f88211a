/*
 * Holds the descriptive data of one image format: names, extension, MIME type, flag bits,
 * signature and header byte arrays, priority and two ByteSource values. It also builds arrays of
 * copies from the format maps kept by ImageCodec2. Both copies are shallow, so the ByteSource
 * objects and byte arrays stay shared with the map entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ImageCodec2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class FormatInfo implements Cloneable {
    /**
     * Created per instance so setBounds and setPadding always have an object to copy into;
     * snapshotAll replaces the reference with the source's object.
     */
    private ByteSource bounds = new ByteSource();
    private ByteSource padding = new ByteSource();
    private String name;
    private String extension;
    private String mimeType;
    private int flags;
    private String displayName;
    private String description;
    private byte[][] signatures;
    private byte[][] headers;
    private int priority;

    /**
     * Copies each entry of getFormats through Object.clone; array order follows the HashMap's
     * iteration order, which is not defined.
     */
    public static FormatInfo[] cloneAll() {
        HashMap Formats = ImageCodec2.getFormats();
        FormatInfo[] items = new FormatInfo[Formats.size()];
        int i = 0;
        Iterator itr = ((Collection) Formats.values()).iterator();
        while (itr.hasNext()) {
            FormatInfo fi = (FormatInfo) itr.next();
            try {
                // Can't occur here since the class implements Cloneable; it is rethrown unchecked
                // so callers need not handle it.
                items[i++] = (FormatInfo) fi.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        return items;
    }

    /**
     * Builds each copy field by field from getBaseFormats rather than getFormats, with the same
     * shallow result as clone.
     */
    public static FormatInfo[] snapshotAll() {
        HashMap Formats = ImageCodec2.getBaseFormats();
        FormatInfo[] items = new FormatInfo[Formats.size()];
        int i = 0;
        Iterator itr = ((Collection) Formats.values()).iterator();
        while (itr.hasNext()) {
            FormatInfo fi = (FormatInfo) itr.next();
            items[i] = new FormatInfo();
            // Assigns the source's ByteSource references over the fresh ones, so a later setBounds
            // or setPadding on the snapshot writes into the source entry's objects.
            items[i].bounds = fi.bounds;
            items[i].padding = fi.padding;
            items[i].name = fi.name;
            items[i].extension = fi.extension;
            items[i].flags = fi.flags;
            items[i].mimeType = fi.mimeType;
            items[i].displayName = fi.displayName;
            items[i].description = fi.description;
            items[i].signatures = fi.signatures;
            items[i].headers = fi.headers;
            items[i++].priority = fi.priority;
        }

        return items;
    }

    public ByteSource getBounds() {
        return bounds;
    }

    public void setBounds(ByteSource value) {
        // Copies into the held ByteSource instead of keeping value, so later edits to value don't
        // reach this object; a null value throws NullPointerException.
        value.copyTo(bounds);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String value) {
        mimeType = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        displayName = value;
    }

    public ByteSource getPadding() {
        return padding;
    }

    public void setPadding(ByteSource value) {
        value.copyTo(padding);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public byte[][] getSignatures() {
        return signatures;
    }

    /**
     * The array is stored and later returned by reference, not copied.
     */
    public void setSignatures(byte[][] value) {
        signatures = value;
    }

    public byte[][] getHeaders() {
        return headers;
    }

    public void setHeaders(byte[][] value) {
        headers = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String value) {
        extension = value;
    }
}

/*
 * Describes one image format: identifiers, names, flags, MIME type, extension, signature, palette
 * and data tables and an order value. getAll reads the registry from ImageCodec.getFormatInfos and
 * returns a fresh array of new instances filled field by field, so replacing an element of that
 * array leaves the registry untouched.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.core.platform.dotnet.internal.codecs.ImageCodec;

import java.util.HashMap;
import java.util.Iterator;

public final class ImageFormatInfo implements Cloneable {
    private Guid3 id = new Guid3();
    private Guid3 formatId = new Guid3();
    private String shortName;
    private String name;
    private int flags;
    private String mimeType;
    private String extension;
    private byte[][] palette;
    private byte[][] data;
    private int order;
    private String signature;

    /**
     * The array follows the HashMap's value order, which is not sorted and need not match the
     * order values. The copies hold the same Guid3 objects and palette and data arrays as the
     * registry entries, so changes made to those objects through a copy are seen by the registry
     * too.
     */
    public static ImageFormatInfo[] getAll() {
        HashMap formats = ImageCodec.getFormatInfos();
        ImageFormatInfo[] imageFormatInfoArr = new ImageFormatInfo[formats.size()];
        int i = 0;
        Iterator it = formats.values().iterator();
        while (it.hasNext()) {
            ImageFormatInfo imageFormatInfo = (ImageFormatInfo) it.next();
            imageFormatInfoArr[i] = new ImageFormatInfo();
            imageFormatInfoArr[i].id = imageFormatInfo.id;
            imageFormatInfoArr[i].formatId = imageFormatInfo.formatId;
            imageFormatInfoArr[i].shortName = imageFormatInfo.shortName;
            imageFormatInfoArr[i].name = imageFormatInfo.name;
            imageFormatInfoArr[i].flags = imageFormatInfo.flags;
            imageFormatInfoArr[i].mimeType = imageFormatInfo.mimeType;
            imageFormatInfoArr[i].extension = imageFormatInfo.extension;
            imageFormatInfoArr[i].signature = imageFormatInfo.signature;
            imageFormatInfoArr[i].palette = imageFormatInfo.palette;
            imageFormatInfoArr[i].data = imageFormatInfo.data;
            // The slot index is saved before i is incremented, so order lands in the same element
            // as the other fields; an empty registry gives an empty array.
            int i2 = i;
            i++;
            imageFormatInfoArr[i2].order = imageFormatInfo.order;
        }
        return imageFormatInfoArr;
    }

    public Guid3 getId() {
        return this.id;
    }

    /**
     * The id field is never reassigned here; it is handed to the argument's copyTo, and a null
     * argument throws NullPointerException, as in setFormatId.
     */
    public void setId(Guid3 guid3) {
        guid3.copyTo(this.id);
    }

    public String getShortName() {
        return this.shortName;
    }

    public void setShortName(String str) {
        this.shortName = str;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String str) {
        this.mimeType = str;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int i) {
        this.flags = i;
    }

    public void setExtension(String str) {
        this.extension = str;
    }

    public Guid3 getFormatId() {
        return this.formatId;
    }

    public void setFormatId(Guid3 guid3) {
        guid3.copyTo(this.formatId);
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String str) {
        this.signature = str;
    }

    public void setPalette(byte[][] bArr) {
        this.palette = bArr;
    }

    public void setData(byte[][] bArr) {
        this.data = bArr;
    }

    public void setOrder(int i) {
        this.order = i;
    }
}

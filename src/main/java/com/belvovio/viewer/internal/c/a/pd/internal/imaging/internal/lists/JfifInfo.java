/*
 * Reads and writes the JFIF APP0 segment of a JPEG stream and holds its fields: density units,
 * horizontal and vertical density, version and an optional uncompressed RGB thumbnail. read parses
 * the segment starting at its length field. It returns null when the identifier is not JFIF, and
 * skips the rest of the segment when it is JFXX. write emits the whole segment, including the FF
 * E0 marker. The thumbnail limits of 255 pixels per side and a 65535-byte segment length are
 * checked both in setThumbnail and again in write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CoefficientException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * JPEG File Interchange Format
 */
public final class JfifInfo {
    
    static final byte[] jfifIdentifier = new byte[] { 0x4a, 0x46, 0x49, 0x46, 0x00 };	//"JFIF\0"
    
    private byte densityUnits;
    
    public byte getDensityUnits() {
        return this.densityUnits;
    }
    
    public void setDensityUnits(byte value) {
        this.densityUnits = value;
    }
    
    private RasterImage2 thumbnail;
    
    public RasterImage2 getThumbnail() {
        return this.thumbnail;
    }
    
    public void setThumbnail(RasterImage2 value) {
        // The old thumbnail is disposed and cleared before the new value is checked, so a value
        // that fails the checks leaves this object with no thumbnail.
        if (this.thumbnail != null) {
            this.thumbnail.dispose();
            this.thumbnail = null;
        }
        
        if (value != null) {
            // Width and height are written as single bytes in the segment, so each must fit in 0
            // to 255.
            if (value.getHeight() > 255 || value.getWidth() > 255) {
                throw new CoefficientException("Thumbnail width or height cannot be over 255 pixels.");
            }
            
            // The segment length is an unsigned 16-bit field covering 16 fixed bytes plus three
            // bytes per pixel, so width*height may be at most 21839; for example, 147x147 gives
            // 64843 and passes, while 148x148 gives 65728 and is rejected.
            if (value.getWidth() * value.getHeight() * 3 + 16 > 65535) {
                throw new CoefficientException("Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
            }
        }
        
        this.thumbnail = value;
    }
    
    /**
     * Defaults to 0x102, and read replaces it with the stream value; write emits the bytes 1, 1
     * regardless of this field.
     */
    private short version = 0x102;
    
    public short getVersion() {
        return this.version;
    }
    
    public void setVersion(short value) {
        this.version = value;
    }
    
    /**
     * Stored as a signed short, so a density above 32767 reads back negative from the getter;
     * write masks it with 0xffff to recover the unsigned value.
     */
    private short xDensity;
    
    public short getXDensity() {
        return this.xDensity;
    }
    
    public void setXDensity(short value) {
        this.xDensity = value;
    }
    
    private short yDensity;
    
    public short getYDensity() {
        return this.yDensity;
    }
    
    public void setYDensity(short value) {
        this.yDensity = value;
    }
    
    public JfifInfo() {
        this.thumbnail = null;
    }
    
    /**
     * Expects the stream positioned at the two-byte segment length; each value comes back through
     * a one-element array filled by the reader. For JFXX, the length counts itself and the five
     * identifier bytes already read, hence length - 7 is skipped. For any other identifier, null
     * is returned and nothing is skipped.
     */
    public static JfifInfo read(JpegStreamReader stream) {
        JfifInfo result = null;
        int length = 0;
        int version = 0;
        int density_units = 0;
        int x_density = 0;
        int y_density = 0;
        int xthumbnail = 0;
        int ythumbnail = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        int destination0[]={0};
        stream.readUInt16(destination0);
        length = destination0[0];
        
        byte[] buffer = new byte[5];
        stream.readBytes(buffer, 0, buffer.length);
        String id = TextEncodingFactory.getAscii().getString(buffer, 0, buffer.length);
        if (StringUtils.equals(id, "JFIF\0")) {
            result = new JfifInfo();
            int destination1[]={0};
            stream.readUInt16(destination1);
            version = destination1[0];
            int destination2[]={0};
            stream.readByte(destination2);
            density_units = destination2[0];
            result.densityUnits = (byte) density_units;
            int destination3[]={0};
            stream.readUInt16(destination3);
            x_density = destination3[0];
            int destination4[]={0};
            stream.readUInt16(destination4);
            y_density = destination4[0];
            result.xDensity = (short) x_density;
            result.yDensity = (short) y_density;
            int destination5[]={0};
            stream.readByte(destination5);
            xthumbnail = destination5[0];
            int destination6[]={0};
            stream.readByte(destination6);
            ythumbnail = destination6[0];
            // A zero width or height means there is no thumbnail; otherwise width*height RGB
            // triples follow, three bytes each.
            if (xthumbnail != 0 && ythumbnail != 0) {
                int size = xthumbnail * ythumbnail;
                int[] pixels = new int[size];
                
                for (int i = 0; i < size; i++) {
                    int destination7[]={0};
                    stream.readByte(destination7);
                    r = destination7[0];
                    int destination8[]={0};
                    stream.readByte(destination8);
                    g = destination8[0];
                    int destination9[]={0};
                    stream.readByte(destination9);
                    b = destination9[0];
                    // Packs each triple as 0x00RRGGBB; for example, r=0x12, g=0x34, b=0x56 gives
                    // 0x123456, with the alpha byte left zero.
                    pixels[i] = (r << 16) + (g << 8) + b;
                }
                
                result.thumbnail = new JpegImage2(xthumbnail, ythumbnail);
                result.thumbnail.saveArgb32Pixels(new Rectangle2(0, 0, xthumbnail, ythumbnail), pixels);
            }
            
            // The version is assigned last, although it was read from the two bytes right after
            // the identifier.
            result.version = (short) version;
        } else if (id.startsWith("JFXX")) {
            // JFXX extension segments are skipped
            stream.skip(length - 7);
        }
        
        return result;
    }
    
    /**
     * The thumbnail is checked again here because read assigns the thumbnail field directly,
     * bypassing the setter's checks.
     */
    static void write(JfifInfo info, RowWriter stream) {
        if (info.thumbnail != null) {
            if (info.thumbnail.getHeight() > 255 || info.thumbnail.getWidth() > 255) {
                throw new CoefficientException("Thumbnail width or height cannot be over 255 pixels.");
            }
            
            if (info.thumbnail.getWidth() * info.thumbnail.getHeight() * 3 + 16 > 65535) {
                throw new CoefficientException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }
        
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xe0);
        // The length counts the length field (2), identifier (5), version (2), units (1), two
        // densities (4) and thumbnail dimensions (2), which total 16, plus three bytes per
        // thumbnail pixel; a 10x10 thumbnail gives 316.
        stream.writeUInt16((short) ((16 + (info.thumbnail != null ? info.thumbnail.getWidth() * info.thumbnail.getHeight() * 3 : 0)) & 0xffff));
        stream.writeByte((byte) 'J');
        stream.writeByte((byte) 'F');
        stream.writeByte((byte) 'I');
        stream.writeByte((byte) 'F');
        stream.writeByte((byte) 0);
        stream.writeByte((byte) 0x01);
        stream.writeByte((byte) 0x01); // Version 1.1
        stream.writeByte((byte) info.densityUnits);
        stream.writeUInt16(info.xDensity & 0xffff);
        stream.writeUInt16(info.yDensity & 0xffff);
        
        if (info.thumbnail != null) {
            stream.writeByte((byte) info.thumbnail.getWidth());
            stream.writeByte((byte) info.thumbnail.getHeight());
            // Pixels come back as ARGB; only the red, green and blue bytes are written, and alpha
            // is dropped.
            int[] pixels = info.thumbnail.loadArgb32Pixels(new Rectangle2(0, 0, info.thumbnail.getWidth(), info.thumbnail.getHeight()));
            
            for (int pixel : pixels) {
                stream.writeByte((byte) ((pixel >> 16) & 0xff));
                stream.writeByte((byte) ((pixel >> 8) & 0xff));
                stream.writeByte((byte) (pixel & 0xff));
            }
        } else {
            // A zero width and height mark the absence of a thumbnail, which is the case read
            // checks for.
            stream.writeByte((byte) 0);
            stream.writeByte((byte) 0);
        }
    }
}

/*
 * Reads and writes a logical font record: a FontInfo header followed by fixed-width UTF-16 name
 * slots and, in the shorter form, integer fields and ten panose bytes. readFrom picks a shorter or
 * longer form from the bytes left in the buffer, while getSize and writeTo cover only the shorter
 * form. Names are cut at their first zero character on read and zero-padded to their slot on
 * write.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import com.belvovio.viewer.internal.c.a.ps.internal.io.ByteConverter2;

import java.util.Arrays;

/**
 * Logical font
 */
public final class LogFont {
    /**
     * Maximum length of the font style name (in UTF-16 characters)
     */
    private static final int STYLE_NAME_LENGTH = 32;

    /**
     * Maximum length of the font face name (in UTF-16 characters)
     */
    private static final int FACE_NAME_LENGTH = 64;

    /**
     * Written first by writeTo and counted by getSize, so it must be set before either is called.
     */
    FontInfo header;
    
    String faceName;
    String styleName;
    String fullName;
    
    int width;
    int height;
    int escapement;
    int weight;
    int flags;
    
    byte panose[];

    /**
     * Leaves every field null or zero; readFrom must fill them before writeTo or getSize is used.
     */
    public LogFont() {    	
    }
    
    public LogFont(FontInfo fontInfo)
    {
    	// The header is copied, panose starts as ten zero bytes, and width, height, escapement,
    	// weight and flags stay 0.
    	header = new FontInfo(fontInfo);
    	panose = new byte[10];
        faceName = fontInfo.faceName;
        styleName = "";
    }

    /**
     * Reads a fixed slot of maxNumChars two-byte characters and cuts at the first zero; e.g.
     * "Arial" followed by zeros in a 64-char slot yields a 5-char string, and a slot with no zero
     * keeps every character. The caller advances its own offset by the full slot.
     */
    private String readString(byte[] buffer, int offset, int maxNumChars) {
        char name[] = new char[maxNumChars];
        
        for (int i = 0; i < maxNumChars; i++) {
            name[i] = ByteConverter2.readChar(buffer, offset);
            offset += 2;
        }
        
        // Look for the terminating zero char
        int pos;
        for (pos = 0; pos < maxNumChars; pos++) {
            if (name[pos] == 0)
                break;
        }
        // Allocate string of according length and copy to it
        if (pos < maxNumChars) {
            char truncname[] = new char[pos];
            for (int i = 0; i < pos; i++)
                truncname[i] = name[i];
            name = truncname;
        }
        return new String(name);
    }
    
    public int readFrom(byte[] buffer, int offset) {
        int poffset = offset;
        
        header = new FontInfo();
        offset += header.read(buffer, offset);
        
        panose = new byte[10];
        // The shorter form is used when at most 0x140 (320) bytes remain from the start offset,
        // header included; otherwise three name slots are read and nothing after them.
        if (buffer.length - poffset <= 0x140) {
            faceName = readString(buffer, offset, FACE_NAME_LENGTH);
            offset += FACE_NAME_LENGTH * 2;
            styleName = readString(buffer, offset, STYLE_NAME_LENGTH);
            offset += STYLE_NAME_LENGTH * 2;

            width = ByteConverter2.readInt(buffer, offset);
            offset += 4;
            height = ByteConverter2.readInt(buffer, offset);
            offset += 4;
            // Advances 8 bytes: the escapement int plus a following 4-byte field that is skipped,
            // the one writeTo fills with zero.
            escapement = ByteConverter2.readInt(buffer, offset);
            offset += 8;
            weight = ByteConverter2.readInt(buffer, offset);
            offset += 4;            
            flags = ByteConverter2.readInt(buffer, offset);
            offset += 4;            

            for (int i = 0; i < 10; i++)
                panose[i] = buffer[offset++];
            // Skips 2 padding bytes after the panose block.
            offset += 2;
        } else {
            faceName = readString(buffer, offset, FACE_NAME_LENGTH);
            offset += FACE_NAME_LENGTH * 2;
            styleName = readString(buffer, offset, STYLE_NAME_LENGTH);
            offset += STYLE_NAME_LENGTH * 2;
            // The full name uses the style name's 32-char slot length.
            fullName = readString(buffer, offset, STYLE_NAME_LENGTH);
            offset += STYLE_NAME_LENGTH * 2;
        }
        
        // Bytes consumed: header plus 228 in the shorter form, header plus 256 in the longer one.
        return offset - poffset;
    }
    
    /**
     * Header plus 128 bytes of face name, 64 of style name, and 36 for six int slots, 10 panose
     * bytes and 2 padding bytes, matching what writeTo writes.
     */
    public int getSize() {
        return header.getSize() + FACE_NAME_LENGTH * 2 + STYLE_NAME_LENGTH * 2 + 36;
    }

    public int writeTo(byte[] buffer, int offset) {
        offset = header.write(buffer, offset);
        // Names longer than their slot are cut to 64 or 32 chars, and shorter ones are padded with
        // zero bytes; e.g. a 5-char face name is followed by 118 zero bytes.
        int len = faceName.length() < FACE_NAME_LENGTH ? faceName.length() : FACE_NAME_LENGTH;
        for (int i = 0; i < len; i++) {
            ByteConverter2.writeChar(buffer, offset, faceName.charAt(i));
            offset += 2;
        }
        if (len < FACE_NAME_LENGTH) {
            Arrays.fill(buffer, offset, offset + 2 * (FACE_NAME_LENGTH - len), (byte)0);
            offset += 2 * (FACE_NAME_LENGTH - len);
        }
        
        len = styleName.length() < STYLE_NAME_LENGTH ? styleName.length() : STYLE_NAME_LENGTH;
        for (int i = 0; i < len; i++) {
            ByteConverter2.writeChar(buffer, offset, styleName.charAt(i));
            offset += 2;
        }
        if (len < STYLE_NAME_LENGTH) {
            Arrays.fill(buffer, offset, offset + 2 * (STYLE_NAME_LENGTH - len), (byte)0);
            offset += 2 * (STYLE_NAME_LENGTH - len);
        }
        ByteConverter2.writeInt(buffer, offset, width);
        offset += 4;
        ByteConverter2.writeInt(buffer, offset, height);
        offset += 4;
        ByteConverter2.writeInt(buffer, offset, escapement);
        offset += 4;
        // Zero for the 4-byte field readFrom skips after the escapement.
        ByteConverter2.writeInt(buffer, offset, 0);
        offset += 4;
        ByteConverter2.writeInt(buffer, offset, weight);
        offset += 4;            
        ByteConverter2.writeInt(buffer, offset, flags);
        offset += 4;            

        // Needs panose to hold at least 10 bytes; two zero padding bytes follow it.
        System.arraycopy(panose, 0, buffer, offset, 10);
        Arrays.fill(buffer, offset + 10, offset + 12, (byte)0);
        offset += 12;
        
        return offset;
     }
    
}

/*
 * Parses a fixed-layout text block into a FontSourceBase. canRead accepts the shared signature
 * constant followed by id 1954108264. read takes the block length from a 12-byte header, then
 * reads each part in turn: a 54-byte record with the font count, the font records, a counted list
 * of 26-byte style entries, a 28-byte table with a character count, the characters, and the rest
 * of the block as color data. Each step starts where the previous one stopped, so the order of
 * reads cannot change.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.FontRecord;
import com.belvovio.viewer.internal.common.api.image.internal.layereffects.FontSourceBase;
import com.belvovio.viewer.internal.common.api.image.internal.layereffects.SeriesNameField;
import com.belvovio.viewer.internal.common.api.image.internal.layereffects.TextField;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.common.api.image.internal.layers.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class FontResourceReader implements PsdBlockReader {
    
    /**
     * 2-byte version, six 8-byte doubles at offsets 2 to 49, 2-byte font version at 50 and 2-byte
     * font count at 52: 2 + 48 + 2 + 2 = 54.
     */
    public static final int HEADER_LENGTH = 54;
    
    /**
     * Serves both as the count of transform doubles and as the size of each font's leading record
     * (2-byte weight plus 4-byte size).
     */
    public static final int SUB_RECORD_LENGTH = 6;
    
    /**
     * Each font's tail after its strings: 2-byte charset, 4-byte flags at 2, 4-byte checksum at 6.
     */
    public static final int LOCATION_LENGTH = 10;
    
    /**
     * Two shorts at 0 and 2, five ints at 4 to 23, then a byte at 24 and a final byte at 25 used
     * as flags.
     */
    public static final int ENTRY_LENGTH = 26;
    
    /**
     * Short at 0, six ints at 2 to 25, and the character-count short at 26: 2 + 24 + 2 = 28.
     */
    public static final int TABLE_LENGTH = 28;
    
    /**
     * Used as the number of header bytes read (signature, id, length); the block length is the int
     * at offset 8 within them.
     */
    public static final int COUNT_OFFSET = 12;
    
    public static final int UNUSED_LENGTH = 11;
    
    @Override
    public boolean canRead(OffsetStream baseStream, int key) {
        boolean result = false;
        byte[] data = new byte[8];

        if (baseStream.read(data) == 8) {
            int signature = ByteConverter2.readInt(data, 0);
            int resId = ByteConverter2.readInt(data, 4);

            result = signature == 943868237 &&
                    1954108264 == resId;
        }

        return result;
    }

    @Override
    public PsdBlock read(OffsetStream baseStream, int key) {
        byte[] data = BinaryStreamHelper.readBytes(baseStream, COUNT_OFFSET);
        
        // Read block length
        int blockLength = ByteConverter2.readInt(data, 8);
        
        // Recorded just after the length field, so startPosition + blockLength is the block's end,
        // which the final color read relies on.
        long startPosition = baseStream.getPosition();
        
        // Read first record
        data = BinaryStreamHelper.readBytes(baseStream, HEADER_LENGTH);
        
        // Create Font Source object
        FontSourceBase fontSource = new FontSourceBase();
        fontSource.setVersion(ByteConverter2.readShort(data, 0));
        
        double[] numbers = new double[SUB_RECORD_LENGTH];
        for (int i = 0; i < numbers.length; i++) {
            // The doubles sit at 2, 10, 18, 26, 34 and 42; the last one ends at 50, where the font
            // version starts.
            numbers[i] = ByteConverter2.readDouble(data, 2 + i * 8);
        }
        fontSource.setTransform(numbers);
        
        fontSource.setFontVersion(ByteConverter2.readShort(data, 50));
        
        // A negative count makes the array allocation throw NegativeArraySizeException; zero skips
        // the loop and yields an empty font array.
        short count = ByteConverter2.readShort(data, 52);
        FontRecord[] records = new FontRecord[count];
        for (int i = 0; i < count; i++) {
            // Font record (6 bytes)
            data = BinaryStreamHelper.readBytes(baseStream, SUB_RECORD_LENGTH);
            
            FontRecord font = new FontRecord();
            font.setWeight(ByteConverter2.readShort(data, 0));
            font.setSize(ByteConverter2.readInt(data, 2));
            
            // Font name and style strings
            font.setName(BinaryStreamHelper.readPaddedPascalString(baseStream));
            font.setFamily(BinaryStreamHelper.readPaddedPascalString(baseStream));
            font.setStyle(BinaryStreamHelper.readPaddedPascalString(baseStream));
            
            // Remaining font fields
            data = BinaryStreamHelper.readBytes(baseStream, LOCATION_LENGTH);
            font.setCharset(ByteConverter2.readShort(data, 0));
            font.setFlags(ByteConverter2.readInt(data, 2));
            font.setChecksum(ByteConverter2.readInt(data, 6));
            
            records[i] = font;
        }
        fontSource.setFonts(records);
        
        // Read entries
        data = BinaryStreamHelper.readBytes(baseStream, 2);
        short entrySource = ByteConverter2.readShort(data, 0);
        SeriesNameField[] entries = new SeriesNameField[entrySource];
        for (int i = 0; i < entries.length; i++) {
            SeriesNameField entry = new SeriesNameField();
            
            // Byte 24 sets auto kern and the last byte (index 25) sets rotate, each true when
            // nonzero; the first short is read unsigned and then narrowed back to short.
            data = BinaryStreamHelper.readBytes(baseStream, ENTRY_LENGTH);
            (entry).setMark((short) ByteConverter2.readUnsignedShort(data, 0));
            (entry).setFaceMark(ByteConverter2.readShort(data, 2));
            (entry).setSize(ByteConverter2.readInt(data, 4));
            (entry).setTracking(ByteConverter2.readInt(data, 8));
            (entry).setKerning(ByteConverter2.readInt(data, 12));
            (entry).setLeading(ByteConverter2.readInt(data, 16));
            (entry).setBaseShift(ByteConverter2.readInt(data, 20));
            (entry).setAutoKern((data[24] & 255) > 0);
            (entry).setRotate((data[data.length - 1] & 255) > 0);
            
            entries[i] = entry;
        }
        fontSource.setStyles(entries);
        
        data = BinaryStreamHelper.readBytes(baseStream, TABLE_LENGTH);
        fontSource.setTypeVersion(ByteConverter2.readShort(data, 0));
        fontSource.setScalingFactor(ByteConverter2.readInt(data, 2));
        fontSource.setCharacterCount(ByteConverter2.readInt(data, 6));
        fontSource.setHorizontalPlacement(ByteConverter2.readInt(data, 10));
        fontSource.setVerticalPlacement(ByteConverter2.readInt(data, 14));
        fontSource.setSelectStart(ByteConverter2.readInt(data, 18));
        fontSource.setSelectEnd(ByteConverter2.readInt(data, 22));
        
        // The character count sits at offset 26 of the table; four bytes follow it that are
        // skipped, and then four bytes come for each character.
        short length = ByteConverter2.readShort(data, 26);
        BinaryStreamHelper.readBytes(baseStream, 4);
        data = BinaryStreamHelper.readBytes(baseStream, 4 * length);
        
        TextField[] texts = new TextField[length];
        for (int i = 0; i < length; i++) {
            TextField text = new TextField();
            // Only the first two bytes of each four-byte slot become the character; the mask keeps
            // it unsigned, so for example the short -1 gives 0xFFFF.
            text.setCharacter((char)(ByteConverter2.readShort(data, i * 4) & 0xFFFF));
            
            texts[i] = text;
        }
        fontSource.setTextFields(texts);
        
        // Reads everything up to the block end; because indexes 25 to 31 are read, a remainder
        // shorter than 32 bytes throws ArrayIndexOutOfBoundsException.
        data = BinaryStreamHelper.readBytes(baseStream, (int)(startPosition + blockLength - baseStream.getPosition()));
        fontSource.setColorSpace(ByteConverter2.readShort(data, 0));
        // Each component is a single byte at an odd offset, masked to 0 to 255; the whole
        // remainder is also kept as color data.
        fontSource.setFirstColorComponent((short)(data[25] & 0xFF));
        fontSource.setSecondColorComponent((short)(data[27] & 0xFF));
        fontSource.setThirdColorComponent((short)(data[29] & 0xFF));
        fontSource.setFourthColorComponent((short)(data[31] & 0xFF));
        fontSource.setColorData(data);

        return fontSource;
    }
}

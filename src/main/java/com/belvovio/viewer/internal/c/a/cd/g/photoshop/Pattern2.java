/*
 * Models a pattern entry made of a version, a color model, a size, two names and a pixel bitmap,
 * which writeTo serializes. create builds an instance from PatternSettings or, given null, as a
 * small two-color default. setPixels keeps width, height and bitmap in step. getDataLength adds up
 * the sizes of the fields writeTo emits before its padding, so the two must change together.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.DataWriter;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ImageResourceUtils;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.PatternSettings;

public final class Pattern2 {
    private int version;
    /**
     * The constructor sets version to 1; colorModel starts at 3 unless setColorModel changes it.
     */
    private short colorModel = 3;
    private short width;
    private short height;
    private String name;
    private String unicodeName;
    private BitmapImage2 pixelData;

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setColorModel(short colorModel)
    {
        this.colorModel = colorModel;
    }

    public short getWidth() {
        return this.width;
    }

    public void setWidth(short value) {
        this.width = value;
    }

    public short getHeight() {
        return this.height;
    }

    public void setHeight(short value) {
        this.height = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        // '\0' is trimmed because writeTo appends its own terminator; create passes a name that
        // already ends in one.
        this.name = value != null ? Strings.trimChars(value, new char[]{'\0'}) : value;
    }

    public String getUnicodeName() {
        return this.unicodeName;
    }

    public void setUnicodeName(String value) {
        // Converted through Strings.toUnicode before the same trimming.
        this.unicodeName = value != null ? Strings.trimChars(Strings.toUnicode(value), new char[]{'\0'}) : value;
    }

    public int[] getPixels() {
        // Without a bitmap, an empty array is returned instead of null.
        return this.pixelData != null ? this.pixelData.getPixels() : new int[0];
    }

    /**
     * 4 bytes of version; 8 for color model (written as an int), height and width; then the
     * terminated name, the Unicode name, the encoded pixels and 4 zero bytes. pixelData must be
     * set, which create and setPixels ensure.
     */
    public int getDataLength() {
        return 4 +
                8 +
                ImageResourceUtils.pascalLength(Strings.concat(new Object[]{this.name,
                        Character.valueOf('\0')})) +
                ImageResourceUtils.unicodeLength(this.unicodeName)
                +
                this.pixelData.getEncodedLength() +
                4;
    }

    public void setPixelData(BitmapImage2 value) {
        this.pixelData = value;
    }

    public Pattern2() {
        this.version = 1;
    }

    public static Pattern2 createDefault() {
        return create(null);
    }

    public static Pattern2 create(PatternSettings settings) {
        Pattern2 res = new Pattern2();
        // Every created pattern has a bitmap, even when the settings supply no pixels.
        res.pixelData = new BitmapImage2();
        
        if (settings == null) {
            // For the default pattern, the Unicode name comes from Disposables.defaultBuffer() and
            // the name from a fixed preset string.
            String goName = Disposables.defaultBuffer().toString();
            res.setUnicodeName(goName);
            res.setName("$$$/Presets/Patterns/Pattern=Pattern\0");

            // draw pattern
            int primaryColor = Color2.primaryColor().toArgb();
            int secondaryColor = Color2.secondaryColor().toArgb();
            // Six entries fill the 2-by-3 area passed to setPixels.
            int[] pixels = new int[] {
                    primaryColor, primaryColor, secondaryColor,
                    primaryColor, primaryColor, secondaryColor,
            };

            res.setPixels(pixels, new Rectangle2(0, 0, 2, 3));
        } else {
            res.setUnicodeName(settings.getMimeType());
            res.setName(settings.getSourceName());
            // With no pixels, the bitmap stays empty and width and height stay 0.
            if (settings.getPixels() != null) {
                res.setPixels(settings.getPixels(),
                        new Rectangle2(0, 0, settings.getWidth(), settings.getHeight()));
            }
        }

        return res;
    }

    public void writeTo(DataWriter writer) {
        // The start position lets the final padding align the record relative to where it began.
        long start = writer.getPosition();
        writer.write(ByteConverter2.toBytes(this.version));
        writer.write(ByteConverter2.toBytes((int) this.colorModel));
        // Height is written before width.
        writer.write(ByteConverter2.toBytes(this.height));
        writer.write(ByteConverter2.toBytes(this.width));
        ImageResourceUtils.writePascalString(writer, Strings.concat(new Object[]{this.name, Character.valueOf('\0')}));
        ImageResourceUtils.writeUnicodeString(writer, this.unicodeName);
        writer.write(this.pixelData.getEncoded());
        // Four zero bytes end the record, matching the final 4 in getDataLength.
        writer.write(new byte[4]);

        Alignment.padTo4(writer, start);
    }

    public void setPixels(int[] pixels, Rectangle2 bounds) {
        // For example, bounds of 2 by 3 need exactly 6 pixels; any other count is rejected before
        // any state changes.
        if (bounds.getWidth() * bounds.getHeight() != pixels.length) {
            throw new com.belvovio.viewer.internal.c.a.cd.g.mD.InvalidInputException("Pixels array length must be equal to bounds area");
        }

        // Narrowed to short, so sizes above 32767 are not kept intact.
        this.width = (short)bounds.getWidth();
        this.height = (short)bounds.getHeight();
        // A Pattern2 from the constructor has no bitmap yet, so one is created here on first use.
        if (this.pixelData == null) {
            this.pixelData = new BitmapImage2();
        }

        this.pixelData.setImage(pixels, bounds);
    }
}

/*
 * Holds a color balance adjustment: nine signed balance values, one for each pairing of tonal
 * range (shadows, midtones, highlights) and color axis, plus a preserve-luminosity flag. The
 * parsing constructor reads them from a fixed 20-byte block, and writeBody emits them after the
 * default header in the same order. getLength, the constructor offsets and writeBody must
 * therefore agree on that layout. The public string constants are ready-made range messages, one
 * per balance value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.DataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.mD.InvalidInputException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ColorBalance extends RawEffectsBlock {
	/**
	 * Each message joins a value's label with the shared range suffix through Strings.concat.
	 */
	public static final String SHADOWS_CYAN_RED = Strings.concat(new String[]{"Shadows Cyan Red", " Balance must be in range from -100 to +100"});
	public static final String SHADOWS_MAGENTA_GREEN = Strings.concat(new String[]{"Shadows Magenta Green", " Balance must be in range from -100 to +100"});
	public static final String SHADOWS_YELLOW_BLUE = Strings.concat(new String[]{"Shadows Yellow Blue", " Balance must be in range from -100 to +100"});
	public static final String MIDTONES_CYAN_RED = Strings.concat(new String[]{"Midtones Cyan Red", " Balance must be in range from -100 to +100"});
	public static final String MIDTONES_MAGENTA_GREEN = Strings.concat(new String[]{"Midtones Magenta Green", " Balance must be in range from -100 to +100"});
	public static final String MIDTONES_YELLOW_BLUE = Strings.concat(new String[]{"Midtones Yellow Blue", " Balance must be in range from -100 to +100"});
	public static final String HIGHLIGHTS_CYAN_RED = Strings.concat(new String[]{"Highlights Cyan Red", " Balance must be in range from -100 to +100"});
	public static final String HIGHLIGHTS_MAGENTA_GREEN = Strings.concat(new String[]{"Highlights Magenta Green", " Balance must be in range from -100 to +100"});
	public static final String HIGHLIGHTS_YELLOW_BLUE = Strings.concat(new String[]{"Highlights Yellow Blue", " Balance must be in range from -100 to +100"});
	/**
	 * Fields are listed in serialized order: each short sits at an even offset from 0 through 16,
	 * and the flag follows at 18.
	 */
	private short shadowsCyanRed;
	private short shadowsMagentaGreen;
	private short shadowsYellowBlue;
	private short midtonesCyanRed;
	private short midtonesMagentaGreen;
	private short midtonesYellowBlue;
	private short highlightsCyanRed;
	private short highlightsMagentaGreen;
	private short highlightsYellowBlue;
	private boolean preserveLuminosity;

    /**
     * Starts from a zeroed 20-byte block while the fields keep their Java defaults, so every
     * balance is 0 and the flag is false.
     */
    public ColorBalance() {
        this.setData(new byte[20]);
    }

    public ColorBalance(byte[] data) {
        // A null block is accepted: nothing is parsed or stored, and the fields stay at their
        // defaults.
        if (data == null) {
            return;
        }
        
        // Any other length is rejected before setData, so a stored block always has the 20 bytes
        // the offsets below expect.
        if (data.length != 20) {
            throw new InvalidInputException("Wrong data length");
        }

        this.setData(data);
        // Values are kept as read, with no check against the range named in the messages above.
        this.shadowsCyanRed = ByteConverter2.readShort(data, 0);
        this.shadowsMagentaGreen = ByteConverter2.readShort(data, 2);
        this.shadowsYellowBlue = ByteConverter2.readShort(data, 4);
        this.midtonesCyanRed = ByteConverter2.readShort(data, 6);
        this.midtonesMagentaGreen = ByteConverter2.readShort(data, 8);
        this.midtonesYellowBlue = ByteConverter2.readShort(data, 10);
        this.highlightsCyanRed = ByteConverter2.readShort(data, 12);
        this.highlightsMagentaGreen = ByteConverter2.readShort(data, 14);
        this.highlightsYellowBlue = ByteConverter2.readShort(data, 16);
        // Byte 18 holds the flag; byte 19 is never read.
        this.preserveLuminosity = HandleConverter.toBoolean(data[18]);
    }

	public final boolean isPreserveLuminosity() {
		return this.preserveLuminosity;
	}

	public final short getShadowsCyanRed() {
		return this.shadowsCyanRed;
	}

	public final short getShadowsMagentaGreen() {
		return this.shadowsMagentaGreen;
	}

	public final short getShadowsYellowBlue() {
		return this.shadowsYellowBlue;
	}

	public final short getMidtonesCyanRed() {
		return this.midtonesCyanRed;
	}

	public final short getMidtonesMagentaGreen() {
		return this.midtonesMagentaGreen;
	}

	public final short getMidtonesYellowBlue() {
		return this.midtonesYellowBlue;
	}

	public final short getHighlightsCyanRed() {
		return this.highlightsCyanRed;
	}

	public final short getHighlightsMagentaGreen() {
		return this.highlightsMagentaGreen;
	}

	public final short getHighlightsYellowBlue() {
		return this.highlightsYellowBlue;
	}

	@Override
    public int getId() {
        return 1651273315; // 'blnc'
    }

	@Override
    public int getLength() {
        // 18 bytes of shorts, one flag byte and one padding byte.
        return 20;
    }

	@Override
    public void writeBody(DataWriter writer, int version) {
        // The header goes first, then the fields in the same order the constructor reads them.
        writeDefaultHeader(writer);
        writer.write(ByteConverter2.toBytes(this.shadowsCyanRed));
        writer.write(ByteConverter2.toBytes(this.shadowsMagentaGreen));
        writer.write(ByteConverter2.toBytes(this.shadowsYellowBlue));
        writer.write(ByteConverter2.toBytes(this.midtonesCyanRed));
        writer.write(ByteConverter2.toBytes(this.midtonesMagentaGreen));
        writer.write(ByteConverter2.toBytes(this.midtonesYellowBlue));
        writer.write(ByteConverter2.toBytes(this.highlightsCyanRed));
        writer.write(ByteConverter2.toBytes(this.highlightsMagentaGreen));
        writer.write(ByteConverter2.toBytes(this.highlightsYellowBlue));
        // The flag byte and the trailing zero byte complete the 20 bytes reported by getLength.
        writer.writeByte(HandleConverter.toByte(this.preserveLuminosity));
        writer.writeByte((byte)0); //padding
    }
}

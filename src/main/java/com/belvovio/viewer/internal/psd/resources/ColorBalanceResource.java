/*
 * Holds a color balance adjustment as nine signed 16-bit balances plus a preserve-luminosity flag.
 * The balances are cyan-red, magenta-green and yellow-blue for each of shadows, midtones and
 * highlights. They are read from and written as a fixed 20-byte big-endian block. parse and the
 * package constructor decode an existing block into the fields, while the public constructor only
 * reserves 20 zero bytes of raw data. The values have getters but are set only by decoding, and
 * save writes the fields, not the raw data array, after the resource header.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.core.imaging.ps.StreamContainer;
import com.belvovio.viewer.internal.core.imaging.ps.common.exceptions.ElementNotFoundException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.AnnotationItem;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class ColorBalanceResource extends RawResource2 {
	public static final String shadowsCyanRed = AnnotationItem
			.concat(new String[] { "Shadows Cyan Red", " Balance must be in range from -100 to +100" });
	public static final String shadowsMagentaGreen = AnnotationItem
			.concat(new String[] { "Shadows Magenta Green", " Balance must be in range from -100 to +100" });
	public static final String shadowsYellowBlue = AnnotationItem
			.concat(new String[] { "Shadows Yellow Blue", " Balance must be in range from -100 to +100" });
	public static final String midtonesCyanRed = AnnotationItem
			.concat(new String[] { "Midtones Cyan Red", " Balance must be in range from -100 to +100" });
	public static final String midtonesMagentaGreen = AnnotationItem
			.concat(new String[] { "Midtones Magenta Green", " Balance must be in range from -100 to +100" });
	public static final String midtonesYellowBlue = AnnotationItem
			.concat(new String[] { "Midtones Yellow Blue", " Balance must be in range from -100 to +100" });
	public static final String highlightsCyanRed = AnnotationItem
			.concat(new String[] { "Highlights Cyan Red", " Balance must be in range from -100 to +100" });
	public static final String highlightsMagentaGreen = AnnotationItem
			.concat(new String[] { "Highlights Magenta Green", " Balance must be in range from -100 to +100" });
	public static final String highlightsYellowBlue = AnnotationItem
			.concat(new String[] { "Highlights Yellow Blue", " Balance must be in range from -100 to +100" });
	/**
	 * Decoded from consecutive two-byte big-endian slots at offsets 0 to 16, in the order declared
	 * below; save writes them back in the same order.
	 */
	private short shadowsCyanRedBalance;
	private short shadowsMagentaGreenBalance;
	private short shadowsYellowBlueBalance;
	private short midtonesCyanRedBalance;
	private short midtonesMagentaGreenBalance;
	private short midtonesYellowBlueBalance;
	private short highlightsCyanRedBalance;
	private short highlightsMagentaGreenBalance;
	private short highlightsYellowBlueBalance;
	/**
	 * Taken from byte 18. Byte 19 is not read, and save writes it as zero.
	 */
	private boolean preserveLuminosity;

	/**
	 * Initializes a new instance of the {@link ColorBalanceResource} class.
	 */
	public ColorBalanceResource() {
		// The fields keep their Java defaults, so the balances stay 0 and the flag stays false.
		setData(new byte[20]);
	}

	/**
	 * Initializes a new instance of the {@link ColorBalanceResource} class.
	 * 
	 * @param data
	 *            the data
	 */
	ColorBalanceResource(byte[] data) {
		// A null array returns early without setting data, leaving every balance at 0 and the flag
		// false.
		if (data == null) {
			return;
		}

		// Exactly 20 bytes are required: the 9 shorts take 18, one byte holds the flag and one
		// more byte follows it. For example, a 19-byte array throws ElementNotFoundException.
		if (data.length != 20) {
			throw new ElementNotFoundException("Wrong data length");
		}

		setData(data);

		// Example: the bytes 0xFF 0xCE at offset 0 decode big-endian to -50 for shadows cyan-red.
		shadowsCyanRedBalance = BigEndianBytes.readShort(data, 0);
		shadowsMagentaGreenBalance = BigEndianBytes.readShort(data, 2);
		shadowsYellowBlueBalance = BigEndianBytes.readShort(data, 4);

		midtonesCyanRedBalance = BigEndianBytes.readShort(data, 6);
		midtonesMagentaGreenBalance = BigEndianBytes.readShort(data, 8);
		midtonesYellowBlueBalance = BigEndianBytes.readShort(data, 10);

		highlightsCyanRedBalance = BigEndianBytes.readShort(data, 12);
		highlightsMagentaGreenBalance = BigEndianBytes.readShort(data, 14);
		highlightsYellowBlueBalance = BigEndianBytes.readShort(data, 16);

		preserveLuminosity = DoubleBytes.toBoolean(data[18]);
	}

	/**
	 * Parses the specified data.
	 * 
	 * @param data
	 *            the data
	 * @return ColorBalanceResource
	 */
	public static ColorBalanceResource parse(byte[] data) {
		// Delegates to the package constructor. Null input therefore yields an instance with zero
		// fields and no data set, and input of the wrong length throws.
		return (new ColorBalanceResource(data));
	}

	/**
	 * Gets whether luminosity is preserved.
	 * 
	 * @return boolean
	 */
	public final boolean isPreserveLuminosity() {
		return preserveLuminosity;
	}

	public final short getShadowsCyanRedBalance() {
		return shadowsCyanRedBalance;
	}

	public final short getShadowsMagentaGreenBalance() {
		return shadowsMagentaGreenBalance;
	}

	public final short getShadowsYellowBlueBalance() {
		return shadowsYellowBlueBalance;
	}

	public final short getMidtonesCyanRedBalance() {
		return midtonesCyanRedBalance;
	}

	public final short getMidtonesMagentaGreenBalance() {
		return midtonesMagentaGreenBalance;
	}

	public final short getMidtonesYellowBlueBalance() {
		return midtonesYellowBlueBalance;
	}

	public final short getHighlightsCyanRedBalance() {
		return highlightsCyanRedBalance;
	}

	public final short getHighlightsMagentaGreenBalance() {
		return highlightsMagentaGreenBalance;
	}

	public final short getHighlightsYellowBlueBalance() {
		return highlightsYellowBlueBalance;
	}

	/**
	 * Gets the key.
	 * 
	 * @return int
	 */
	@Override
	public int getKey() {
		return 1651273315;
	}

	/**
	 * Gets the length.
	 * 
	 * @return int
	 */
	@Override
	public int getLength() {
		// Fixed at 20, the byte count save writes after the header: 18 for the balances, 1 for the
		// flag and 1 zero byte.
		return 20;
	}

	/**
	 * Gets the special PSD version.
	 * 
	 * @return int
	 */
	@Override
	public int getPsdVersion() {
		return 1;
	}

	/**
	 * Saves the resource.
	 * 
	 * @param streamContainer
	 *            the stream container
	 * @param version
	 *            the version
	 */
	@Override
	public void save(StreamContainer streamContainer, int version) {
		// Writes from the fields, so this order must match the offsets the package constructor
		// reads.
		saveResourceHeader(streamContainer);
		streamContainer.write(BigEndianBytes.shortToBytes(this.shadowsCyanRedBalance));
		streamContainer.write(BigEndianBytes.shortToBytes(this.shadowsMagentaGreenBalance));
		streamContainer.write(BigEndianBytes.shortToBytes(this.shadowsYellowBlueBalance));

		streamContainer.write(BigEndianBytes.shortToBytes(this.midtonesCyanRedBalance));
		streamContainer.write(BigEndianBytes.shortToBytes(this.midtonesMagentaGreenBalance));
		streamContainer.write(BigEndianBytes.shortToBytes(this.midtonesYellowBlueBalance));

		streamContainer.write(BigEndianBytes.shortToBytes(this.highlightsCyanRedBalance));
		streamContainer.write(BigEndianBytes.shortToBytes(this.highlightsMagentaGreenBalance));
		streamContainer.write(BigEndianBytes.shortToBytes(this.highlightsYellowBlueBalance));

		streamContainer.writeByte(DoubleBytes.toByte(this.preserveLuminosity));

		// The trailing zero byte completes the 20 bytes that getLength reports.
		streamContainer.writeByte((byte) 0);
	}
}

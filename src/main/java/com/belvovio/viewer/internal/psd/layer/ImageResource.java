/*
 * Describes a keyed resource block and writes its header, classifying its key once to decide how
 * wide the length field is. Subclasses supply the signature, key, length and PSD version.
 * classifyKey sorts the key into a standard kind (keys in knownIds), a long-PSB kind (keys in
 * longPsbIds) or an unknown kind, and caches the result in headerKind the first time
 * hasStandardHeader or hasResourceLongPsbHeader is called. The header writers emit signature, key
 * and length big-endian, with an 8-byte length only when the signature is PsbResourceSignature or
 * the caller asks for it.
 */
package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.ResourceContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.text.CharsetEncoder;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

/**
 * Base class of image resources.
 */
public abstract class ImageResource
{
	public static final int ResourceSignature = 0x3842494D;
	public static final int PsbResourceSignature = 0x38423634;

	/**
	 * Keys that classifyKey marks STANDARD_HEADER. Only the presence of a key is checked; every
	 * stored value is 0.
	 */
	private static final Dictionary2<Integer, Byte> knownIds =
		new Dictionary2<Integer, Byte>();

	/**
	 * Values of headerKind. 0 means the key is not classified yet, and 3 marks keys found only in
	 * longPsbIds.
	 */
	public static final int STANDARD_HEADER = 0x2;
	public static final int UNKNOWN_HEADER = 0x1;
	public Object tag;
	/**
	 * Cached result of classifying getKey(). It stays 0 until classifyKey runs and is not
	 * recomputed if the key changes later.
	 */
	private int headerKind = 0;
	private ResourceContainer container;

	static
	{
		knownIds.addItem(1280144235, (byte) 0);
		knownIds.addItem(1282552118, (byte) 0);
		knownIds.addItem(1282552626, (byte) 0);
		knownIds.addItem(1281456498, (byte) 0);
		knownIds.addItem(1299460406, (byte) 0);
		knownIds.addItem(1299460914, (byte) 0);
		knownIds.addItem(1299477102, (byte) 0);
		knownIds.addItem(1097625704, (byte) 0);
		knownIds.addItem(1179480939, (byte) 0);
		knownIds.addItem(1819175730, (byte) 0);
		knownIds.addItem(1178954084, (byte) 0);
		knownIds.addItem(1180199268, (byte) 0);
		knownIds.addItem(1350062916, (byte) 0);
		knownIds.addItem(1667853926, (byte) 0);
		knownIds.addItem(1634890852, (byte) 0);
		knownIds.addItem(1702392942, (byte) 0);
	}


	/**
	 * Initializes a new instance of the {@link ImageResource} class.
	 */
	protected ImageResource()
	{
	}

	/**
	 * Returns the signature.
	 *
	 * @return The signature.
	 */

	public abstract int getSignature();

	/**
	 * Returns the identifier key.
	 *
	 * @return The identifier key.
	 */

	public abstract int getKey();

	/**
	 * Gets the length of the data of resource block.
	 *
	 * @return The length of the data of resource block.
	 */
	public abstract int getLength();



	public abstract int getPsdVersion();

	public final boolean hasStandardHeader()
	{
		// The first query fixes headerKind, so a subclass must already return its final key by
		// then.
		if (headerKind == 0)
		{
			this.classifyKey(this.getKey());
		}

		return this.headerKind == STANDARD_HEADER;
	}

	final boolean hasResourceLongPsbHeader()
	{
		if (headerKind == 0)
		{
			this.classifyKey(this.getKey());
		}

		// Kind 3 counts here but not in hasStandardHeader, so a key found only in longPsbIds gives
		// false there and true here.
		return (this.headerKind == STANDARD_HEADER) || (this.headerKind == 3);
	}

	/**
	 * Returns the container.
	 *
	 * @return The container.
	 */
	public final ResourceContainer getContainer3()
	{
		return this.container;
	}


	/**
	 * Sets the container.
	 *
	 * @param value The container.
	 */
	public final void setContainer(ResourceContainer value)
	{
		this.container = value;
	}

	/**
	 * Returns a {@link java.lang.String} that represents this instance.
	 *
	 * @return A {@link java.lang.String} that represents this instance.
	 */

	@Override
	public String toString()
	{
		byte[] signatureBytes = BigEndianBytes.intToBytes(this.getSignature());
		byte[] keyBytes = BigEndianBytes.intToBytes(this.getKey());

		String signatureStr = CharsetEncoder.getEncoding("us-ascii").getString(signatureBytes, 0, signatureBytes.length);
		String keyStr = CharsetEncoder.getEncoding("us-ascii").getString(keyBytes, 0, keyBytes.length);

		// Shows the class name, the signature and key each as four ASCII characters and as hex,
		// and the length in hex.
		return StringFormatter.concat(new String[]{
			ObjectUtil.getType(this).getName(), ". Signature: ", signatureStr, " (0x", IntFormatter.format(this.getSignature(), "x"),
			") ID: ", keyStr, " (0x", IntFormatter.format(this.getKey(), "x"), ") Length: 0x", IntFormatter.format(this.getLength(), "x")
		});
	}

	/**
	 * Saves the specified version.
	 *
	 * @param streamContainer The stream container.
	 * @param version       The version.
	 */
	public abstract void save(StreamContainer2 streamContainer, int version);



	public static boolean isKnownId(int key)
	{
		return knownIds.containsKey(key);
	}

	public final int getHeaderSize(int psdVersion)
	{
		// a long PSB header carries an 8-byte length instead of a 4-byte one
		if (psdVersion == STANDARD_HEADER && this.hasResourceLongPsbHeader())
		{
			// Example: with psdVersion 2 and a standard or long-PSB key, the size is 4 signature +
			// 4 key + 8 length = 16 bytes. Otherwise it is 4 + 4 + 4 = 12, the two sizes
			// writeHeaderWithLength emits.
			return 12 + 4;
		}

		return 12;
	}

	private static final Dictionary2<Integer, Byte> longPsbIds;

	static
	{
		longPsbIds = new Dictionary2<Integer, Byte>();
		longPsbIds.addItem(1819175749, (byte) 0);
	}

	public final void classifyKey(int key)
	{
		// Standard membership is tested first, so a key in both sets becomes STANDARD_HEADER. Any
		// other key becomes UNKNOWN_HEADER, which leaves headerKind nonzero after every call.
		this.headerKind = isKnownId(key) ? STANDARD_HEADER : longPsbIds.containsKey(key) ? 3 : UNKNOWN_HEADER;
	}

	public final void writeResourceHeader(StreamContainer2 streamContainer, int signature)
	{
		// The length width depends only on the signature, not on headerKind or the PSD version.
		writeHeaderWithLength(streamContainer, signature, signature == ImageResource.PsbResourceSignature);
	}

	public final void writeHeaderWithLength(StreamContainer2 streamContainer, int signature, boolean largeLength)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}

		byte[] signatureBytes = BigEndianBytes.intToBytes(signature);
		byte[] keyBytes = BigEndianBytes.intToBytes(this.getKey());
		byte[] lengthBytes = null;

		if(largeLength)
		{
			// The int length is widened to a long, so for a non-negative length the 8-byte field
			// carries four leading zero bytes.
			lengthBytes = BigEndianBytes.longToBytesCopy(this.getLength());
		}
		else
		{
			lengthBytes = BigEndianBytes.intToBytes(this.getLength());
		}

		// Bytes go out in this order: signature, key, length.
		streamContainer.write(signatureBytes);
		streamContainer.write(keyBytes);
		streamContainer.write(lengthBytes);
	}

	protected final void saveResourceHeader(StreamContainer2 streamContainer)
	{
		// The subclass's own signature decides the length width, through its comparison with
		// PsbResourceSignature.
		this.writeResourceHeader(streamContainer, this.getSignature());
	}

}

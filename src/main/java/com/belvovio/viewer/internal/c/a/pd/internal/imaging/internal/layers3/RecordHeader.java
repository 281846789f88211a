/*
 * Forms the base for records that carry a signature, an ID and a length; subclasses supply those
 * values, a version and payload reading. The base keeps an extended flag, which updateExtended
 * sets from a key's membership in a fixed table. getLengthFieldSize uses that flag to choose 16
 * instead of 12 for version 2. writeHeader emits signature, ID and length in that order, widening
 * the length to a long for the secondary signature. toString shows the signature and ID both as
 * ASCII text and as hex.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.text.TextEncoder;

public abstract class RecordHeader {
	public static final int SIGNATURE_PRIMARY = 943868237;
	public static final int SIGNATURE_SECONDARY = 943863348;
	private static final int DEFAULT_VERSION = 2;
	private static final int LEGACY_VERSION = 1;
	/**
	 * Only membership matters here; every entry maps to 0.
	 */
	private static final com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.SignatureTable KNOWN_SIGNATURES = new com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.SignatureTable();

	static {
		KNOWN_SIGNATURES.put(1280144235, (byte) 0);
		KNOWN_SIGNATURES.put(1282552118, (byte) 0);
		KNOWN_SIGNATURES.put(1282552626, (byte) 0);
		KNOWN_SIGNATURES.put(1281456498, (byte) 0);
		KNOWN_SIGNATURES.put(1299460406, (byte) 0);
		KNOWN_SIGNATURES.put(1299460914, (byte) 0);
		KNOWN_SIGNATURES.put(1299477102, (byte) 0);
		KNOWN_SIGNATURES.put(1097625704, (byte) 0);
		KNOWN_SIGNATURES.put(1179480939, (byte) 0);
		KNOWN_SIGNATURES.put(1819175730, (byte) 0);
		KNOWN_SIGNATURES.put(1178954084, (byte) 0);
		KNOWN_SIGNATURES.put(1180199268, (byte) 0);
		KNOWN_SIGNATURES.put(1350062916, (byte) 0);
	}

	/**
	 * Starts false, so the length field size is 12 until updateExtended finds a known key.
	 */
	private boolean extended = false;
	private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader parent;

	protected RecordHeader() {
	}

	public abstract int getSignature();

	public abstract int getId();

	public abstract int getLength();

	public abstract int getVersion3();

	/**
	 * Indicates whether the record uses the extended header layout.
	 *
	 * @return Is extended.
	 */
	public final boolean isExtended() {
		return this.extended;
	}

	public final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader getParent() {
		return this.parent;
	}

	public final void setParent(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader parent) {
		this.parent = parent;
	}

	/**
	 * Returns a <see cref="T:System.String" /> that represents this instance.
	 *
	 * @return A <see cref="T:System.String" /> that represents this instance.
	 */
	@Override
	public String toString() {
		byte[] signatureBytes = ByteConverter2.intToBytes(this.getSignature());
		byte[] idBytes = ByteConverter2.intToBytes(this.getId());
		// Decoding the signature and ID bytes as US-ASCII shows them as text next to their hex
		// values.
		String signatureText = TextEncoder.getEncoding("us-ascii").getString(signatureBytes, 0, signatureBytes.length);
		String idText = TextEncoder.getEncoding("us-ascii").getString(idBytes, 0, idBytes.length);
		return StringUtils.concat(new String[]{ObjectUtils.getType(this).getFullName(), ". Signature: ", signatureText, " (0x", Int32Helper.toString(this.getSignature(), "x"), ") ID: ", idText, " (0x", Int32Helper.toString(this.getId(), "x"), ") Length: 0x", Int32Helper.toString(this.getLength(), "x")});
	}

	public abstract void readPayload(OffsetStream stream, int length);

	public final int getLengthFieldSize(int version) {
		// Version 2 with the flag set gives 16; version 1, or any record not marked extended,
		// gives 12.
		return version == 2 && this.extended ? 16 : 12;
	}

	public final void updateExtended(int key) {
		// Overwrites the flag on every call, so a key outside the table clears an earlier true.
		this.extended = KNOWN_SIGNATURES.contains(key);
	}

	public final void writeHeader(OffsetStream stream, int signature) {
		if (stream == null) {
			// A null stream fails before anything is written.
			throw new ArgumentNullException("streamContainer");
		} else {
			byte[] signatureBytes = ByteConverter2.intToBytes(signature);
			byte[] idBytes = ByteConverter2.intToBytes(this.getId());
			// The literal equals SIGNATURE_SECONDARY; only that signature writes the length as a
			// long, and all others write it as an int.
			byte[] lengthBytes = signature == 943863348 ? ByteConverter2.longToBytesCopy((long)this.getLength()) : ByteConverter2.intToBytes(this.getLength());
			stream.write(signatureBytes);
			stream.write(idBytes);
			stream.write(lengthBytes);
		}
	}

	protected final void writeDefaultHeader(OffsetStream stream) {
		// Writes the record's own signature rather than one the caller chooses.
		this.writeHeader(stream, this.getSignature());
	}
}

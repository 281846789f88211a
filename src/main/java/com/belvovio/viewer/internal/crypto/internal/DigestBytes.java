package com.belvovio.viewer.internal.crypto.internal;

import java.util.Arrays;

final public class DigestBytes {
	private byte[] bytes;
	private int hash;
	private ArchiveOptions2 digest;

	public static DigestBytes empty = new DigestBytes(new byte[0]);

	/// <summary>
	/// Computes the digest of the bytes passed in.
	/// </summary>
	/// <param name="digest">The bytes to hash</param>
	public DigestBytes(byte[] digest) {
		// A null array is treated as zero length.
		this(digest, 0, digest != null ? digest.length : 0);
	}

	/// <summary>
	/// Computes the digest of the bytes passed in.
	/// </summary>
	/// <param name="digest">The bytes to hash</param>
	/// <param name="offset">Offset to start at in the array</param>
	/// <param name="length">The number of bytes to take from the array</param>
	public DigestBytes(byte[] digest, int offset, int length) {
		Digest d = DigestFactory.create(5);

		// A null input takes the bytes of empty, which is the hash of zero bytes.
		this.bytes = digest != null ? ObjectUtil.computeDigest(d, digest, offset, length) : empty.bytes;
		this.hash = computeHash(this.bytes);
		this.digest = packBlock(this.bytes);
	}

	// Takes every fourth byte of the hash.
	private static ArchiveOptions2 packBlock(byte[] bytes) {
		// There are 16 slots, so the hash can be at most 64 bytes. A 32-byte hash fills slots 0 to
		// 7 and leaves the rest zero.
		byte[] output = new byte[16];

		for (int src = 0, dst = 0; src < bytes.length; src += 4, dst++) {
			output[dst] = bytes[src];
		}

		return new ArchiveOptions2(output);
	}

	public final byte[] toBytes() {
		return this.digest.toByteArray();
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (!(obj instanceof DigestBytes))
			return false;

		// The cached hash is compared first, then the bytes. areEqual also compares the bytes.
		if (hash == obj.hashCode() && Arrays.equals(bytes, ((DigestBytes) obj).bytes))
			return true;

		return false;
	}

	public static boolean areEqual(DigestBytes x, DigestBytes y) {
		if (!x.equals(y))
			return false;

		if (x.bytes.length != y.bytes.length)
			return false;

		for (int idx = 0; idx < x.bytes.length; idx++) {
			if (x.bytes[idx] != y.bytes[idx])
				return false;
		}

		return true;
	}

	private static int computeHash(byte[] value) {
		if (value == null)
			return 0;

		int hash = 1;

		for (byte v : value) {
			// Bytes are read as unsigned 0 to 255. For example, {1, 2} gives (1*31+1)*31+2 = 994.
			hash = hash * 31 + (v & 0xff);
		}

		return hash;
	}
}

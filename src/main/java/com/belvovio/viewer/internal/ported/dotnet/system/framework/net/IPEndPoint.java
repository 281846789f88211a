/*
 * Pairs an address with a port limited to 0 through 65535 and converts between that pair and a
 * Comment2 byte buffer. serialize writes the port big-endian at bytes 2 and 3, then either four
 * address bytes from byte 4 in a 16-byte buffer, or sixteen address bytes from byte 8 plus a
 * four-byte scope id in a 28-byte buffer, depending on the address family; create reads the same
 * layout back into a new endpoint. Equality and hashing use the address and port together.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.sockets.AddressFamily;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;

@ReflectedAttribute
public class IPEndPoint extends ChartSeriesData {

	/**
	 * The address must not be null; the port goes through setPort, so a value outside 0..65535
	 * throws.
	 */
	public IPEndPoint(ArgbPacker address, int port) {
		if (address == null) {
			throw new ArgumentNullException("address");
		}

		this.setAddress(address);
		this.setPort(port);
	}

	/**
	 * Wraps the numeric address in a new ArgbPacker and range-checks the port the same way.
	 */
	public IPEndPoint(long address, int port) {
		this.setAddress(new ArgbPacker(address));
		this.setPort(port);
	}

	private ArgbPacker address;

	public ArgbPacker getAddress() {
		return this.address;
	}

	public void setAddress(ArgbPacker value) {
		this.address = value;
	}

	@Override
	public int getAddressFamily() {
		return this.address.getFamily();
	}

	private int port;

	public int getPort() {
		return this.port;
	}

	/**
	 * Accepts 0 through 0xffff (65535) inclusive; -1 or 65536 throw.
	 */
	public void setPort(int value) {
		if (value < 0 || value > 0xffff) {
			throw new ArgumentOutOfRangeException2("Invalid port");
		}

		this.port = value;
	}

	@Override
	public ChartSeriesData create(Comment2 socketAddress) {
		if (socketAddress == null) {
			throw new ArgumentNullException("socketAddress");
		}

		// The buffer must carry the same family as this endpoint; a mismatch throws with both
		// family names in the message.
		if (socketAddress.getAddressFamily() != this.getAddressFamily()) {
			throw new ArgumentException2(StringUtil.concat("The IPEndPoint was created using ",
					EnumHelper.getName(AddressFamily.class, this.getAddressFamily()),
					" AddressFamily but SocketAddress contains ",
					EnumHelper.getName(AddressFamily.class, socketAddress.getAddressFamily()),
					" instead, please use the same type."));
		}

		IPEndPoint result = null;
		Comment2 sa = socketAddress;
		int length = sa.getLength();
		switch (sa.getAddressFamily()) {
		case 2: {
			// A buffer too short for its family yields null rather than an exception; a family
			// other than the two handled cases also leaves the result null.
			if (length < 8)
				return null;

			// Port bytes are big-endian: byte 2 = 0x1F and byte 3 = 0x90 give 0x1F90 = 8080.
			int port = (TypeUtil.toInt(sa.getByteAt(2), 6) << 8) + TypeUtil.toInt(sa.getByteAt(3), 6);
			// Byte 4 becomes the lowest and byte 7 the highest byte of the address value, matching
			// the order serialize writes them.
			long address = (TypeUtil.toLong(sa.getByteAt(7), 6) << 24) + (TypeUtil.toLong(sa.getByteAt(6), 6) << 16)
					+ (TypeUtil.toLong(sa.getByteAt(5), 6) << 8) + TypeUtil.toLong(sa.getByteAt(4), 6);
			result = new IPEndPoint(address, port);
			break;
		}
		case 23: {
			if (length < 28)
				return null;

			int port = (TypeUtil.toInt(sa.getByteAt(2), 6) << 8) + TypeUtil.toInt(sa.getByteAt(3), 6);
			// Scope id is little-endian across bytes 24..27, byte 24 lowest.
			int scopeId = (TypeUtil.toInt(sa.getByteAt(24), 6)) + (TypeUtil.toInt(sa.getByteAt(25), 6) << 8)
					+ (TypeUtil.toInt(sa.getByteAt(26), 6) << 16) + (TypeUtil.toInt(sa.getByteAt(27), 6) << 24);

			int[] address = new int[8];
			// Eight 16-bit groups come from bytes 8..23, each pair big-endian, so bytes 8 and 9
			// form group 0.
			for (int i = 0; i < 8; i++) {
				address[i] = TypeUtil.toUInt16((TypeUtil.toInt(sa.getByteAt((8 + i * 2)), 6) << 8)
						+ TypeUtil.toInt(sa.getByteAt((8 + i * 2 + 1)), 6), 9);
			}

			result = new IPEndPoint(new ArgbPacker(address, TypeUtil.toLong(Integer.valueOf(scopeId), 9)), port);
			break;
		}
		}

		return result;
	}

	@Override
	public Comment2 serialize() {
		Comment2 result = null;
		switch (this.address.getFamily()) {
		case 2:
			// Only bytes 2..7 of the 16 are written here.
			result = new Comment2(2, 16);
			result.set(2, TypeUtil.toByte((this.port >> 8) & 0xFF, 9));
			result.set(3, TypeUtil.toByte(this.port & 0xFF, 9));

			// The low byte of the address value goes to byte 4, the high byte to byte 7.
			long value = this.address.getAddressValue();
			result.set(4, TypeUtil.toByte(value & TypeUtil.toLong(0xFF, 9), 11));
			result.set(5, TypeUtil.toByte((value >> 8) & TypeUtil.toLong(0xFF, 9), 11));
			result.set(6, TypeUtil.toByte((value >> 16) & TypeUtil.toLong(0xFF, 9), 11));
			result.set(7, TypeUtil.toByte((value >> 24) & TypeUtil.toLong(0xFF, 9), 11));
			break;
		case 23:
			result = new Comment2(23, 28);
			result.set(2, TypeUtil.toByte((this.port >> 8) & 0xFF, 9));
			result.set(3, TypeUtil.toByte(this.port & 0xFF, 9));

			// Copies 16 address bytes to positions 8..23, so the array must hold at least 16
			// entries.
			byte[] address = this.address.getBytes();
			for (int i = 0; i < 16; i++) {
				result.set(8 + i, address[i]);
			}

			// Scope id is written low byte first into 24..27, the order create reassembles it in.
			result.set(24, TypeUtil.toByte(this.address.getScopeId() & TypeUtil.toLong(0xFF, 9), 11));
			result.set(25, TypeUtil.toByte((this.address.getScopeId() >> 8) & TypeUtil.toLong(0xFF, 9), 11));
			result.set(26, TypeUtil.toByte((this.address.getScopeId() >> 16) & TypeUtil.toLong(0xFF, 9), 11));
			result.set(27, TypeUtil.toByte((this.address.getScopeId() >> 24) & TypeUtil.toLong(0xFF, 9), 11));
			break;
		}

		return result;
	}

	@Override
	public String toString() {
		// Address text, a colon, then the port in invariant digits.
		return StringUtil.concat(this.address.toString(), ":", IntUtils.toStringInvariant(this.port));
	}

	@Override
	public boolean equals(Object comparand) {
		IPEndPoint other = TypeUtil.cast(comparand, IPEndPoint.class);
		// Needs a non-null IPEndPoint from the cast plus matching port and address; hashCode uses
		// the same two fields, so equal endpoints hash alike.
		return other != null && other.port == this.port && other.address.equals(this.address);
	}

	@Override
	public int hashCode() {
		return this.address.hashCode() + this.port;
	}
}

package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.core.media.graphics.lib.resources.ResourceTables;
import com.belvovio.viewer.internal.c.a.t.b.containers.BaseRenderItem;

/**
 * Represents base for every style element class.
 */
public class StyleBase  extends BaseRenderItem{
	private final ResourceTables source;
	private short kind;
	private short flags;
	private int extra;
	private int order;
	/**
	 *
	 * <summary>
	 *             Initializes new class instance.
	 *             </summary>
	 * Parameters:
	 *   source:
	 *     Resources source.
	 * @param source
	 */
	public StyleBase(ResourceTables source) {
		// Kind, flags, extra and order start at zero.
		this.source = source;
	}

	/**
	 *
	 * <summary>
	 *             Initializes new class instance.
	 *             </summary>
	 * Parameters:
	 *   source:
	 *     Source style element.
	 * @param source
	 */
	public StyleBase(StyleBase source) {
		// The source reference is shared with the given element, not copied.
		this(source.getSource());
		setKind(source.getKind());
		// Flags are assigned to the field directly, so a subclass setFlags override that rejects
		// values does not run while copying.
		flags = source.getFlags();
		extra = source.getExtra();
		order = source.getOrder();
	}
	/**
	 *
	 * <summary>
	 *             Gets resource source.
	 *             </summary>
	 * @return Resource source.
	 */
	public final ResourceTables getSource() {
		return source;
	}

	/**
	 *
	 * <summary>
	 *             Gets element type.
	 *             </summary>
	 * @return Element type.
	 */
	public final short getKind() {
		return kind;
	}

	public final void setKind(short value) {
		kind = value;
	}

	/**
	 *
	 * <summary>
	 *             Gets style flags.
	 *             </summary>
	 * @return Flags.
	 */
	public short getFlags() {
		return flags;
	}

	/**
	 *
	 * <summary>
	 * Sets flags.
	 *</summary>
	 * @param value
	 */
	public void setFlags(short value) {
		flags = value;
	}

	/**
	 *
	 * <summary>
	 *             Gets extra value.
	 *             </summary>
	 * @return The extra.
	 */
	public int getExtra() {
		return extra;
	}

	/**
	 *
	 * <summary>
	 * Sets extra value.
	 *</summary>
	 * @param extra
	 */
	public void setExtra(int extra) {
		this.extra = extra;
	}

	/**
	 *
	 * <summary>
	 * Gets order.
	 *</summary>
	 * @return Order.
	 */
	public int getOrder() {
		return order;
	}

	/**
	 *
	 * <summary>
	 * Sets order.
	 *</summary>
	 * @param order
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 *
	 * <summary>
	 *             Gets low byte of flags value.
	 *             </summary>
	 * @return Low byte.
	 */
	final byte lowByte() {
		return (byte) (flags & 255);
	}

	/**
	 *
	 * <summary>
	 *             High byte of flags value.
	 *             </summary>
	 * @return High byte.
	 */
	final byte highByte() {
		// Masking before the shift drops the sign extension from the short. Flags 0x8123 give
		// 0x81, which becomes -127 as a byte.
		return (byte) ((flags & 0xff00) >> 8);
	}

	/**
	 *
	 * <summary>
	 *             Checks if flag is set
	 *             </summary>
	 * @param index
	 *            Bit index.
	 * @return True, if flag is set, false otherwise.
	 */
	final boolean hasFlag(int index) {
		int mask = 1 << index;
		// Index 15 tests the sign bit. The short is sign-extended to int, but the mask keeps only
		// that bit, so negative flags still work. Indexes 16 to 31 read the sign-extended copies
		// of bit 15.
		return (flags & mask) == mask;
	}

	public final byte getLowByteValue() {
		return (byte) (flags & 0xff);
	}
	/**
	 * Gets the record code.
	 * @return Returns the record code.
	 */
	@Override
	public int getRecordCount() {
		// Returns the kind widened to int.
		return getKind();
	}
}

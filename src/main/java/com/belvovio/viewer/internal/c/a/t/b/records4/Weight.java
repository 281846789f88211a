package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * Represents weight configuration.
 */
public class Weight extends BaseRecord {
	private float amount;

	//
	//         <summary>
	//             Initializes new class instance from raw style data.
	//             </summary>
	//         Parameters:
	//           style:
	//           The raw style data.
	public Weight(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets flag indicating whether weight is bold.
	//             </summary>
	//         Returns:
	//           true if this instance is bold; otherwise, false.
	public final boolean isBold() {
		// Reads bit 13 of the flags. It is separate from the stored amount, so bold may be true
		// with any amount.
		return hasFlag(13);
	}

	//
	//         <summary>
	//             Gets weight.
	//             </summary>
	public final float getAmount() {
		return amount;
	}

	//
	//         <summary>
	//             Sets weight.
	//             </summary>
	public final void setAmount(float value) {
		// No range check, so negative and NaN amounts are stored.
		amount = (value);
	}
}

/*
 * Network node holding three color components and its palette slot, with value-copy helpers that
 * NeuralQuantizer uses to read and write array entries.
 */
package com.belvovio.viewer.internal.quantize;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class Neuron extends AbstractValueProvider {
	public int red;
	public int green;
	public int blue;
	public int index;

	public final ColorRgb toColor() {
		ColorRgb color = new ColorRgb();
		// Channels are stored swapped, so red maps to blue and blue to red; the byte cast keeps
		// the low eight bits, exact once unbias has scaled values into 0-255.
		color.blue = (byte) this.red;
		color.green = (byte) this.green;
		color.red = (byte) this.blue;
		return color;
	}

	public void copyTo(Neuron other) {
		other.red = this.red;
		other.green = this.green;
		other.blue = this.blue;
		other.index = this.index;
	}

	public Neuron copy() {
		Neuron neuron = new Neuron();
		copyTo(neuron);
		return neuron;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean matches(Neuron other) {
		return other.red == this.red && other.green == this.green
				&& other.blue == this.blue && other.index == this.index;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}

		// Equal only to another Neuron whose four fields all match.
		if (!(obj instanceof Neuron)) {
			return false;
		}

		return matches((Neuron) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}

}

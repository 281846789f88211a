/*
 * Reduces a pixel list to a 256-color palette with a self-organizing network of 256 neurons.
 * quantize runs learn, unbias, buildIndex and buildPalette in that order. learn pulls neurons
 * toward sampled pixels on a scale of 16 per color step, unbias scales them back to 0-255 and
 * records each neuron's palette slot, buildIndex sorts neurons by green and builds a green lookup,
 * and buildPalette restores slot order. findClosestIndex needs the sorted state, so it is valid
 * only after quantize. Neuron fields hold blue in red and red in blue throughout.
 */
package com.belvovio.viewer.internal.quantize;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class NeuralQuantizer<TPixels extends IList2<ColorRgb>> {
	protected int byteLength;
	protected int alphaDecay;
	protected int samplingFactor;
	protected final Neuron[] neurons;
	/**
	 * Maps each green value 0-255 to the sorted neuron position where findClosestIndex starts its
	 * search.
	 */
	protected int[] indexLookup = new int[256];
	/**
	 * Raised a little on every selectWinner call and lowered when the neuron wins outright, so
	 * often-chosen neurons lose ground to rarely chosen ones.
	 */
	protected int[] bias = new int[256];
	protected int[] frequency = new int[256];
	/**
	 * Neighbour strengths for the current radius; 32 entries suffice because the radius starts at
	 * 2048 >> 6 = 32.
	 */
	protected int[] radiusPower = new int[32];

	public NeuralQuantizer(int pixelCount) {
		this(pixelCount, 10);
	}

	public NeuralQuantizer(int pixelCount, int samplingFactor) {
		this.byteLength = pixelCount * 3;
		this.samplingFactor = samplingFactor;
		this.neurons = (Neuron[]) SystemArray.toJavaArray(SystemArray
				.createArray(TypeUtil.typeOf(Neuron.class), 256));

		for (int i = 0; i < 256; ++i) {
			// Grey ramp on the learning scale: neuron 1 gets 16, neuron 255 gets 4080.
			int value = (i << 12) / 256;
			this.neurons[i] = new Neuron();
			this.neurons[i].red = value;
			this.neurons[i].green = value;
			this.neurons[i].blue = value;
			this.frequency[i] = 256;
			this.bias[i] = 0;
		}

	}

	public final ColorRgb[] buildPalette() {
		ColorRgb[] palette = (ColorRgb[]) SystemArray.toJavaArray(SystemArray
				.createArray(TypeUtil.typeOf(ColorRgb.class), 256));
		int[] indexes = new int[256];

		int i;
		for (i = 0; i < 256; ++i) {
			// unbias set index to the pre-sort position, so indexes maps each original slot to
			// where that neuron now sits after sorting.
			indexes[this.neurons[i].index] = i;
		}

		for (i = 0; i < 256; ++i) {
			// Palette entry k is the neuron originally at slot k, matching the index values
			// findClosestIndex returns.
			this.neurons[indexes[i]].toColor().copyTo(palette[i]);
		}

		return palette;
	}

	public final void buildIndex() {
		int previousColor = 0;
		int startPosition = 0;

		int i;
		for (i = 0; i < 256; ++i) {
			Neuron p = this.neurons[i].copy();
			int smallpos = i;
			// Selection sort on green: each pass finds the smallest green among positions i to 255
			// and swaps it into position i.
			int smallval = p.green;

			int previousPosition;
			for (previousPosition = i + 1; previousPosition < 256; ++previousPosition) {
				Neuron q = this.neurons[previousPosition].copy();
				if (q.green < smallval) {
					smallpos = previousPosition;
					smallval = q.green;
				}
			}

			// swap the entry with the smallest green value into position i
			Neuron q2 = this.neurons[smallpos].copy();
			if (i != smallpos) {
				Neuron swap = q2.copy();
				p.copyTo(q2);
				swap.copyTo(p);
			}

			p.copyTo(this.neurons[i]);
			q2.copyTo(this.neurons[smallpos]);

			if (smallval != previousColor) {
				// Shift binds looser than plus, so this is (startPosition + i) / 2, the middle of
				// the run sharing previousColor; green values skipped between runs map to i.
				this.indexLookup[previousColor] = startPosition + i >> 1;

				for (previousPosition = previousColor + 1; previousPosition < smallval; ++previousPosition) {
					this.indexLookup[previousPosition] = i;
				}

				previousColor = smallval;
				startPosition = i;
			}
		}

		// The last run's midpoint uses 255 as its end, and green values above the largest neuron
		// green start at position 255.
		this.indexLookup[previousColor] = startPosition + 255 >> 1;

		for (i = previousColor + 1; i < 256; ++i) {
			this.indexLookup[i] = 255;
		}

	}

	public final void learn(TPixels pixels) {
		// Fewer than 1509 bytes, that is 503 pixels, means every pixel is sampled.
		if (this.byteLength < 1509) {
			this.samplingFactor = 1;
		}

		// With the default factor 10, alphaDecay is 30 + 9/3 = 33, so the learning rate drops by
		// about 1/33 at each reduction.
		this.alphaDecay = 30 + (this.samplingFactor - 1) / 3;
		int pos = 0;
		int count = this.byteLength;
		// For a 100x100 image, byteLength 30000 and factor 10 give 1000 samples, and p = 10
		// samples between rate and radius reductions.
		int sampleSize = this.byteLength / (3 * this.samplingFactor);
		int p = sampleSize / 100;
		int alpha = 1024;
		int radius = 2048;

		int rad = radius >> 6;
		if (rad <= 1) {
			rad = 0;
		}

		int j;
		for (j = 0; j < rad; ++j) {
			// Strength falls off quadratically with distance; alterNeighbours starts at entry 1,
			// which at alpha 1024 and rad 32 is 1024 * 255 = 261120, nearly the full divisor
			// 262144.
			this.radiusPower[j] = alpha
					* ((rad * rad - j * j) * 256 / (rad * rad));
		}

		// walk the pixels with a step built from a prime that does not divide the length
		int step;
		if (this.byteLength < 1509) {
			step = 3;
		} else if (this.byteLength % 499 != 0) {
			step = 1497;
		} else if (this.byteLength % 491 != 0) {
			step = 1473;
		} else if (this.byteLength % 487 != 0) {
			step = 1461;
		} else {
			step = 1509;
		}

		j = 0;

		while (j < sampleSize) {
			// pos counts bytes, three per pixel, so pos / 3 is the pixel; each channel is shifted
			// left by 4 onto the neuron scale, 255 becoming 4080.
			ColorRgb c = pixels.get_Item(pos / 3).copy();
			int b = (c.blue & 255) << 4;
			int g = (c.green & 255) << 4;
			int r = (c.red & 255) << 4;
			int i = this.selectWinner(b, g, r);

			Neuron[] wn = { this.neurons[i] };
			// Moves the winner alpha/1024 of the way toward the sample; at the starting alpha 1024
			// it lands on the sample exactly.
			NeuralQuantizer.alterSingle(alpha, b, g, r, wn);
			wn[0].copyTo(this.neurons[i]);
			if (rad != 0) {
				this.alterNeighbours(rad, i, b, g, r);
			}

			pos += step;
			// Wraps the byte position back into range; with length 30000 and step 1497, pos 29940
			// becomes 31437 - 30000 = 1437.
			if (pos >= count) {
				pos -= this.byteLength;
			}

			++j;
			if (p == 0) {
				p = 1;
			}

			// Every p samples the rate shrinks by 1/alphaDecay and the radius by 1/30; once radius
			// >> 6 is 1 or less, only the winner moves.
			if (j % p == 0) {
				alpha -= alpha / this.alphaDecay;
				radius -= radius / 30;

				rad = radius >> 6;
				if (rad <= 1) {
					rad = 0;
				}

				for (i = 0; i < rad; ++i) {
					this.radiusPower[i] = alpha
							* ((rad * rad - i * i) * 256 / (rad * rad));
				}
			}
		}

	}

	public final int findClosestIndex(ColorRgb col) {
		// Any distance is at most 3 * 255 = 765, below 1000, so the first neuron examined always
		// sets best and -1 is not returned.
		int minDist = 1000;
		int best = -1;
		// search outwards from the entry indexed by the green value
		int i = this.indexLookup[col.green & 0xFF];
		int j = i - 1;

		while (i < 256 || j >= 0) {
			int distance;
			Neuron p;

			if (i < 256) {
				p = this.neurons[i].copy();
				distance = p.green - (col.green & 255);
				// Neurons are sorted by green, so once the green gap alone reaches the best total,
				// no neuron further up can be closer.
				if (distance >= minDist) {
					i = 256;
					continue;
				}

				if (distance < 0) {
					distance = -distance;
				}

				// The red field holds blue, hence the comparison with col.blue.
				int a = p.red - (col.blue & 255);
				if (a < 0) {
					a = -a;
				}

				distance += a;
				if (distance < minDist) {
					a = p.blue - (col.red & 255);
					if (a < 0) {
						a = -a;
					}

					if ((distance += a) < minDist) {
						minDist = distance;
						best = p.index;
					}
				}

				++i;
			}

			if (j >= 0) {
				p = this.neurons[j].copy();
				distance = col.green & 255;
				distance -= p.green;
				// Same bound downwards; this ends only the downward search.
				if (distance >= minDist) {
					j = -1;
					continue;
				}

				if (distance < 0) {
					distance = -distance;
				}

				int a = p.red - (col.blue & 255);
				if (a < 0) {
					a = -a;
				}

				distance += a;
				if (distance < minDist) {
					a = p.blue - (col.red & 255);
					if (a < 0) {
						a = -a;
					}

					if ((distance += a) < minDist) {
						minDist = distance;
						best = p.index;
					}
				}

				--j;
			}
		}

		return best;
	}

	/**
	 * Order matters: buildIndex needs the 0-255 values and index slots that unbias sets, and
	 * buildPalette needs the sorted order.
	 */
	public final ColorRgb[] quantize(TPixels pixels) {
		this.learn(pixels);
		this.unbias();
		this.buildIndex();
		return this.buildPalette();
	}

	public final void unbias() {
		for (int i = 0; i < 256; ++i) {
			Neuron p = this.neurons[i].copy();
			p.red >>= 4;
			p.green >>= 4;
			p.blue >>= 4;
			// Records each neuron's slot before buildIndex reorders them; this slot becomes its
			// palette position.
			p.index = i;
			p.copyTo(this.neurons[i]);
		}

	}

	protected final void alterNeighbours(int radius, int i, int b, int g,
			int r) {
		// lo and hi are exclusive bounds clamped to -1 and 256, so j and k stop at the array ends.
		int lo = i - radius;
		if (lo < -1) {
			lo = -1;
		}

		int hi = i + radius;
		if (hi > 256) {
			hi = 256;
		}

		int j = i + 1;
		int k = i - 1;
		int m = 1;

		while (j < hi || k > lo) {
			// One strength per ring: positions i+1 and i-1 share radiusPower[1], i+2 and i-2 share
			// radiusPower[2], and so on.
			int rad = this.radiusPower[m++];
			Neuron p;
			if (j < hi) {
				p = this.neurons[j].copy();

				try {
					p.red -= rad * (p.red - b) / 262144;
					p.green -= rad * (p.green - g) / 262144;
					p.blue -= rad * (p.blue - r) / 262144;
				} catch (RuntimeException ignored) {
				}

				p.copyTo(this.neurons[j++]);
			}

			if (k > lo) {
				p = this.neurons[k].copy();

				try {
					p.red -= rad * (p.red - b) / 262144;
					p.green -= rad * (p.green - g) / 262144;
					p.blue -= rad * (p.blue - r) / 262144;
				} catch (RuntimeException ignored) {
				}

				p.copyTo(this.neurons[k--]);
			}
		}

	}

	protected static void alterSingle(int alpha, int b, int g, int r,
			Neuron[] wn) {
		wn[0].red -= alpha * (wn[0].red - b) / 1024;
		wn[0].green -= alpha * (wn[0].green - g) / 1024;
		wn[0].blue -= alpha * (wn[0].blue - r) / 1024;
	}

	protected final int selectWinner(int b, int g, int r) {
		int bestDistance = Integer.MAX_VALUE;
		int bestBiasDistance = bestDistance;
		int bestPosition = -1;
		int bestBiasPosition = bestPosition;

		for (int i = 0; i < 256; ++i) {
			Neuron n = this.neurons[i].copy();
			int dist = n.red - b;
			if (dist < 0) {
				dist = -dist;
			}

			int a = n.green - g;
			if (a < 0) {
				a = -a;
			}

			dist += a;
			a = n.blue - r;
			if (a < 0) {
				a = -a;
			}

			dist += a;
			if (dist < bestDistance) {
				bestDistance = dist;
				bestPosition = i;
			}

			// bias is stored shifted left by 12, so a bias of 65536 lowers the distance by 16.
			int biasDistance = dist - (this.bias[i] >> 12);
			if (biasDistance < bestBiasDistance) {
				bestBiasDistance = biasDistance;
				bestBiasPosition = i;
			}

			// Each neuron's frequency loses 1/1024 of itself, and that amount, scaled by 1024, is
			// added to its bias.
			int betaFreq = this.frequency[i] >> 10;
			this.frequency[i] -= betaFreq;
			this.bias[i] += betaFreq << 10;
		}

		// Only the nearest unbiased neuron is charged; the returned winner is the biased one,
		// which can differ.
		this.frequency[bestPosition] += 64;
		this.bias[bestPosition] -= 65536;
		return bestBiasPosition;
	}
}

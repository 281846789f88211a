/*
 * Holds a shape's points, guide formulas and paths, either its own (sourceIndex 0) or borrowed
 * from a preset chosen with select. evaluateFormulas fills a value table of eleven built-in slots
 * followed by one slot per guide formula, resolving formulas in repeated passes until their
 * dependencies settle. computeShapes runs it and hands the table to each path's toPath. Operands
 * are encoded longs that resolveValue and resolveDouble decode into a literal, a table slot or a
 * point. Points stay per instance, rebuilt from the preset's, while formulas and paths are read
 * from the preset.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ChartDataModel {
	/**
	 * -1 until select or the data constructor runs; 0 means the arrays below belong to this
	 * instance; any other value is a preset index whose data sits in parent.
	 */
	private int sourceIndex = -1;
	private ChartDataModel parent = null;
	CacheEntry[] points;
	private PositionedRange[] markers;
	PathCommand2[] shapes;
	private GuideFormula[] formulas;
	private ScaledPath[] series;
	LongPair[] xAxes;
	LongPair[] yAxes;
	static final PathCommand2[] EMPTY_SHAPES = new PathCommand2[0];
	/**
	 * Eleven names, the same count as the built-in slots evaluateFormulas fills before the formula
	 * slots.
	 */
	static final String[] ATTRIBUTE_NAMES = new String[]{"c", "w", "h", "ss", "ls", "hc", "vc", "l", "t", "r", "b"};

	void select(int index) {
		// Index 0 is ignored and reselecting the current index does nothing, so own data cannot be
		// brought back through select.
		if (this.sourceIndex != index && index != 0) {
			// Leaving own data drops each own array; shapes gets EMPTY_SHAPES instead of null.
			if (this.sourceIndex == 0) {
				this.points = null;
				this.markers = null;
				this.shapes = EMPTY_SHAPES;
				this.formulas = null;
				this.series = null;
				this.xAxes = null;
				this.yAxes = null;
			}

			this.sourceIndex = index;
			this.parent = PresetTable.getPreset(this.sourceIndex);
			// When no preset exists for the index, points keep whatever they held before.
			if (this.parent != null) {
				// Points are rebuilt entry by entry with the CacheEntry copy constructor, so this
				// instance holds its own entry objects rather than the preset's.
				this.points = copyPoints(this.parent.points);
			}
		}

	}

	/**
	 * When a preset is selected, formulas and paths come from the parent while points come from
	 * this instance. Returns an empty array when no preset is found, and null when the model has
	 * no paths.
	 */
	PathBuilder[] computeShapes(float x, float y, float width, float height) {
		ChartDataModel model = this;
		// A model never selected (sourceIndex -1) also takes parent, which is null, and so returns
		// the empty array below.
		if (this.sourceIndex != 0) {
			model = this.parent;
		}

		// Without a preset there is nothing to draw. Every caller reads the length, so an empty
		// array is returned rather than null.
		if (model == null) {
			return new PathBuilder[0];
		}

		ScaledPath[] paths = model.series;
		if (paths.length == 0) {
			return null;
		} else {
			PathBuilder[] result = new PathBuilder[paths.length];
			byte[] flags = null;
			double[] values = null;
			// Single-element arrays act as out parameters; evaluateFormulas allocates the real
			// arrays into them.
			byte[][] flagsHolder = new byte[][]{flags};
			double[][] valuesHolder = new double[][]{values};
			this.evaluateFormulas(width, height, flagsHolder, valuesHolder);
			flags = flagsHolder[0];
			values = valuesHolder[0];

			// Every path reads the same values and flags tables, computed once above.
			for (int index = 0; index < paths.length; ++index) {
				byte pathFlags = 0;
				boolean[] filledHolder = new boolean[]{false};
				result[index] = paths[index].toPath(this, values, flags, x, y, width, height, filledHolder);
				boolean filled = filledHolder[0];
			}

			return result;
		}
	}

	/**
	 * Overload that drops the flags of the resolved slot.
	 */
	float resolveValue(double[] values, byte[] flags, long reference) {
		byte[] flagHolder = {0};
		float result = this.resolveValue(values, flags, reference, flagHolder);
		byte resultFlags = flagHolder[0];
		return result;
	}

	// large negative references point at computed formulas, large positive ones at points
	float resolveValue(double[] values, byte[] flags, long reference, byte[] flagHolder) {
		// Reference -27273042329601 reads slot 0 and -27273042329612 reads slot 11, the first
		// formula; 27273042316901 reads points[0]; anything between the bounds is its own value,
		// so 500 gives 500.0. Unlike resolveDouble, a slot is read whether or not its 16 bit is
		// set.
		flagHolder[0] = 0;
		if (reference < -27273042329600L) {
			flagHolder[0] = flags[(int) (-27273042329600L - reference - 1L)];
			return (float) values[(int) (-27273042329600L - reference - 1L)];
		} else {
			return reference <= 27273042316900L ? (float) reference : this.points[(int) (reference - 27273042316900L - 1L)].getCreated();
		}
	}

	/**
	 * Precondition: this model or its parent must be present, since formulas is read without a
	 * null check; computeShapes checks this before calling.
	 */
	void evaluateFormulas(float width, float height, byte[][] flagsOut, double[][] valuesOut) {
		ChartDataModel model = this;
		if (this.sourceIndex != 0) {
			model = this.parent;
		}

		GuideFormula[] guides = model.formulas;
		// Slots 0 to 10 are built-ins; slot 11 + i holds the result of guides[i].
		valuesOut[0] = new double[guides.length + 11];
		flagsOut[0] = new byte[guides.length + 11];
		// Slots 7 to 10 carry flags 1, 4, 2 and 8, which pass into the flags of any formula that
		// reads them.
		flagsOut[0][7] = 1;
		flagsOut[0][8] = 4;
		flagsOut[0][9] = 2;
		flagsOut[0][10] = 8;
		int firstPending = 0;
		int previousPending = -1;

		// Bit 16 marks a slot as resolved; all built-ins start resolved.
		for (int index = 0; index < 11; ++index) {
			flagsOut[0][index] = (byte) (flagsOut[0][index] | 16);
		}

		valuesOut[0][0] = 2.16E7D;
		// For width 200 and height 100, slots 3 to 6 become 100, 200, 100 and 50, and slots 7 to
		// 10 become 0, 0, 200 and 100.
		valuesOut[0][1] = (double) width;
		valuesOut[0][2] = (double) height;
		valuesOut[0][3] = (double) (width > height ? height : width);
		valuesOut[0][4] = (double) (width > height ? width : height);
		valuesOut[0][5] = (double) (width / 2.0F);
		valuesOut[0][6] = (double) (height / 2.0F);
		valuesOut[0][7] = 0.0D;
		valuesOut[0][8] = 0.0D;
		valuesOut[0][9] = (double) width;
		valuesOut[0][10] = (double) height;
		// Any positive start value enters the loop; it is reset at the start of each pass.
		int changed = 10;

		// repeat until no formula could be resolved in a pass
		while (changed > 0 && firstPending < valuesOut[0].length) {
			// Each pass starts at the first slot that failed in the previous pass, since all
			// earlier slots are resolved. If slot 11 reads slot 12, pass one skips 11, resolves 12
			// and marks 11 pending; pass two resolves 11 and the loop ends. A formula in a cycle
			// stays 0.0 with bit 16 clear.
			previousPending = firstPending;
			firstPending = valuesOut[0].length;
			changed = 0;

			for (int slot = Math.max(previousPending, 11); slot < valuesOut[0].length; ++slot) {
				// Slots resolved in an earlier pass are skipped.
				if ((flagsOut[0][slot] & 16) != 16) {
					GuideFormula formula = guides[slot - 11];
					int firstFlag = 0;
					int secondFlag = 0;
					int thirdFlag = 0;
					byte[] flagHolder = new byte[]{0};
					double first = this.resolveDouble(valuesOut[0], flagsOut[0], formula.operand1, flagHolder);
					byte firstFlags = flagHolder[0];
					flagHolder = new byte[]{0};
					double second = this.resolveDouble(valuesOut[0], flagsOut[0], formula.operand2, flagHolder);
					byte secondFlags = flagHolder[0];
					flagHolder = new byte[]{0};
					double third = this.resolveDouble(valuesOut[0], flagsOut[0], formula.operand3, flagHolder);
					byte thirdFlags = flagHolder[0];
					// A NaN operand means a slot it reads is not resolved yet, so this slot is
					// retried next pass. Operation 0 with 2, 3 and 4 gives 1.5.
					if (!Double.isNaN(first) && !Double.isNaN(second) && !Double.isNaN(third)) {
						// angles are given in 60000ths of a degree
						switch (formula.operation) {
							case 0:
								valuesOut[0][slot] = first * second / third;
								break;
							case 1:
								valuesOut[0][slot] = first + second - third;
								break;
							case 2:
								valuesOut[0][slot] = (first + second) / third;
								break;
							case 3:
								valuesOut[0][slot] = first > 0.0D ? second : third;
								break;
							case 4:
								valuesOut[0][slot] = Math.abs(first);
								break;
							case 5:
								// Math.cos, sin and tan take radians, so multiplying by this
								// constant turns 60000ths of a degree into radians (cases 7, 13,
								// 15) and dividing turns atan2's radians back (case 5).
								valuesOut[0][slot] = Math.atan2(second, first) / 2.9088820866572157e-07;
								break;
							case 6:
								valuesOut[0][slot] = first * Math.cos(Math.atan2(third, second));
								break;
							case 7:
								valuesOut[0][slot] = first * Math.cos(second * 2.9088820866572157e-07);
								break;
							case 8:
								valuesOut[0][slot] = Math.max(first, second);
								break;
							case 9:
								valuesOut[0][slot] = Math.min(first, second);
								break;
							case 10:
								valuesOut[0][slot] = Math.sqrt(first * first + second * second + third * third);
								break;
							case 11:
								// Yields first when it exceeds second, else the smaller of second
								// and third: 5, 3, 9 gives 5; 1, 3, 9 gives 3; 1, 3, 2 gives 2.
								valuesOut[0][slot] = first > second ? first : (second > third ? third : second);
								break;
							case 12:
								valuesOut[0][slot] = first * Math.sin(Math.atan2(third, second));
								break;
							case 13:
								valuesOut[0][slot] = first * Math.sin(second * 2.9088820866572157e-07);
								break;
							case 14:
								valuesOut[0][slot] = Math.sqrt(first);
								break;
							case 15:
								valuesOut[0][slot] = first * Math.tan(second * 2.9088820866572157e-07);
								break;
							case 16:
								valuesOut[0][slot] = first;
						}

						// A resolved slot's flags are the union of its operands' flags plus bit
						// 16.
						flagsOut[0][slot] = (byte) (firstFlags | secondFlags | thirdFlags | 16);
						++changed;
					} else if (slot < firstPending) {
						firstPending = slot;
					}
				}
			}
		}

	}

	public ChartDataModel() {
	}

	public ChartDataModel(CacheEntry[] points, GuideFormula[] formulas, PositionedRange[] markers, PathCommand2[] shapes, ScaledPath[] series, LongPair xAxis, LongPair yAxis) {
		this.points = points;
		this.markers = markers;
		this.shapes = shapes;
		this.formulas = formulas;
		this.series = series;
		// 0 marks the arrays as this instance's own.
		this.sourceIndex = 0;
		// Axes are stored only when xAxis is given; yAxis is then stored as passed, even if null.
		if (xAxis != null) {
			this.xAxes = new LongPair[1];
			this.xAxes[0] = xAxis;
			this.yAxes = new LongPair[1];
			this.yAxes[0] = yAxis;
		}

	}

	static CacheEntry[] copyPoints(CacheEntry[] source) {
		CacheEntry[] copy = new CacheEntry[source.length];

		for (int index = 0; index < source.length; ++index) {
			copy[index] = new CacheEntry(source[index]);
		}

		return copy;
	}

	float resolveLength(double[] values, byte[] flags, long reference) {
		byte[] flagHolder = {0};
		// A literal reference of 120000 gives 2.0.
		float result = this.resolveValue(values, flags, reference, flagHolder) / 60000.0F;
		byte resultFlags = flagHolder[0];
		return result;
	}

	/**
	 * Returns NaN for a slot whose 16 bit is clear, which evaluateFormulas uses to defer that
	 * formula; points and literals are returned directly.
	 */
	private double resolveDouble(double[] values, byte[] flags, long reference, byte[] flagHolder) {
		flagHolder[0] = 0;
		if (reference > 27273042316900L) {
			return this.points[(int) (reference - 27273042316900L - 1L)].getCreated();
		} else if (reference < -27273042329600L) {
			int index = (int) (-27273042329600L - reference - 1L);
			if ((flags[index] & 16) == 16) {
				flagHolder[0] = flags[index];
				return values[index];
			} else {
				return Double.NaN;
			}
		} else {
			return reference;
		}
	}
}

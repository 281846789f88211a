/*
 * Parses a numeric display pattern into shared ShapeOptions and formats values with them.
 * parsePattern must run first. It replaces formatState with the decimal position, digit counts,
 * grouping and a scale from trailing commas and percent signs. It also copies the pattern into
 * aResult with the grouping commas moved. normalize and createAt then multiply values by that
 * scale before subclasses round or format them, so calling either while formatState is still null
 * throws NullPointerException.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractNumberFormat extends BaseEvaluator {
	AbstractNumberFormat(FormatContext context) {
		super(context);
	}

	/**
	 * Null until parsePattern runs, and each parse replaces it with a new object rather than
	 * updating it.
	 */
	protected ShapeOptions formatState;

	@Override
	double normalize(double value) {
		return this.applyScale(value * this.formatState.getScale()) / this.formatState.getScale();
	}

	protected abstract double applyScale(double value);

	ShapeOptions getFormatState() {
		return formatState;
	}

	abstract void formatScaled(FormatHolder2 aHolder, double aValue, FormatValue aResult);

	@Override
	public FormatValue createAt(FormatHolder2 holder, int type, Object value) {
		FormatValue result = super.createAt(holder, type, value);
		// Only a result of kind 7 is filled in here; a result of any other kind from the base
		// class is returned as built.
		if (result.getKind() != 7) {
			return result;
		} else {
			switch (type) {
			case 3:
				this.putBoolean(holder, (boolean) value, result);
				return result;
			case 9:
				// Integers and doubles are scaled before formatting, so under a percent pattern 3
				// is formatted as 300.
				this.formatScaled(holder, (int) value * (double) this.formatState.getScale(), result);
				return result;
			case 14:
				this.formatScaled(holder, (double) value * (double) this.formatState.getScale(), result);
				return result;
			case 16:
				// Dates are first turned into a number by fromDecimal, then scaled like other
				// numbers.
				this.formatScaled(holder, this.fromDecimal((CalendarDate) value) * (double) this.formatState.getScale(),
						result);
				return result;
			default:
				this.putValue(value, type, result);
				return result;
			}
		}
	}

	protected boolean parsePattern(char[] aPattern, int aStart, int aEnd, StringBuilder aResult) {
		this.formatState = new ShapeOptions();
		boolean inFraction = false;
		int fractionDigits = 0;
		int segmentStart = aStart;
		boolean percent = false;
		int integerDigits = 0;
		double integerScale = 1.0D;
		int pos = aStart;
		int[] digitPositions = new int[aEnd - aStart];

		while (pos < aEnd) {
			int next;
			switch (aPattern[pos]) {
			case '#':
			case '?':
				// A negative id means no decimal point has been seen, so this is an integer digit.
				// A scale below 1 here means commas came between digits, which marks grouping
				// rather than scaling.
				if (this.formatState.getId() < 0) {
					if (this.formatState.getScale() < 1.0D) {
						this.formatState.setFlagC(true);
					}

					// Records where the digit will land in aResult, counting pattern text that has
					// not yet been flushed.
					digitPositions[integerDigits++] = aResult.length() + pos - segmentStart;
				} else if (inFraction) {
					++fractionDigits;
				}

				// Resetting the scale means that only commas after the last digit, or just before
				// the decimal point, divide the value.
				this.formatState.setScale(1.0D);
				break;
			case '%':
				if (!percent) {
					percent = true;
				}
				break;
			case '(':
				this.formatState.setFlagD(true);
				break;
			case ',':
				// A comma at the very start has no digit before it and is left to be copied as
				// text.
				if (pos == aStart || pos == segmentStart && aResult.length() < 1) {
					break;
				}

				char previous;
				if (segmentStart < pos) {
					previous = aPattern[pos - 1];
				} else {
					previous = aResult.charAt(aResult.length() - 1);
				}

				switch (previous) {
				case '0':
				case '#':
				case '?':
					// Flushes pending text without the commas, then each comma in the run divides
					// by 1000, so "0,," gives a scale of 0.000001.
					if (segmentStart < pos) {
						aResult.append(aPattern, segmentStart, pos - segmentStart);
					}

					++pos;
					this.formatState.setScale(this.formatState.getScale() * 0.001D);

					while (pos < aEnd && aPattern[pos] == ',') {
						++pos;
						this.formatState.setScale(this.formatState.getScale() * 0.001D);
					}

					segmentStart = pos;
					continue;
				default:
					break;
				}
				break;
			case '.':
				if (this.formatState.getId() < 0) {
					this.formatState.setId(aResult.length() + pos - segmentStart);
					inFraction = true;
					// Commas before the point are saved here and reapplied after the loop, because
					// fraction digits reset the running scale.
					integerScale = (double) this.formatState.getScale();
					this.formatState.setScale(1.0D);
				}
				break;
			case '/':
				inFraction = false;
				percent = false;
				break;
			case '0':
				if (inFraction) {
					++fractionDigits;
					this.formatState.setFlagB(false);
				} else if (this.formatState.getId() < 0) {
					this.formatState.setFlagA(false);
					if (this.formatState.getScale() < 1.0D) {
						this.formatState.setFlagC(true);
					}

					digitPositions[integerDigits++] = aResult.length() + pos - segmentStart;
				}

				this.formatState.setScale(1.0D);
				break;
			case 'E':
			case 'e':
				++pos;

				while (pos < aEnd) {
					// Everything after an exponent marker goes through skipToken; a negative
					// return encodes a new segment start as -(start)-1.
					next = this.skipToken(aPattern, pos, aEnd, segmentStart, aResult);
					if (next < 0) {
						segmentStart = -next - 1;
						pos = segmentStart;
					} else {
						pos = next;
					}
				}
				continue;
			case '\\':
				++pos;
				if (pos < aEnd) {
					if (aPattern[pos] == '(') {
						this.formatState.setFlagD(true);
					}

					++pos;
				}
				// An escaped character is skipped as literal text, but an escaped parenthesis
				// still sets flagD.
				continue;
			default:
				next = this.skipToken(aPattern, pos, aEnd, segmentStart, aResult);
				if (next < 0) {
					segmentStart = -next - 1;
					pos = segmentStart;
				} else {
					pos = next;
				}
				continue;
			}

			++pos;
		}

		if (integerScale != 1.0D) {
			this.formatState.setScale(this.formatState.getScale() * integerScale);
		}

		if (percent) {
			this.formatState.setScale(this.formatState.getScale() * 100.0D);
		}

		this.formatState.setLowLevel(fractionDigits);
		this.formatState.setHighLevel(integerDigits + fractionDigits);
		if (this.formatState.isFlagC()) {
			if (segmentStart < aEnd) {
				aResult.append(aPattern, segmentStart, aEnd - segmentStart);
			}

			String groupPattern;
			// Grouping is rebuilt by inserting commas. With fewer than four integer digits, a
			// prefix goes before the first digit, so "0" becomes "#,##0" and "00" becomes "#,#00".
			if (integerDigits < 4) {
				switch (integerDigits) {
				case 1:
					groupPattern = "#,##";
					break;
				case 2:
					groupPattern = "#,#";
					break;
				default:
					groupPattern = "#,";
				}

				aResult.insert(digitPositions[0], groupPattern);
			} else {
				integerDigits -= 3;

				// Commas go in from the rightmost group leftwards, so the earlier recorded
				// positions stay valid: seven digits get commas at digitPositions[4], then at [1].
				while (integerDigits > 0) {
					aResult.insert(digitPositions[integerDigits], ',');
					integerDigits -= 3;
				}
			}

			return true;
		} else if (segmentStart > aStart) {
			if (segmentStart < aEnd) {
				aResult.append(aPattern, segmentStart, aEnd - segmentStart);
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	protected int scanToken(char[] aPattern, int aPos, int aEnd, int aSegmentStart, StringBuilder aResult) {
		switch (aPattern[aPos]) {
		case '#':
		case '+':
		case ',':
		case '-':
		case '.':
		case '0':
		case 'E':
		case 'e':
			return aPos + 1;
		default:
			return super.scanToken(aPattern, aPos, aEnd, aSegmentStart, aResult);
		}
	}

	@Override
	public int size() {
		return 2;
	}

	@Override
	public int getCapacity() {
		return 2;
	}
}

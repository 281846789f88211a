/*
 * Creates cell values of four kinds through the createFill overloads: number, key, boolean and
 * error. Only the number value keeps the FormulaEvaluator argument, which it uses later to parse
 * key text during comparison. The key value drops that argument. Both nested types implement
 * derive by copying themselves under a new subtype byte.
 */
package com.belvovio.viewer.internal.shapes;

class FilterFactory extends ValueFactory2
{
	@Override
	public CellRecord createFill(byte subtype, double fillColor, FormulaEvaluator fillAlpha)
	{
		return new FilterFactory.ResolvedFilter(subtype, fillColor, fillAlpha);
	}

	@Override
	public CellRecord createFill(byte subtype, CellKey fillStyle, FormulaEvaluator gradientInfo)
	{
		return new FilterFactory.FlagFilter(subtype, fillStyle);
	}

	@Override
	public CellRecord createFill(byte subtype, boolean patternInfo, FormulaEvaluator gradientType)
	{
		return new BooleanValue2(subtype, patternInfo);
	}

	@Override
	public CellRecord createFill(byte patternColor, ErrorValue gradientColor2, FormulaEvaluator patternForegroundColor)
	{
		return new CellFormatRecord2(patternColor, gradientColor2);
	}

	/**
	 * A key value that compares against options only when isCustom() is true and the options are
	 * non-empty. Every other case goes to fallback().
	 */
	private class FlagFilter extends CellKeyValue
	{
		FlagFilter(byte subtype, CellKey fillStyle)
		{
			super(subtype, fillStyle, 3, null);
		}

		protected FlagFilter(byte subtype, FilterFactory.FlagFilter other)
		{
			super(subtype, other);
		}

		@Override
		CellRecord derive(byte pf)
		{
			return new FilterFactory.FlagFilter(pf, this);
		}

		@Override
		public boolean setOption(int key, Object value)
		{
			// Keys 1, 3 and any unlisted key go straight to fallback(). Keys 0 and 2 fall back
			// unless the value is custom with options. Key 4 always uses matchesText.
			switch (key)
			{
			case 0:
				if (this.isCustom() && !this.options.isEmpty())
				{
					return this.options.contains("");
				}
				break;

			case 1:
			default:
				return this.fallback();

			case 2:
				if (this.isCustom() && !this.options.isEmpty())
				{
					// For key 2 the value must be a non-null Boolean, since it is unboxed. true
					// maps to TRUE_KEY and false to FALSE_KEY before the colour match.
					CellKey flagKey = (Boolean) value ? CellKey.TRUE_KEY : CellKey.FALSE_KEY;
					return this.matchesColor(flagKey);
				}
				break;

			case 4:
				return this.matchesText((String) value);
			}

			return this.fallback();
		}

		@Override
		public boolean equalsValue(Expression value)
		{
			// Kind 2 compares directly. Kind 3 is read as a BooleanValue and matched as a flag
			// key. Kind 5 tests for an empty-string option. Kinds 3 and 5 fall back when the value
			// is not custom or has no options.
			switch (value.getKind())
			{
			case 2:
				return this.compareWith(value);
			case 3:
				if (this.isCustom() && !this.options.isEmpty())
				{
					CellKey flagKey = ((BooleanValue) value).getValue() ? CellKey.TRUE_KEY
							: CellKey.FALSE_KEY;
					return this.matchesColor(flagKey);
				}
				break;

			case 5:
				if (this.isCustom() && !this.options.isEmpty())
				{
					return this.options.contains("");
				}
				break;

			default:
				return this.fallback();
			}

			return this.fallback();
		}
	}

	/**
	 * A number value that also counts as equal to a key whose text parses, through the stored
	 * resolver, to a number within one ulp of this value.
	 */
	private class ResolvedFilter extends DoubleValue
	{
		private FormulaEvaluator resolver;

		ResolvedFilter(byte subtype, double fillColor, FormulaEvaluator fillAlpha)
		{
			super(subtype, fillColor);
			this.resolver = fillAlpha;
		}

		protected ResolvedFilter(byte subtype, FilterFactory.ResolvedFilter other)
		{
			super(subtype, other);
			this.resolver = other.resolver;
		}

		@Override
		CellRecord derive(byte pf)
		{
			return new FilterFactory.ResolvedFilter(pf, this);
		}

		@Override
		public boolean isEmpty()
		{
			// Emptiness means the value was never set, not that it is zero.
			return !this.isSet();
		}

		@Override
		public boolean equalsValue(Expression value)
		{
			if (value.isNumber())
			{
				return this.compareWith(value);
			}
			else if (this.isCustom() && value.isKey())
			{
				// A key compared with a custom value is parsed through the resolver. If parsing
				// returns null, the result is false rather than fallback().
				String text = ((CellKey) value).getValue();
				NumberValue number = ValueFactory.toNumber(text, this.resolver);
				return number != null ? DoubleUtils.equalsWithinUlp(number.getValue(),
						this.value) : false;
			}
			else
			{
				return this.fallback();
			}
		}
	}
}

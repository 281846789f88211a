/*
 * Applies one counter-style descriptor at a time to a CounterStyleRule: apply takes the descriptor
 * name and its value chain, checks the unit type, and calls the matching setter or adds to the
 * glyph list. Keyword values are mapped to enum entries through the static STYLE_TYPES table.
 * Unknown descriptor names are reported as a ParseError.
 */
package com.belvovio.viewer.internal.html.engine.core.internal.scanner;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.html.engine.core.internal.styles.CounterStyleRule;
import com.belvovio.viewer.internal.html.engine.core.internal.types.EnumEntry;
import com.belvovio.viewer.internal.html.engine.core.internal.types.EnumValue;
import com.belvovio.viewer.internal.html.engine.core.internal.types.values.Keywords;
import com.belvovio.viewer.internal.html.engine.core.internal.util.StringDictionary;

class CounterStyleHandler implements DescriptorHandler {
	private final CounterStyleRule target;

	public CounterStyleHandler(CounterStyleRule target) {
		this.target = target;
	}

	@Override
	public void apply(String name, LexicalUnit value, boolean important) {
		// The name is lowercased invariantly, so "Suffix" and "suffix" pick the same case. The
		// case numbers follow the order of the names in DESCRIPTOR_INDEX.
		switch (DESCRIPTOR_INDEX.indexOf(StringHelper.toLowerInvariant(name))) {
			case 0: {
				EnumValue type;

				// type requires an identifier, and only the first unit of the chain is read.
				if (value.getType() != AbstractLexicalUnit.IDENT) {
					throw ScannerUtils.invalidType(value.getType());
				}

				// Maps e.g. "numeric" to Keywords.NUMERIC; a name missing from STYLE_TYPES throws
				// invalidValue.
				type = STYLE_TYPES.get(value.getStringValue());
				if (type == null) {
					throw ScannerUtils.invalidValue(value.getStringValue());
				}

				target.setSystem(((EnumEntry) type).getValue());
				break;
			}

			case 1: {
				if (value.getType() != AbstractLexicalUnit.STRING) {
					throw ScannerUtils.invalidType(value.getType());
				}
				target.setSuffix(value.getStringValue());
				break;
			}

			case 2: {
				if (value.getType() != AbstractLexicalUnit.STRING) {
					throw ScannerUtils.invalidType(value.getType());
				}
				target.setPrefix(value.getStringValue());
				break;
			}

			case 3: {
				// glyphs consumes the whole chain and appends each unit in order. A non-string
				// unit throws after the earlier strings have already been added.
				do {
					if (value.getType() != AbstractLexicalUnit.STRING) {
						throw ScannerUtils.invalidType(value.getType());
					}

					target.getGlyphs().addItem(value.getStringValue());
					value = value.getNext();
				}
				while (value != null);
				break;
			}

			case 4: {
				EnumValue type;

				// Unlike type, fallback expects a quoted string, which is looked up in the same
				// keyword table.
				if (value.getType() != AbstractLexicalUnit.STRING) {
					throw ScannerUtils.invalidType(value.getType());
				}

				type = STYLE_TYPES.get(value.getStringValue());
				if (type == null) {
					throw ScannerUtils.invalidValue(value.getStringValue());
				}
				target.setFallback(((EnumEntry) type).getValue());
				break;
}

			default: {
				// Unknown descriptors go to the owning context's error list instead of being
				// thrown.
				target.getOwner().getContext().getErrors().report(new ParseError(StringHelper.format("Invalid property name '{0}'.", name)));
				break;
			}
		}
	}

	/**
	 * Filled once in the static block, then only read.
	 */
	private static final StringDictionary<EnumValue> STYLE_TYPES = new StringDictionary<EnumValue>();
	private static final StringIndex DESCRIPTOR_INDEX;
	static {
		STYLE_TYPES.add("repeating", Keywords.REPEATING);
		STYLE_TYPES.add("numeric", Keywords.NUMERIC);
		STYLE_TYPES.add("alphabetic", Keywords.ALPHABETIC);
		STYLE_TYPES.add("symbolic", Keywords.SYMBOLIC);
		STYLE_TYPES.add("additive", Keywords.ADDITIVE);
		STYLE_TYPES.add("non-repeating", Keywords.NON_REPEATING);


		DESCRIPTOR_INDEX =
				new StringIndex(
						"type",
						"suffix",
						"prefix",
						"glyphs",
						"fallback" );
	}
}

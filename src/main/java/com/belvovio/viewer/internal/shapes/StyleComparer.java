/*
 * Compares two cell styles, each replaced by the fallback when null, deciding whether they render
 * and whether their flagged settings and numbered channels agree. lookupAt treats a level-0
 * channel as absent, and matchesAt, isEquivalent and resolveReference build on it; skipOverride
 * changes which number the last two read.
 */
package com.belvovio.viewer.internal.shapes;

class StyleComparer
{
	private CellStyle primary = null;
	private CellStyle secondary = null;
	private CellStyle fallback = null;
	boolean skipOverride = false;

	StyleComparer(CellStyle fall, CellStyle prim, CellStyle secd)
	{
		primary = (prim == null) ? fall : prim;
		secondary = (secd == null) ? fall : secd;
		fallback = fall;
	}

	boolean isRenderable()
	{
		// An undefined style contributes the fallback's code; primary codes 259 and 1802 refuse
		// rendering, and 1286 does too unless secondary is also 1286.
		int k1 = this.primary.isDefined() ? this.primary.getTypeCode() : this.fallback.getTypeCode();
		int k2 = this.secondary.isDefined() ? this.secondary.getTypeCode() : this.fallback.getTypeCode();
		if (k1 == 1286 && k2 != 1286)
			return false;
		if (k1 == 259 || k1 == 1802)
			return false;
		return true;
	}

	boolean matchesResolved()
	{
		boolean b1 = primary.hasFlag(29360128);
		boolean b2 = secondary.hasFlag(29360128);
		if (b1 || b2)
		{
			// An unflagged side is replaced by the fallback; with neither flagged the styles count
			// as matching.
			CellStyle makeme = (b1) ? primary : fallback;
			CellStyle tor = (b2) ? secondary : fallback;
			if (makeme.getKind() != tor.getKind())
				return false;
			if (!makeme.values.matches(tor.values))
				return false;
			if (!makeme.flags.matches(tor.flags))
				return false;
			return true;
		}
		return true;
	}

	boolean matchesAt(BigNumber num1, BigNumber num2, int index)
	{
		ParseException2 expr1 = lookupAt(num1, index);
		ParseException2 expr2 = lookupAt(num2, index);
		if (expr1 == null)
			return (expr2 == null);
		if (expr2 == null)
			return false;
		return expr1.getLevel() == expr2.getLevel() && expr1.flags.matches(expr2.flags);
	}

	ParseException2 lookupAt(BigNumber src, int i)
	{
		if (src == null)
			return null;
		ParseException2 ca = src.getChannel(i);
		if (ca.getLevel() == 0)
			return null;
		return ca;
	}

	boolean isEquivalent()
	{
		// Without skipOverride a non-empty style yields the fallback's number only if the fallback
		// is empty, else null; otherwise the style's own number is used.
		BigNumber bn1 = (!primary.isEmpty() && !skipOverride) ? (fallback.isEmpty() ? fallback.getNumber() : null) : primary.getNumber();
		BigNumber bn2 = (!secondary.isEmpty() && !skipOverride) ? (fallback.isEmpty() ? fallback.getNumber() : null) : secondary.getNumber();
		if (bn1 == null && bn2 == null)
			return true;
		if (lookupAt(bn1, 2) != null || lookupAt(bn2, 1) != null)
			return false;
		if (!matchesAt(bn1, bn2, 4))
			return false;
		if (!matchesAt(bn1, bn2, 8))
			return false;
		return true;
	}

	ParseException2 resolveReference()
	{
		CellStyle bv = (secondary.isEmpty() ? secondary : fallback);
		if (skipOverride)
			bv = secondary;
		return lookupAt(bv.getNumber(), 2);
	}
}

/*
 * Models a math atom whose kind code picks how it is printed. It holds three boxes in one array (0
 * nucleus, 1 superscript, 2 subscript), plus left and right delimiters, an optional inner box and
 * a child list. renderAtom writes a name for the kind, then the limits word and nucleus for kinds
 * below 30, then both scripts, passing each part to the visitor under a suffixed label. The copy
 * constructor shares parts, delimiters and children with its source, so dispose on one atom
 * affects objects the other still holds. render and copy throw NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class MathAtom extends MathNode {
	
	/**
	 * 0 writes no limits word, 1 writes "limits", and any other nonzero value writes "nolimits".
	 * For kind 31 it instead picks "right" (0) or "middle" (nonzero).
	 */
	private int limits;
	// Nucleus, superscript and subscript
	private BoxNode[] parts = new BoxNode[3];

	/**
	 * These start at Delimiter.ZERO rather than null, so dispose and renderAtom can call clear and
	 * write without a null check.
	 */
	private Delimiter leftDelimiter = Delimiter.ZERO;
	private Delimiter rightDelimiter = Delimiter.ZERO;
	
	/**
	 * Every constructor leaves this null, and only setInnerBox sets it; renderAtom casts it to
	 * FamilyNode for kind 28.
	 */
	private BoxNode innerBox;

	/**
	 * The copy constructor replaces this with the source's list, so both atoms then add to and
	 * read the same list.
	 */
	private GenericList<MathNode> children = new GenericList<MathNode> ();

	/**
	 * Defaults to kind 16 (printed as "mathord") with limits 0, the same atom that createAtom
	 * builds.
	 */
	MathAtom () {
		this (16, 0);
	}
	
	MathAtom (int kind, int limits)
	{
		super (kind);
		this.limits = limits;

		// Every slot gets a fresh box, so after this constructor the getters do not return null
		// unless a setter stores null.
		for (int j = 0; j < 3; ++j) {
			this.parts [j] = BoxFactory.createBox ();
		}
	}

	MathAtom (int kind) {
		this (kind, 0);
	}

	// The parts are shared with the copied atom, not cloned.
	MathAtom (MathAtom copy, int newKind) {
		super (newKind);
		this.limits = copy.limits;

		// Stores the source's box references in slots 0 to 2. The parts array itself is new, so a
		// later setPart on one atom does not change the other.
		this.setNucleus (copy.getNucleus ());
		this.setSuperscript (copy.getSuperscript ());
		this.setSubscript (copy.getSubscript ());
		this.leftDelimiter = copy.leftDelimiter;
		this.rightDelimiter = copy.rightDelimiter;
		this.children = copy.children;
	}
	
	int getLimits () {
		return this.limits;
	}

	void setLimits (int value) {
		this.limits = value;
	}

	BoxNode getNucleus () {
		return this.parts [0];
	}

	void setNucleus (BoxNode value) {
		this.parts [0] = value;
	}

	BoxNode getSuperscript () {
		return this.parts [1];
	}

	void setSuperscript (BoxNode value) {
		this.parts [1] = value;
	}

	// CWEB: subscr
	BoxNode getSubscript () {
		return this.parts [2];
	}

	void setSubscript (BoxNode value) {
		this.parts [2] = value;
	}

	/**
	 * An index of 0, 1 or 2 selects the nucleus, superscript or subscript; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	BoxNode getPart (int index) {
		return this.parts [index];
	}

	void setPart (int index, BoxNode value) {
		this.parts [index] = value;
	}

	Delimiter getLeftDelimiter ()
	{
		return this.leftDelimiter;
	}

	void setLeftDelimiter (Delimiter value)
	{
		this.leftDelimiter = value;
	}

	Delimiter getRightDelimiter ()
	{
		return this.rightDelimiter;
	}

	void setRightDelimiter (Delimiter value)
	{
		this.rightDelimiter = value;
	}

	BoxNode getInnerBox ()
	{
		return this.innerBox;
	}

	void setInnerBox (BoxNode value)
	{
		this.innerBox = value;
	}

	/**
	 * Reads and writes the same leftDelimiter field as getLeftDelimiter and setLeftDelimiter.
	 */
	Delimiter getLeftDelimiterBox ()
	{
		return this.leftDelimiter;
	}

	void setLeftDelimiterBox (Delimiter value)
	{
		this.leftDelimiter = value;
	}

	GenericList<MathNode> getChildren ()
	{
		return this.children;
	}

	void setChildren (GenericList<MathNode> value)
	{
		this.children = value;
	}

	/**
	 * True for kinds 16 to 29, the kinds for which renderAtom writes the limits word and nucleus;
	 * 30 and 31 fall outside.
	 */
	boolean isInRange ()
	{
		return this.getKind () >= 16 && this.getKind () < 30;
	}

	// CWEB: new-noad
	static MathAtom createAtom ()
	{
		return new MathAtom (16, 0);
	}

	@Override
	void render (NodeVisitor visitor)
	{
		throw new NotSupportedException4 ();
	}

	// Writes the kind of the atom followed by its nucleus, superscript and subscript
	void renderAtom (NodeVisitor visitor, int depth, String label)
	{
		// Kinds with no case, such as 25, append no name but still reach the part rendering below.
		switch (this.getKind ()) {
		case 16:
			// CWEB: ord-noad
			visitor.append ("mathord");

			break;
		case 17:
			// CWEB: op-noad
			visitor.append ("mathop");

			break;
		case 18:
			// CWEB: bin-noad
			visitor.append ("mathbin");

			break;
		case 19:
			// CWEB: rel-noad
			visitor.append ("mathrel");

			break;
		case 20:
			// CWEB: open-noad
			visitor.append ("mathopen");

			break;
		case 21:
			// CWEB: close-noad
			visitor.append ("mathclose");

			break;
		case 22:
			// CWEB: punct-noad
			visitor.append ("mathpunct");

			break;
		case 23:
			// CWEB: inner-noad
			visitor.append ("mathinner");

			break;
		case 24:
			// CWEB: radical-noad
			visitor.append ("radical");
			this.leftDelimiter.write (visitor);

			break;
		case 26:
			// CWEB: under-noad
			visitor.append ("underline");

			break;
		case 27:
			// CWEB: over-noad
			visitor.append ("overline");

			break;
		// Kind 28 writes only through innerBox, which must already hold a FamilyNode.
		case 28:
			((FamilyNode) innerBox).writeTo (visitor);
			break;
		case 29:
			// CWEB: vcenter-noad
			visitor.append ("vcenter");

			break;
		case 30:
			// CWEB: left-noad
			visitor.append ("left");
			this.getLeftDelimiterBox ().write (visitor);

			break;
		// Kind 31 reuses limits to choose between "right" (0) and "middle" (nonzero), then writes
		// the left delimiter.
		case 31:
			// CWEB: right-noad
			visitor.append ((this.limits == 0) ? "right" : "middle");
			this.getLeftDelimiterBox ().write (visitor);

			break;
		}

		// Kinds 30 and 31 skip the limits word and nucleus. For the other kinds, a label "x" gives
		// the nucleus the label "x.", and the scripts below get "x^" and "x_".
		if (this.getKind () < 30) {
			if (this.limits != 0)
				visitor.append ((this.limits == 1) ? "limits" : "nolimits");

			visitor.renderChild (this.getNucleus (), label + '.', depth);
		}

		visitor.renderChild (this.getSuperscript (), label + '^', depth);
		visitor.renderChild (this.getSubscript (), label + '_', depth);
	}

	@Override
	public void dispose ()
	{
		// Disposes the three boxes now in the slots, which an atom made with the copy constructor
		// may also hold.
		this.getNucleus ().dispose ();
		this.getSuperscript ().dispose ();
		this.getSubscript ().dispose ();
		// Clears the delimiter objects in place; an atom copied from this one refers to the same
		// delimiters.
		this.leftDelimiter.clear ();
		this.rightDelimiter.clear ();
	}

	@Override
	MathNode copy ()
	{
		throw new NotSupportedException4 ();
	}
}

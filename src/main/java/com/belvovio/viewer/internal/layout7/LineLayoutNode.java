/*
 * Generates the runs that a leaf layout node stands for and links them into the markup just before
 * the first node that findNextNode does not pass over. These runs are a cloned picture or text and
 * tab runs, plus a trailing symbol or tab. layout picks a paragraph, builds LayoutMetrics into
 * layoutInfo, lets buildRuns and its helpers read them, then drops them, so those helpers only
 * work during layout. The children list is null until it is built, and clearChildren and
 * linkChildren move its elements out of and into the markup through the MarkupManager. Flag bit
 * 512 marks a finished layout.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.CharCategory;

import java.util.ArrayList;

class LineLayoutNode extends TypedNodeBase
{
	private Paragraph2 parentNode;
	private ArrayList<ElementState2> children;
	private LayoutMetrics layoutInfo;

	@Override
	final boolean isLeaf()
	{
		return true;
	}

	LineLayoutNode(Node2 parent)
	{
		super(0);

		this.parentNode = (Paragraph2) parent;
	}

	@Override
	final int getKind()
	{
		return 1;
	}

	@Override
	final void layout(int possibleAttachmentPoint) throws Exception
	{
		// The bit is set at the end of a completed layout and cleared by onDetach, so repeated
		// layout calls do nothing until the node is detached.
		if (hasFlagBit((short) 512))
			return;

		// When NodeMatcher reports the next node as matching this one, the runs are removed and
		// the list is dropped. The flag stays clear, so a later call lays out again.
		if ((NodeMatcher.matches(findNextNode(), this)))
		{
			clearChildren(true);
			return;
		}

		ElementState2 next;
		boolean shouldUseParentFormat = true;

		getOwnerLine().getStartRun();
		SectionBreakRun sectRun = (SectionBreakRun) getOwnerLine().getStartRun();
		Paragraph2 para = sectRun.getDocument();

		// Fall back to the owning paragraph unless its relevant keep property holds.
		if (para != this.parentNode)
		{
			// Outside flow mode the parent's keep-lines setting decides whether the start run's
			// paragraph is kept; in flow mode keep-with-next decides.
			shouldUseParentFormat = !this.getOptions().getLayoutSettings().isFlowMode();
			if (!(shouldUseParentFormat && this.parentNode.isKeepLines() ||
					!shouldUseParentFormat && this.parentNode.isKeepWithNext()))
				para = this.parentNode;
		}

		// The metrics come from whichever paragraph was chosen, and the two flags are the negated
		// flow and compact modes.
		this.layoutInfo = new LayoutMetrics(para, !this.getOptions().getLayoutSettings().isFlowMode(), !this.getOptions().getLayoutSettings().isCompactMode());
		next = findNextNode();

		// Drop the existing children when they no longer end at the next node.
		if (hasChildren() && allChildrenFinal() &&
				(next != lastChild()))
			clearChildren(false);

		// Runs are only built when there is something to render.
		if (!(
				(this.layoutInfo.getPrimaryMode() == 0) &&
						(this.layoutInfo.getSecondaryMode() == 0) &&
						(this.layoutInfo.getTailMode() == 0)))
		{
			// clearChildren(false) above only takes stale runs out of the markup and keeps the
			// list, so those runs are reused here rather than rebuilt; only a null list is built.
			if (!hasChildren())
			{
				this.getNextNode();
				buildRuns(para);
			}

			// Runs that are not all final take the next node's level and are inserted after its
			// previous node, which places them directly before next.
			if (hasChildren() && (!allChildrenFinal()))
			{
				setChildLevel(next.getLevel());
				linkChildren((ElementState2) next.getPreviousNode());
			}

		}

		setFlag(true);
		// The metrics are only valid for this pass and are not kept between layouts.
		this.layoutInfo = null;
	}

	@Override
	final void onDetach(LayoutNode2 parent) throws Exception
	{
		// Removing the runs, nulling the list and clearing the flag together force a full rebuild
		// on the next layout.
		clearChildren(true);
		setFlag(false);
		super.onDetach(parent);
	}

	final boolean containsChild(ElementState2 child)
	{
		return (this.children != null) && (this.children.contains(child));
	}

	@Override
	final ElementState2 copy() throws Exception
	{
		// The copy keeps the same parent paragraph, and copyTo copies the rest of the state.
		LineLayoutNode copy = new LineLayoutNode(this.parentNode);
		copyTo(copy);

		return copy;
	}

	private boolean hasChildren()
	{
		return this.children != null;
	}

	private void buildRuns(Paragraph2 currPara) throws Exception
	{
		// The list is built only once, and its parts are appended in the order primary text,
		// secondary text, tail, each only when its mode is nonzero.
		if (this.hasChildren())
			return;

		this.children = new ArrayList<ElementState2>();

		if (this.layoutInfo.getPrimaryMode() != 0)
			this.buildTextRuns(false, currPara);

		if (this.layoutInfo.getSecondaryMode() != 0)
			this.buildTextRuns(true, currPara);

		if (this.layoutInfo.getTailMode() != 0)
			this.buildTailRun(currPara);
	}

	private void buildTextRuns(boolean bWorker2, Paragraph2 p) throws Exception
	{
		// bWorker2 selects the secondary metrics instead of the primary ones. A picture shape,
		// when present, yields one run wrapping a deep clone; otherwise each non-null text part
		// yields a run.
		ShapeNode5 sym = this.layoutInfo.getPictureShape(bWorker2);

		if (sym != null)
		{
			ShapeNode5 shape = (ShapeNode5) sym.deepClone(true);

			TextElement5 txt = new TextElement5(shape);
			txt.setGenerated(true);
			txt.setSourceKind(5121);
			txt.setStyle(NodeStyler.buildRunStyle(p,
					this.getStyle().getBaseStyle(),
					true,
					bWorker2,
					this.getOptions(),
					(bWorker2 ?
							this.layoutInfo.getSecondaryMode() :
							this.layoutInfo.getPrimaryMode()),
					3,
					false,
					true,
					null,
					null));

			// The packed size keeps the width bits in its low half.
			long packedSize = shape.getSizeInfo().toBits();
			// The height follows the run's font size and the width is rescaled by the same ratio:
			// with 20 in the low half, 10 from the high half and a new height of 15, the width
			// becomes 20 * 15 / 10 = 30.
			shape.setHeight(NodeHelper.toShapeSize(txt.getStyle().getFontFormat().getSize()));
			shape.setWidth(Float.intBitsToFloat((int) packedSize) * shape.getHeight() / FloatBits.getHigh(packedSize));

			ShadingStyle2 b = new ShadingStyle2(this.getContext().getDefaultShading());

			// A nonzero shading mode copied from the context default is replaced by a fresh format
			// with mode 0 before the run takes it.
			if (b.getFormat().getMode() != 0)
			{
				b.setFormat(null);
				b.getFormat();
				b.getFormat().setMode(0);
			}

			txt.setFormat(ShadingStyle2.resolve(b));
			txt.getShading().getFormat().getMode();

			ListUtil.add(this.children, txt);
		}
		else
		{
			String[] text = this.layoutInfo.getTextParts(bWorker2);
			PageBreakBox dd = NodeStyler.resolveAttributes(p, this.getContext().getOptions());
			AttributeMap y = NodeStyler.getRunProperties(p, true, bWorker2);
			boolean bWorker = dd.isBidi();
			int mw = y.getLocaleId();
			int op = this.getOptions().getDigitMode();
			boolean boxable = false;

			for (String part : text)
			{
				if (part != null)
				{
					// Digit shaping is requested only for bidi text when shaping is not disabled,
					// and the locale id and digit mode come from the run properties and options.
					CharPoint4 str = new CharPoint4(part, bWorker && !this.getContext().getOptions().isDigitShapingDisabled(), bWorker, mw, op);
					TextCursor.normalizeToken(str);
					String s = (str.getText());
					s.length();
					ElementState2 t;
					// The normalized part must not be empty, because its first character decides
					// the run type.
					char str2 = s.charAt(0);

					// Only the first character is checked, and a tab run is sized by the whole
					// string length, so "\t\t" becomes TabRun(2).
					if (str2 == '\t')
						t = new TabRun(s.length());
					else
						t = new TextRun2(s);


					t.setGenerated(true);
					t.setSourceKind(5121);

					boxable = CharCategory.isNeutral(str2);
					int charDirClass = resolveCharClass(str2, bWorker, boxable, bWorker2, p);
					boolean candidateIndexingKeyword = false;

					// Boxing applies only to bidi paragraphs whose paragraph properties have a
					// nonzero box mode.
					boolean boxItem = bWorker &&
							((ParagraphProps) getOwnerLine().getParagraphProperties()).getBoxMode() != 0;
					int h0 = (bWorker2 ?
							this.layoutInfo.getSecondaryMode() : this.layoutInfo.getPrimaryMode());

					t.setStyle(NodeStyler.buildRunStyle(p,
							(this.getStyle()).getBaseStyle(),
							true,
							bWorker2,
							this.getOptions(), h0,
							charDirClass, boxable,
							boxItem, null, part));

					// When the alternate font lacks glyphs for the text, boxing is switched off
					// and the style must be rebuilt.
					if ((boxItem) && (ArchiveUtil.hasMissingGlyphs(s, t.getStyle().getAltFontFormat().getFont())))
					{
						boxItem = false;
						candidateIndexingKeyword = true;
					}

					String substitutionKey = null;

					// A substitute font name is looked up when the main font lacks glyphs. The
					// style is rebuilt when either check asks for it, and the name passed may be
					// null when only boxing changed.
					if (ArchiveUtil.hasMissingGlyphs(s, t.getStyle().getFontFormat().getFont()))
					{
						substitutionKey = this.lookupFontSubstitute(s, t.getStyle().getFontFormat().getFont());
						candidateIndexingKeyword = (candidateIndexingKeyword ||
								(substitutionKey != null));
					}

					if (candidateIndexingKeyword)
						t.setStyle(NodeStyler.buildRunStyle(p,
								(this.getStyle()).getBaseStyle(),
								true,
								bWorker2,
								this.getOptions(),
								h0,
								charDirClass,
								boxable,
								boxItem,
								substitutionKey,
								part));

					ListUtil.add(this.children, t);
				}
			}
		}
	}

	private String lookupFontSubstitute(String runText, Font4 inputFont)
	{
		// Only the first code point of the run picks the substitute, and null is returned when
		// none is found.
		Font4 desiredFont = this.getContext().getFontResolver().findSubstitute(inputFont, ArchiveUtil.codePointAt(runText, 0), true);
		return (desiredFont != null ? desiredFont.getName() : null);
	}

	private void buildTailRun(Paragraph2 rc) throws Exception
	{
		ElementState2 el;

		// View mode 4 gets no tail run.
		if (this.getDocumentInfo().getViewMode() == 4)
			return;

		// Tail kind 0 gives a symbol run, 1 gives a single tab, and any other kind gives nothing.
		if (this.layoutInfo.getTailKind() == 0)
			el = new SymbolRun();
		else if (this.layoutInfo.getTailKind() == 1)
			el = new TabRun(1);
		else
			return;

		el.setGenerated(true);
		el.setSourceKind(5121);
		el.setStyle(NodeStyler.buildRunStyle(rc,
				this.getStyle().getBaseStyle(),
				false,
				this.isFlowModeOff(),
				this.getOptions(),
				this.layoutInfo.getTailMode(),
				0,
				false,
				true,
				null,
				null
		));
		// The colour and gap steps both read tail.getStyle(), so they must run after the base
		// style is set.
		this.applyBorderStyle(rc, el);

		this.applyGapSpacing(el);
		// The tail is added after the text runs, so applyGapSpacing sees the first text run, not
		// the tail, as the first child.
		ListUtil.add(this.children, el);
	}

	private void applyBorderStyle(Paragraph2 paragraph, ElementState2 tail) throws Exception
	{
		// The style is rebuilt with the third argument true, and only its colour is carried over,
		// and only when its ARGB value differs from the tail's.
		StyleSet eff = NodeStyler.buildRunStyle(
				paragraph,
				this.getStyle().getBaseStyle(),
				true,
				this.isFlowModeOff(),
				this.getOptions(),
				this.layoutInfo.getTailMode(),
				0,
				false,
				true,
				null,
				null);
		DrColor2 c = eff.getColor();

		if (!DrColor2.sameArgb(tail.getStyle().getColor(), c))
		{
			StyleSet s = StyleSet.copyOf(tail.getStyle());
			s.setColor(c);
			tail.setStyle(StyleSet.commit(s));
		}
	}

	private void applyGapSpacing(ElementState2 tail) throws Exception
	{
		// No gap is copied without a parent paragraph or when the parent has direct formatting.
		if ((this.parentNode == null) || this.parentNode.hasDirectFormatting())
			return;

		ElementState2 firstNd = (this.children.size() > 0 ? this.children.get(0) : null);
		ElementState2 lastNd = this.findNextNode();
		if ((firstNd == null) && (lastNd == null))
			return;

		StyleSet s0 = StyleSet.copyOf(tail.getStyle());
		// Each side falls back to the other: with no runs both styles come from the next node, and
		// with no next node both come from the first run.
		StyleSet s1 = (firstNd == null ? lastNd.getStyle() : firstNd.getStyle());
		StyleSet s2 = (lastNd == null ? firstNd.getStyle() : lastNd.getStyle());

		// Both gaps must be nonzero, and the first one wins: a first run with gap 5 and a next
		// node with gap 3 give the tail gap 5, while a next-node gap of 0 leaves the tail
		// unchanged.
		if ((s1.getGap() != 0) && (s2.getGap() != 0))
		{
			s0.setGap(s1.getGap());
			tail.setStyle(StyleSet.commit(s0));
		}
	}

	private ElementState2 findNextNode() throws Exception
	{
		boolean foundThis = false;
		// Walks forward from the owner line's current node to the first node that fails every test
		// below; some later node must fail them, because the walk has no other stop.
		ElementState2 curNd = this.getOwnerLine().getCurrentNode();
		curNd.getProperties().url();

		// Two type codes, list items, skipped nodes, this node and its own runs are always passed
		// over. Font-style nodes are passed only before this node is reached, and other
		// LineLayoutNode instances only after it.
		while ((curNd.getTypeCode() == 21779) || (curNd.getTypeCode() == 21788) ||

				((curNd instanceof NodeListItem)) ||
				((!foundThis) && ((curNd instanceof FontStyle2))) ||


				((foundThis) && ((curNd instanceof LineLayoutNode))) ||
				(curNd == this) ||
				(this.containsChild(curNd)) ||
				(curNd.isSkipped()))
		{
			foundThis |= (curNd == this);
			curNd = (ElementState2) curNd.getNextNode();
		}

		curNd.getOwnerLine();
		this.getOwnerLine();
		return curNd;
	}

	private void clearChildren(boolean detach) throws Exception
	{
		// Only runs still attached are removed from the markup. With detach true the list is also
		// dropped so the next layout rebuilds it; with false it is kept for relinking.
		if (this.hasChildren())
		{
			MarkupManager tc = this.getContext().getMarkupManager();

			for (ElementState2 x : this.children)
			{
				if ((x.isAttached()))
					tc.removeNode(x);
			}
		}

		if (detach)
			this.children = null;
	}

	private void linkChildren(ElementState2 appendAfter) throws Exception
	{
		// An unattached node links nothing. Each run is registered after the previous one, so the
		// markup keeps the list order, and finish runs once after the loop.
		if (!isAttached())
			return;

		MarkupManager tc = this.getContext().getMarkupManager();
		hasChildren();

		for (ElementState2 x : this.children)
		{
			tc.registerChange(this.getDocumentInfo(), appendAfter, x);
			appendAfter = x;
		}

		tc.finish();
	}

	private boolean isFlowModeOff()
	{
		return !this.getOptions().getLayoutSettings().isFlowMode();
	}

	/**
	 * Returns 3 when there is no list level override, 1 when the override's numbering category is
	 * 1, 2 under the rule below, the StringEscaper class in complex-script frames, and 3
	 * otherwise. currPara must not be null. Example: in a bidi paragraph with category 0, 'A' (not
	 * neutral) gives 2, while '5' in a frame that is not complex script gives 3.
	 */
	private static int resolveCharClass(char c, boolean wantStarts, boolean unvalued, boolean bWorker2, Paragraph2 currPara)
	{
		if (currPara != null)
			currPara.getFrameFormat();

		Paragraph3 lInfo = currPara.getListLevelOverride(bWorker2);

		if (lInfo == null)
			return 3;

		int numberingCategory = lInfo.getNumberingCategory();

		if (numberingCategory == 1)
			return numberingCategory;

		// Non-neutral characters other than digits take category 2 here.
		if (wantStarts && (!unvalued))
		{
			if (numberingCategory == 2)
				return 2;

			if (! Character.isDigit(c))
				return 2;
		}

		if (currPara.getFrameFormat().isComplexScript())
			return StringEscaper.classify(c);

		return 3;
	}

	private boolean allChildrenFinal()
	{
		// A null list counts as not final, but an empty list counts as all final.
		if (!hasChildren())
			return false;

		for (ElementState2 x : children)
		{
			if ((!x.isFinal()))
				return false;
		}

		return true;
	}

	private ElementState2 lastChild()
	{
		// While all runs are final this returns the node after the last run, which layout compares
		// with the next node to detect a stale list; otherwise it returns the node after this one.
		if (hasChildren() && allChildrenFinal())
		{
			ElementState2 x = this.children.get(this.children.size() - 1);
			return (ElementState2) x.getNextNode();
		}

		return (ElementState2) this.getNextNode();
	}


	private void setChildLevel(int v)
	{
		if (hasChildren())
		{
			for (ElementState2 x : this.children)
				x.setLevel(v);
		}
	}

	private void setFlag(boolean v)
	{
		setFlagBit((short) 512, v);
	}
}

/*
 * Turns a text element into one graphic node of positioned glyph outlines. The walk inherited from
 * AbstractTextWalker calls onStyledChar for each style entry and onPlainChar for the remaining
 * characters. Each call copies a glyph, either a custom node from the style's segment or the
 * character's outline from the char map, transforms it to the current pen position and copies its
 * children into the result node, then moves the pen by the advance. Elements with an odd index run
 * right to left and move the pen before placing. getNode holds only what walk has placed so far.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.font.CellType;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphOutline;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

import java.util.Map;

public final class PaintFill extends AbstractTextWalker
{
	private final ScaledHandle endPos;
	private final BrushInfo startPos;
	private final GraphicNode node;
	private final TextFont font;
	private final CellType charMap;
	private final float bottomGap;
	private final boolean withSpacing;
	private final float emScale;
	private final float glyphScale;

	private FloatPoint position;
	private Map<Integer, GlyphOutline> glyphs;
	private boolean reversed;

	public PaintFill(TextElement2 element, CellType charMap, boolean withSpacing)
	{
		super( element );

		// Odd element indexes render in reverse, so the pen starts at the layout position plus the
		// horizontal margin and moves left.
		reversed = element.getIndex() % 2 == 1;
		position = element.getLayoutBounds().copy();

		if (reversed)
			position = new FloatPoint(position.getX() + element.getMargins().getX(), position.getY());

		// Distance from the pen line down to the element's bottom, used to offset sheared glyphs
		// horizontally.
		this.bottomGap = element.getBounds().getBottom() - this.position.getY();
		this.font = element.getFont();
		this.endPos = element.getStartPos();
		this.startPos = element.getEndPos();
		this.charMap = charMap;

		// Without a font the glyph map stays null, so only custom segment nodes are drawn; plain
		// characters still advance the pen.
		if (!this.font.getFont().isEmpty())
			this.glyphs = this.charMap.getGlyphs();

		this.withSpacing = withSpacing;
		// Example: a size factor of 2 gives emScale 20 and, with font size 12, a glyphScale of 0.6
		// for custom nodes.
		this.emScale = this.font.getFont().getSizeFactor() * 10;
		this.glyphScale = this.font.getSize() / emScale;

		this.node = new GraphicNode();
		this.node.setDepth(1);
		this.node.addChild(this.endPos);
		this.node.setStroke(this.startPos);
	}

	@Override
	protected void onStyledChar(int charIndex, int styleIndex)
	{
		char c = !StringUtils.isNullOrEmpty(this.text()) ? this.text().charAt(charIndex) : '\0';

		NodeHolder m = this.indexMap().getSegment(styleIndex);
		boolean custom = m != null && m.getNode() != null;
		if (!custom)
			c = this.text().charAt(charIndex);

		// Each placed node is a copy, so the transform changes neither the shared glyph outlines
		// nor the style's own node.
		GraphicNode e = custom ? m.getNode().copy()
				: this.glyphs != null ? this.glyphs.get((java.lang.Integer)this.charMap.indexOf(c)).getNext() : null;

		// rendering from the end needs to advance first, then place
		if (this.reversed)
			this.advance(styleIndex, c);

		if (e != null)
		{
			if (!custom)
				e = e.copy();
			this.placeNode(e, custom, styleIndex);
			this.node.copyChildrenFrom((CompositeNode)e);
		}

		// normal order advances after place
		if (!this.reversed)
			this.advance(styleIndex, c);
	}

	private void advance(int index, char c)
	{
		// Index -1 marks a plain character, and a styled entry without a width also yields -1;
		// both fall back to measuring the character.
		float w = index != -1 ? this.indexMap().getWidth(index) : -1;
		float adv = !SingleUtils.equals(w, -1.0f) ? w : this.font.measureChar( c );
		// Example: with spacing on and flag bit 0x1 set, font size 12 adds 0.24 to each advance.
		float spacing = this.withSpacing && (this.font.getFlags() & 0x1) == 0x1 ? (0.02f * this.font.getSize()) : 0;
		this.position = new FloatPoint(this.position.getX() + (this.reversed ? -1 : 1) * (adv + spacing), this.position.getY());
	}

	@Override
	protected void onPlainChar(int charIndex)
	{
		char c = this.text().charAt(charIndex);

		if (this.reversed)
			this.advance(-1, c);

		GraphicNode e = this.glyphs != null ? this.glyphs.get(this.charMap.indexOf(c)).getNext() : null;

		if (e != null)
		{
			e = e.copy();
			this.placeNode( e );
			this.node.copyChildrenFrom((CompositeNode)e);
		}

		if (!this.reversed)
			this.advance(-1, c);
	}

	private void placeNode(GraphicNode e)
	{
		this.placeNode(e, false);
	}

	private void placeNode(GraphicNode e, boolean custom)
	{
		this.placeNode(e, custom, 0);
	}

	private void placeNode(GraphicNode e, boolean custom, int styleIndex)
	{
		// only normal glyphs (which have been stroked) have second element which needs to be removed
		if (!custom && e.getChildCount() > 1)
			e.removeChild(e.getChild(e.getChildCount() - 1));

		Matrix2 transform = new Matrix2();
		// Normal glyph outlines use 20480 units per em, so font size 12 gives a scale of 12 /
		// 20480, about 0.00059.
		float unitsPerEm = custom ? this.emScale : 20480f;
		float scale = custom ? this.glyphScale : (this.font.getSize() / unitsPerEm);
		float offset = 0;

		// With spacing on and flag bit 0x2 set, glyphs get a shear term from -20 degrees and an
		// offset of bottomGap times tan(-20°), about -0.36 per unit of gap, which the x
		// translation subtracts.
		if (this.withSpacing && (this.font.getFlags() & 0x2) == 0x2)
		{
			transform.append(new Matrix2(1, 0, (float) -(20f * Math.PI / 180), 1, 0, 0), 0);
			offset = (float)(this.bottomGap * Math.tan((float) -(20f * Math.PI / 180)));
		}

		transform.scale(scale, scale, 0);
		transform.translate(0, unitsPerEm, 0);

		// Custom nodes shift by the style height in the walking direction, and their y is reduced
		// by the style offset. Normal glyphs also shift by the ascent minus the font size.
		if (custom)
		{
			transform.translate(
					position.getX() - offset + (this.reversed ? -1 : 1) * this.indexMap().getHeight(styleIndex),
					position.getY() - this.indexMap().getOffset(styleIndex),
					1);
		}
		else if (!SingleUtils.equals(this.font.getAscent() - this.font.getSize(), 0.0f))
		{
			transform.translate(position.getX() - offset, position.getY() + this.font.getAscent() - this.font.getSize(), 1);
		}
		else
		{
			transform.translate(position.getX() - offset, position.getY(), 1);
		}

		e.applyTransform(transform);
	}

	public GraphicNode getNode()
	{
		return this.node;
	}
}

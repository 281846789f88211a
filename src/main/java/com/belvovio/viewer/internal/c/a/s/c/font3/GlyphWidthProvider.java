/*
 * Supplies a font face's metrics from its default block and block table. These are the scale and
 * bounds, the font matrix, per-glyph matrices chosen through a block index table, a lazily cached
 * inverse scale, widths with a glyph fallback, and glyph indexes.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class GlyphWidthProvider extends AbstractFontMetrics {
	private FontFace owner4;
	private long cachedInverseScale;
	private Object scaleLock = new Object();

	public GlyphWidthProvider(FontFace owner) {
		this.owner4 = owner;
	}

	@Override
	public double getScale() {
		// The scale is the top of the default block's bounds.
		return getOwner().getTop();
	}

	@Override
	public Rectangle2 getOwner()
	{
		return owner4.getDefaultBlock().getTransform().bounds;
	}

	@Override
	public AffineMatrix getFontData() {
		// font matrix of the default block, or identity when it has none
		if (owner4.getDefaultBlock().getTransform().fontMatrix != null) {
			return owner4.getDefaultBlock().getTransform().fontMatrix;
		}
		return RenderState.identityMatrix;
	}

	/**
	 * Any id that is not a GlyphId must be a GlyphName, or the cast fails.
	 */
	public final AffineMatrix getTransformFor(FontObject id) {
		int index;
		if (TypeUtil.isInstance(id, GlyphId.class))
			index = ((GlyphId) id).getIndex();
		else
			index = owner4.getGlyphIdByName(((GlyphName) id).getName());

		GraphicsState block = owner4.getDefaultBlock();

		if (owner4.getGlyphBlocks() != null && owner4.getGlyphBlocks().length != 0) {
			// The block byte is read unsigned. With three blocks, byte 2 picks block 2, while byte
			// 7 keeps the default block.
			byte bfl = owner4.getMetrics().getBlockIndexes().getByte(index);
			if ((bfl & 0xff) < owner4.getGlyphBlocks().length) {
				block = owner4.getGlyphBlocks()[(bfl & 0xff)];
			}
		}

		 // A glyph's own block matrix is combined with the default one when both exist; if only
		 // the block matrix exists, it is used alone.
		 if (block != owner4.getDefaultBlock() && block.getTransform().fontMatrix != null) {
             if (owner4.getDefaultBlock().getTransform().fontMatrix != null)
                 return block.getTransform().fontMatrix.multiply(owner4.getDefaultBlock().getTransform().fontMatrix);
             else
                 return block.getTransform().fontMatrix;
         }

		if (owner4.getDefaultBlock().getTransform().fontMatrix != null) {
			return owner4.getDefaultBlock().getTransform().fontMatrix;
		}
		return RenderState.identityMatrix;
	}

	@Override
	public long getLength()
	{
		// Zero marks the value as not yet computed, so the first caller builds it under the lock.
		// Example: for an A of 0.001, the inverse passed on is 1000.
		if (this.cachedInverseScale == 0) {
			synchronized (this.scaleLock) {
				if (this.cachedInverseScale == 0) {
					this.cachedInverseScale = TypeUtil.scaleToLong(1.0 / getFontData().getA(), 14);
				}
			}
		}
		return this.cachedInverseScale;
	}

	@Override
	public double measure(FontObject id)
	{
		double width = super.measure(id);
		// A zero width from the base metrics falls back to the glyph's own width, if the glyph
		// exists.
		if (width == 0) {
			Element3 glyph = owner4.getGlyph(id);
			if (glyph != null)
				return glyph.getWidth();
		}

		return width;
	}

	@Override
	public int indexOf(FontObject id) {
		GlyphId g1 = TypeUtil.cast(id, GlyphId.class);
		if (g1 != null)
			return IntUtils.identity(g1.getIndex());

		// Ids other than GlyphId use their hash code as the index.
		return id.hashCode();
	}

}

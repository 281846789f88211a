/*
 * Works out where a piece of content of a given raw size sits inside its box, and how large that
 * box ends up. The constructor copies the raw size and runs computeLayout once, so every getter
 * reflects that single pass. It first reads width and height constraints, taking the value and
 * falling back to the minimum. It then picks a target dimension per axis and either fits the size
 * to the constraints or keeps the raw size. Next it fills a missing dimension by aspect ratio,
 * clamps the box size, and derives an alignment offset for the placement rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.constraints.SizeConstraint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.DocumentSource;

public class ElementPositioner {
	private ConverterPolicy layoutContext;
	private DocumentSource containerBox;
	private Size2 rawSize;
	private Rectangle2 placement = new Rectangle2();
	private Size2 finalSize = new Size2(-1, -1);
	private boolean clipped;

	public ElementPositioner(final ConverterPolicy layoutContext, final DocumentSource containerBox,
			final Size2 rawSize) {
		this.rawSize = new Size2();
		this.layoutContext = layoutContext;
		this.containerBox = containerBox;
		rawSize.copyTo(this.rawSize);
		// Runs last because it reads the copied raw size and both context fields.
		this.computeLayout();
	}

	protected void computeLayout() {
		// -1 means no value, both here and in the clip sizes below.
		int heightConstraint = -1;
		int widthConstraint = -1;
		boolean hasConstraint = false;
		final Border border = this.layoutContext.getHeightConstraints().getValue(this.containerBox).getLength();
		if (border.getKind() != 9) {
			heightConstraint = border.toPixels(this.containerBox);
			hasConstraint = true;
		}
		final Border border2 = this.layoutContext.getHeightConstraints().getMaximum(this.containerBox).getLength();
		final Border border3 = this.layoutContext.getHeightConstraints().getMinimum(this.containerBox).getLength();
		// The minimum is used only when no explicit value gave a height.
		if (heightConstraint == -1 && border3.getKind() != 9) {
			heightConstraint = border3.toPixels(this.containerBox);
			hasConstraint = true;
		}
		final Border border4 = this.layoutContext.getWidthConstraints().getValue(this.containerBox).getLength();
		if (border4.getKind() != 9) {
			widthConstraint = border4.toPixels(this.containerBox);
			hasConstraint = true;
		}
		final Border border5 = this.layoutContext.getWidthConstraints().getMaximum(this.containerBox).getLength();
		final Border border6 = this.layoutContext.getWidthConstraints().getMinimum(this.containerBox).getLength();
		if (widthConstraint == -1 && border6.getKind() != 9) {
			widthConstraint = border6.toPixels(this.containerBox);
			hasConstraint = true;
		}
		int clipWidth = -1;
		int clipHeight = -1;
		Border border7;
		// The alternate width is taken only when it has a kind other than 9 and the height minimum
		// has kind 9; otherwise the plain width is used.
		if (this.layoutContext.getAlternateWidth().getKind() != 9 && border3.getKind() == 9) {
			border7 = this.layoutContext.getAlternateWidth();
		} else {
			border7 = this.layoutContext.getWidth();
		}
		if (border7.getKind() != 9) {
			switch (border7.getKind()) {
			case 125:
				// Kinds 125, 187 and 188 clip to the constraint always, only when the raw size is
				// larger, or only when it is smaller, respectively; any other kind is a direct
				// pixel size.
				if (widthConstraint != -1) {
					clipWidth = widthConstraint;
				}
				hasConstraint = true;
				break;
			case 187:
				if (widthConstraint != -1 && this.rawSize.getWidth() > widthConstraint) {
					clipWidth = widthConstraint;
				}
				hasConstraint = true;
				break;
			case 188:
				if (widthConstraint != -1 && this.rawSize.getWidth() < widthConstraint) {
					clipWidth = widthConstraint;
				}
				hasConstraint = true;
				break;
			default:
				clipWidth = border7.toPixels(this.containerBox);
				// A direct size clears hasConstraint even if earlier steps set it, so the raw size
				// path below is taken unless the height switch sets it again.
				hasConstraint = false;
				break;
			}
		}
		Border border8;
		if (this.layoutContext.getAlternateHeight().getKind() != 9 && border6.getKind() == 9) {
			border8 = this.layoutContext.getAlternateHeight();
		} else {
			border8 = this.layoutContext.getHeight();
		}
		if (border8.getKind() != 9) {
			switch (border8.getKind()) {
			case 125:
				if (heightConstraint != -1) {
					clipHeight = heightConstraint;
				}
				hasConstraint = true;
				break;
			case 187:
				if (heightConstraint != -1 && this.rawSize.getHeight() > heightConstraint) {
					clipHeight = heightConstraint;
				}
				hasConstraint = true;
				break;
			case 188:
				if (heightConstraint != -1 && this.rawSize.getHeight() < heightConstraint) {
					clipHeight = heightConstraint;
				}
				hasConstraint = true;
				break;
			default:
				clipHeight = border8.toPixels(this.containerBox);
				hasConstraint = false;
				break;
			}
		}
		final Size2 size2 = new Size2();
		if (hasConstraint) {
			this.fitToConstraints(this.rawSize.copy(), border2, border, border3, border5, border4, border6)
					.copyTo(size2);
		} else {
			this.rawSize.copyTo(size2);
			// Without constraints, only a maximum width smaller than the raw width forces a clip
			// width.
			if (border5.getKind() != 9 && this.rawSize.getWidth() > border5.toPixels(this.containerBox)) {
				clipWidth = border5.toPixels(this.containerBox);
			}
		}
		// Example: clip width 100, no clip height and a 200x100 size give 100x50.
		final Size2 copy = this.computeScaledSize(clipWidth, clipHeight, size2.copy()).copy();
		final int width = copy.getWidth();
		final int height = copy.getHeight();
		// When no width constraint was found, the box width is the scaled width clamped by the
		// width limits; the same applies to the height.
		if (widthConstraint == -1) {
			widthConstraint = this.clampSize(width, this.layoutContext.getWidthConstraints(), this.layoutContext.getWidth());
		}
		if (heightConstraint == -1) {
			heightConstraint = this.clampSize(height, this.layoutContext.getHeightConstraints(), this.layoutContext.getHeight());
		}
		this.clipped = false;
		final int horizontalOverflow = this.layoutContext.getHorizontalOverflow();
		final int verticalOverflow = this.layoutContext.getVerticalOverflow();
		// Overflow value 57 on either axis marks the result as clipped.
		if (horizontalOverflow == 57 || verticalOverflow == 57) {
			this.clipped = true;
		}
		final int horizontalOffset = this.getHorizontalOffset(widthConstraint, width);
		final int verticalOffset = this.getVerticalOffset(heightConstraint, height);
		this.finalSize = new Size2(widthConstraint, heightConstraint);
		// The placement keeps the scaled content size, offset inside the final box size.
		Rectangle2.fromBounds(new Rectangle3(horizontalOffset, verticalOffset, width, height)).copyTo(this.placement);
	}

	// Limits the value by the maximum and minimum of the given constraint.
	private int clampSize(int root, final SizeConstraint limitGetter, final Border fallback) {
		// The maximum is skipped when the fallback kind is 188, and the minimum when it is 187.
		// The minimum is applied last, so it wins on conflict: a root of 300 with max 200 and min
		// 250 gives 250.
		final boolean b = fallback.getKind() != 187;
		final boolean b2 = fallback.getKind() != 188;
		final Border maximum = limitGetter.getMaximum(this.containerBox).getLength();
		if (maximum.getKind() != 9) {
			final int maxValue = maximum.toPixels(this.containerBox);
			if (maxValue != -1 && b2) {
				root = MathHelper.min(root, maxValue);
			}
		}
		final Border minimum = limitGetter.getMinimum(this.containerBox).getLength();
		if (minimum.getKind() != 9) {
			final int minValue = minimum.toPixels(this.containerBox);
			if (minValue != -1 && b) {
				root = MathHelper.max(root, minValue);
			}
		}
		return root;
	}

	private Size2 fitToConstraints(final Size2 size, final Border boxMaxBoundY, final Border boxHeight,
			final Border boxMinBoundY, final Border boxMaxBoundX, final Border boxWidth,
			final Border boxMinBoundX) {
		// Both fields are overwritten in every branch below, so their starting values do not reach
		// the result.
		final Size2 size2 = new Size2(size.getHeight(), size.getWidth());
		final int clampSize = this.clampSize(size.getWidth(), this.layoutContext.getWidthConstraints(), this.layoutContext.getWidth());
		final int clampSize2 = this.clampSize(size.getHeight(), this.layoutContext.getHeightConstraints(), this.layoutContext.getHeight());
		final int fitMode = this.layoutContext.getFitMode();
		// With fit mode 154 and any of the six borders of kind 9, the smaller scale factor wins so
		// the aspect ratio is kept. For example, 200x100 clamped to 100x100 gives factors 0.5 and
		// 1.0, so the result is 100x50.
		if ((boxMaxBoundY.getKind() == 9 || boxHeight.getKind() == 9 || boxMinBoundY.getKind() == 9
				|| boxMaxBoundX.getKind() == 9 || boxWidth.getKind() == 9 || boxMinBoundX.getKind() == 9) && fitMode == 154) {
			final double n = (double) clampSize / size.getWidth();
			final double n2 = (double) clampSize2 / size.getHeight();
			if (n < n2) {
				size2.setWidth(clampSize);
				size2.setHeight(TypeHelper.convert(Double.valueOf(n * size.getHeight()), 14));
			} else if (n > n2) {
				size2.setWidth(TypeHelper.convert(Double.valueOf(n2 * size.getWidth()), 14));
				size2.setHeight(clampSize2);
			} else {
				size2.setWidth(clampSize);
				size2.setHeight(clampSize2);
			}
		} else {
			size2.setWidth(clampSize);
			size2.setHeight(clampSize2);
		}
		// The explicit min and max bounds are applied after the fit, minimum before maximum, so
		// the maximum wins on conflict.
		if (boxMinBoundX.getKind() != 9 && size2.getWidth() < boxMinBoundX.toPixels(this.containerBox)) {
			size2.setWidth(boxMinBoundX.toPixels(this.containerBox));
		}
		if (boxMaxBoundX.getKind() != 9 && size2.getWidth() > boxMaxBoundX.toPixels(this.containerBox)) {
			size2.setWidth(boxMaxBoundX.toPixels(this.containerBox));
		}
		if (boxMinBoundY.getKind() != 9 && size2.getHeight() < boxMinBoundY.toPixels(this.containerBox)) {
			size2.setHeight(boxMinBoundY.toPixels(this.containerBox));
		}
		if (boxMaxBoundY.getKind() != 9 && size2.getHeight() > boxMaxBoundY.toPixels(this.containerBox)) {
			size2.setHeight(boxMaxBoundY.toPixels(this.containerBox));
		}
		return size2;
	}

	// Fills in a missing width or height from the given size, keeping its aspect ratio.
	private Size2 computeScaledSize(final int n, final int n2, final Size2 size2) {
		// Given sizes start the result; -1 marks the side to derive.
		final Size2 size3 = new Size2(n, n2);
		if (n == -1 || n2 == -1) {
			if (n == -1 && n2 == -1) {
				size3.setWidth(size2.getWidth());
				size3.setHeight(size2.getHeight());
			} else if (n == -1) {
				if (size2.getHeight() == 0) {
					size3.setWidth(0);
				} else {
					// Example: a 200x100 source with height 50 gives width 200*50/100 = 100.
					size3.setWidth(TypeHelper.convert(Double.valueOf((double) size2.getWidth() * n2 / size2.getHeight()), 14));
				}
			} else if (n2 == -1) {
				if (size2.getWidth() == 0) {
					size3.setHeight(0);
				} else {
					size3.setHeight(TypeHelper.convert(Double.valueOf((double) size2.getHeight() * n / size2.getWidth()), 14));
				}
			} else if (size2.getWidth() == 0 || size2.getHeight() == 0) {
				size3.setWidth(0);
				size3.setHeight(0);
			} else {
				// When both sides are given, only the side with the larger factor is reduced.
				// Example: 100x100 against 200x100 gives factors 0.5 and 1.0, so the height
				// becomes 50 and the result is 100x50.
				final double n3 = (double) n / size2.getWidth();
				final double n4 = (double) n2 / size2.getHeight();
				if (n3 < n4) {
					size3.setHeight(TypeHelper.convert(Double.valueOf(n3 * size2.getHeight()), 14));
				} else if (n3 > n4) {
					size3.setWidth(TypeHelper.convert(Double.valueOf(n4 * size2.getWidth()), 14));
				}
			}
		}
		return size3;
	}

	/**
	 * Alignments 23 and 251 split the leftover width evenly using integer division, so container
	 * 100 and content 40 give 30. Alignment 120 puts the content at the far edge, giving 60. Every
	 * other alignment gives 0. The offset goes negative when the content is wider than the
	 * container.
	 */
	public int getHorizontalOffset(int containerWidth, final int n) {
		int n2 = 0;
		switch (this.layoutContext.getHorizontalAlignment()) {
		case 23:
		case 251:
			containerWidth -= n;
			n2 = containerWidth / 2;
			break;
		case 120:
			n2 = containerWidth - n;
			break;
		default:
			break;
		}
		return n2;
	}

	/**
	 * Alignment 3 gives containerHeight minus content height, and 23 gives half the leftover
	 * height; any other alignment gives 0.
	 */
	public int getVerticalOffset(int containerHeight, final int n) {
		int n2 = 0;
		switch (this.layoutContext.getVerticalAlignment()) {
		case 3:
			n2 = containerHeight - n;
			break;
		case 23:
			containerHeight -= n;
			n2 = containerHeight / 2;
			break;
		default:
			break;
		}
		return n2;
	}

	public Rectangle2 getPlacement() {
		return this.placement;
	}

	public Size2 getFinalSize() {
		return this.finalSize;
	}

	public Size2 getRawSize() {
		return this.rawSize;
	}

	public boolean isClipped() {
		return this.clipped;
	}
}

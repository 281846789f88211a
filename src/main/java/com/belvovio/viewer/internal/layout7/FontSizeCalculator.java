/*
 * Turns percentage attributes on cells into absolute values by scaling a base size. The base is a
 * document-wide size read in beginAt, a section default read in readDefaultFontSize, or the cell's
 * own attribute 190. visitCell applies five source/target attribute pairs and then possibly a
 * negative adjustment, so the bases must be read before cells are visited.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.MathUtil;

final class FontSizeCalculator extends NodeVisitor3 {
	private int defaultFontSize = 12;
	private int baseFontSize;

	@Override
	public final int beginAt(Document2 doc2) {
		this.baseFontSize = FontSizeCalculator.readBaseFontSize(doc2);
		return 0;
	}

	private static int readBaseFontSize(Document2 doc2) {

		FormattedNode node;
		int n2 = ((node = doc2.getContent().getFormattedNode(0, false)) != null ? (Integer) node.getAttribute(190, true)
				: (Integer) AttributeMap.getDefault(190)).intValue();
		// Halved with integer division: 24 gives 12 and 23 gives 11.
		return ArchiveUtil.roundToInt((double) n2) / 2;

	}

	@Override
	public final int readDefaultFontSize(ColumnNode2 cCSection) {
		// Size mode 0 uses 12; any other mode takes the section's own font size.
		this.defaultFontSize = cCSection.getSettings().getSizeMode() == 0 ? ArchiveUtil.roundToInt(12.0)
				: cCSection.getSettings().getFontSize();
		return 0;
	}

	@Override
	public final int visitCell(Cell cc) {
		this.applyFontAdjustment(cc, 1205, 1200);
		this.applyFontAdjustment(cc, 1225, 1220);
		this.applyFontAdjustment(cc, 1155, 1150);
		boolean flag = this.applyFontAdjustment(cc, 1165, 1160);
		boolean flag2 = this.applyFontAdjustment(cc, 1175, 1170);
		if (flag2 || flag) {
			FontSizeCalculator.applyNegativeAdjust(cc.getAttributes(), (Integer) cc.getAttribute(1170));
		}
		return 0;
	}

	private boolean applyFontAdjustment(Cell cc, int n, int n2) {
		PageBreakBox pageBreakBox = cc.getAttributes();
		Object obj = pageBreakBox.get(n);

		// For kind 1, sources 1205 and 1225 leave an existing target untouched. A null or zero
		// percentage changes nothing and returns false.
		if (pageBreakBox.getKind() == 1 && (n == 1205 && pageBreakBox.get(1200) != null
				|| n == 1225 && pageBreakBox.get(1220) != null)) {
			return false;

		}
		if (obj == null) {
			return false;
		}

		int n3;
		if ((n3 = ((Integer) obj).intValue()) == 0) {
			return false;
		}


		int n4 = 0;
		switch (n) {
			case 1155:
			case 1165: {
				n4 = this.baseFontSize;
				break;
			}
			case 1175: {
				// The base is the cell's attribute 190 times ten, replaced by the first
				// Formattable child's value. For example, 24 at 50 percent gives round(0.5 * 240)
				// = 120.
				n4 = (Integer) NodeHelper
						.getAttributeOrDefault(cc, 190, 0);
				n4 *= 10;
				for (Object node2 : cc.createNodeList(0, false)) {
					Formattable formattable;
					if ((formattable = ArchiveUtil.castOrNull((node2), Formattable.class)) == null) {
						continue;
					}

					n4 = (Integer) NodeHelper
							.getAttributeOrDefault(formattable, 190, 0);
					n4 *= 10;
					break;
				}

				pageBreakBox.setValue(n2, (int) MathUtil.round((double) n3 / 100.0 * (double) n4));
				return true;
			}
			case 1205:
			case 1225: {
				n4 = this.defaultFontSize;
				break;
			}
		}

		// Example: 150 percent with a default size of 12 sets the target to 18.
		pageBreakBox.setValue(n2, (int) MathUtil.round((double) n3 / 100.0 * (double) n4));

		return true;
	}

	private static void applyNegativeAdjust(PageBreakBox pageBreakBox, int n) {

		// Only negative values act: 1160 becomes the base value (or 0 when 1165 is effectively 0)
		// minus n, so n = -30 with 1165 at 0 gives 30.
		if (n < 0) {
			int n2 = (Integer) pageBreakBox.getEffective(1165) != 0 ? 1 : 0;
			int n3 = n2 != 0 ? pageBreakBox.getBaseValue() : 0;
			pageBreakBox.setValue(1160, n3 -= n);
		}
	}
}

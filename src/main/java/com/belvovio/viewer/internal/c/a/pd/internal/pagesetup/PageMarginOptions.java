/*
 * Collects CSS margin values for the first, left and right page selectors into three overlays and
 * later folds them into the page setup of the shared rendering options. applyMargin picks the
 * overlay by selector name and converts each value to an absolute length, resolving percentages
 * against a fallback page that the subclass supplies. A subclass's resolveMargins or
 * resolveMarginLengths then writes the overlays into page margins, using mergeAutoMargins to fill
 * only auto sides or applyMarginLengths to overwrite sides. Each finishes through
 * applyFirstPageMargins or ensureFirstPage respectively.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagesetup;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Margin;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

public abstract class PageMarginOptions
{
	/**
	 * Indexes 0, 1 and 2 select the first, left and right overlays in applyMargin.
	 */
	private static final NameIndex sideKeys = new NameIndex("first", "left", "right");
	
	protected RenderingOptions options;
	private PageMargins firstMargins;
	private PageMargins leftMargins;
	private PageMargins rightMargins;

	protected PageMarginOptions(RenderingOptions options)
	{
		this.options = options;
		this.setFirstMargins(new PageMargins());
		this.setLeftMargins(new PageMargins());
		this.setRightMargins(new PageMargins());
	}

	public PageMargins getFirstMargins()
	{
		return firstMargins;
	}

	private void setFirstMargins(PageMargins value)
	{
		firstMargins = value;
	}

	public PageMargins getLeftMargins()
	{
		return leftMargins;
	}

	private void setLeftMargins(PageMargins value)
	{
		leftMargins = value;
	}

	public PageMargins getRightMargins()
	{
		return rightMargins;
	}

	private void setRightMargins(PageMargins value)
	{
		rightMargins = value;
	}

	public abstract RenderingOptions resolveMargins();

	public abstract RenderingOptions resolveMarginLengths();

	protected abstract Page getRightFallbackPage();

	protected abstract Page getLeftFallbackPage();

	public void applyMargin(PropertyId propertyId, CSSPrimitiveValue value, String name)
	{
		// An index outside 0 to 2 matches no case, so the value is dropped.
		switch (sideKeys.indexOf(name))
		{
		case 0:
			Page firstPage = options.getPageSetup().getFirstPage();

			// Before any first page exists, first-page percentages resolve against the subclass's
			// right fallback page.
			if (firstPage == null)
			{
				firstPage = getRightFallbackPage();
			}

			applyMarginValue(propertyId, value, getFirstMargins(), firstPage);

			break;
		case 1:
			applyMarginValue(propertyId, value, getLeftMargins(), getLeftFallbackPage());

			break;
		case 2:
			applyMarginValue(propertyId, value, getRightMargins(), getRightFallbackPage());

			break;
		}
	}

	private void applyMarginValue(
			PropertyId propertyId,
			CSSPrimitiveValue value,
			PageMargins margins, 
			Page page)
	{
		// The overlay is enabled before the property check, so an id matching none of the four
		// cases still marks it enabled while leaving its sides unchanged.
		margins.setEnabled(true);

		switch (propertyId.getValue())
		{
		case 161:
			margins.setLeft(toLengthWithPage(value, page, true));
			
			break;
		case 162:
			margins.setTop(toLengthWithPage(value, page, false));
			
			break;
		case 163:
			margins.setRight(toLengthWithPage(value, page, false));
			
			break;
		case 164:
			margins.setBottom(toLengthWithPage(value, page, true));
			
			break;
		}
	}

	private Length toLengthWithPage(
			CSSPrimitiveValue value, 
			Page page, 
			boolean isHeight)
	{
		Length length = null;
		
		// Primitive type 2 is read as a percentage of the page's height or width in points, chosen
		// by isHeight; for example, 10 against an 842 pt height gives k = 0.1 and a length of 84.2
		// pt.
		if (value.getPrimitiveType() == 2)
		{
			float k = value.getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE) / 100.f;
			float pt = isHeight
				? page.getSize().getHeight().getValue(UnitType.PT)
				: page.getSize().getWidth().getValue(UnitType.PT);

			length = Unit.fromPoints(k * pt);
		}
		else
		{
			length = toLength(value);
		}

		return length;
	}

	private Length toLength(CSSPrimitiveValue value)
	{
		float floatValue = value.getFloatValue(value.getPrimitiveType());

		switch (value.getPrimitiveType())
		{
		case CSSPrimitiveValue.CSS_PT:
			return Unit.fromPoints(floatValue);
		case CSSPrimitiveValue.CSS_IN:
			return Unit.fromInches(floatValue);
		case CSSPrimitiveValue.CSS_CM:
			return Unit.fromCentimeters(floatValue);
		case CSSPrimitiveValue.CSS_MM:
			return Unit.fromMillimeters(floatValue);
		case CSSPrimitiveValue.CSS_PX:
			return Unit.fromPixels(floatValue);
		// Every other primitive type is read as pixels.
		default:
			return Unit.fromPixels(floatValue);
		}
	}

	/**
	 * Only sides that are still auto take the overlay's length, and a null overlay side leaves the
	 * margin unchanged; the margin is modified in place and returned. Margin left pairs with
	 * overlay top, top with bottom, right with right and bottom with left, and applyMarginLengths
	 * and ensureFirstPage use the same pairing.
	 */
	protected Margin mergeAutoMargins(Margin margin, PageMargins overlay)
	{
		margin.setLeft(pickAutoLength(margin.getLeft(), overlay.getTop()));
		margin.setTop(pickAutoLength(margin.getTop(), overlay.getBottom()));
		margin.setRight(pickAutoLength(margin.getRight(), overlay.getRight()));
		margin.setBottom(pickAutoLength(margin.getBottom(), overlay.getLeft()));

		return margin;
	}

	protected LengthOrAuto pickAutoLength(LengthOrAuto marginLength, Length pageLength)
	{
		if (pageLength != null && marginLength.isAuto())
		{
			return LengthOrAuto.to_LengthOrAuto(pageLength);
		}

		return marginLength;
	}

	/**
	 * Compares the left and right overlays side by side; the subclass resolve methods use the
	 * result to decide whether one shared page is enough.
	 */
	protected boolean areMarginsEqual()
	{
		return Length.op_Equality(getLeftMargins().getLeft(), getRightMargins().getLeft())
				&& Length.op_Equality(getLeftMargins().getBottom(), getRightMargins().getBottom())
				&& Length.op_Equality(getLeftMargins().getTop(), getRightMargins().getTop())
				&& Length.op_Equality(getLeftMargins().getRight(), getRightMargins().getRight());
	}

	/**
	 * Unlike mergeAutoMargins, this overwrites the length of every side whose overlay value is
	 * non-null, auto or not, directly on the margin's existing side objects.
	 */
	protected Margin applyMarginLengths(Margin margin, PageMargins overlay)
	{
		if (overlay.getTop() != null)
		{
			margin.getLeft().setLength(overlay.getTop());
		}

		if (overlay.getRight() != null)
		{
			margin.getRight().setLength(overlay.getRight());
		}

		if (overlay.getBottom() != null)
		{
			margin.getTop().setLength(overlay.getBottom());
		}

		if (overlay.getLeft() != null)
		{
			margin.getBottom().setLength(overlay.getLeft());
		}

		return margin;
	}

	protected RenderingOptions applyFirstPageMargins()
	{
		// A first-page overlay is ignored here when the setup has no first page.
		if (options.getPageSetup().getFirstPage() != null && getFirstMargins().isEnabled())
		{
			this.mergeAutoMargins(options.getPageSetup().getFirstPage().getMargin(), getFirstMargins());
		}

		return options;
	}

	protected RenderingOptions ensureFirstPage()
	{
		if (getFirstMargins().isEnabled())
		{
			// Without a first page, one is created from the any-page, or from the right page when
			// there is no any-page, but only if some overlay side differs from that page's margin;
			// otherwise the fallback already matches and nothing is added.
			if (options.getPageSetup().getFirstPage() == null)
			{
				Page fallbackPage = options.getPageSetup().getAnyPage();

				if (fallbackPage == null)
				{
					fallbackPage = options.getPageSetup().getRightPage();
				}

				Page fallback = fallbackPage;

				if (Length.op_Inequality(getFirstMargins().getRight(), fallback.getMargin().getRight().getLength())
						|| Length.op_Inequality(getFirstMargins().getTop(), fallback.getMargin().getLeft().getLength())
						|| Length.op_Inequality(getFirstMargins().getBottom(), fallback.getMargin().getTop().getLength())
						|| Length.op_Inequality(getFirstMargins().getLeft(), fallback.getMargin().getBottom().getLength()))
				{
					// The fallback's margin and size are cloned so that the new first page shares
					// no objects with it.
					Margin firstMargins = fallback.getMargin().deepClone();
					firstMargins = applyMarginLengths(firstMargins, getFirstMargins());
					options.getPageSetup().setFirstPage(new Page(fallback.getSize().deepClone(), firstMargins));
				}
			}
			else
			{
				applyMarginLengths(options.getPageSetup().getFirstPage().getMargin(), getFirstMargins());
			}
		}

		return options;
	}
}

/*
 * Resolves the collected @page margin overlays for documents with separate left and right pages,
 * writing them into the page setup held by the rendering options. Both fallback pages are the
 * setup's any-page, so percentage values for left and right overlays are resolved against its
 * size. When the left and right overlays match on every side, the shared any-page margin is
 * updated in place. Otherwise distinct left and right pages are built and stored, and the
 * first-page overlay is then handled by the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagesetup;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Margin;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;

public class LeftRightPageOptions extends PageMarginOptions
{
	
	public LeftRightPageOptions(RenderingOptions options)
	{
		super(options);
	}

	@Override
	protected Page getRightFallbackPage()
	{
		return options.getPageSetup().getAnyPage();
	}

	@Override
	protected Page getLeftFallbackPage()
	{
		return options.getPageSetup().getAnyPage();
	}

	@Override
	public RenderingOptions resolveMargins()
	{
		if (getLeftMargins().isEnabled() || getRightMargins().isEnabled())
		{
			if (areMarginsEqual())
			{
				mergeAutoMargins(options.getPageSetup().getAnyPage().getMargin(), getRightMargins());
			}
			else
			{
				// The left margin is a deep clone because the right one is the any-page's own
				// margin object, which the merge below changes in place; sharing it would carry
				// right-side values into the left page.
				Margin leftMargin = options.getPageSetup().getAnyPage().getMargin().deepClone();
				Margin rightMargin = options.getPageSetup().getAnyPage().getMargin();
				
				if (getLeftMargins().isEnabled())
				{
					leftMargin = mergeAutoMargins(leftMargin, getLeftMargins());
				}
				
				if (getRightMargins().isEnabled())
				{
					rightMargin = mergeAutoMargins(rightMargin, getRightMargins());
				}
				
				// The left page reuses the any-page size object, while the right page gets its own
				// clone.
				options.getPageSetup().setLeftRightPage(
					new Page(options.getPageSetup().getAnyPage().getSize(), leftMargin),
					new Page(options.getPageSetup().getAnyPage().getSize().deepClone(), rightMargin));
			}
		}

		return applyFirstPageMargins();
	}

	@Override
	public RenderingOptions resolveMarginLengths()
	{
		if (getLeftMargins().isEnabled() || getRightMargins().isEnabled())
		{
			if (areMarginsEqual())
			{
				applyMarginLengths(options.getPageSetup().getAnyPage().getMargin(), getRightMargins());
			}
			else
			{
				Margin leftMargin = options.getPageSetup().getAnyPage().getMargin().deepClone();
				Margin rightMargin = options.getPageSetup().getAnyPage().getMargin();
				
				if (getLeftMargins().isEnabled())
				{
					leftMargin = applyMarginLengths(leftMargin, getLeftMargins());
				}
				
				if (getRightMargins().isEnabled())
				{
					rightMargin = applyMarginLengths(rightMargin, getRightMargins());
				}
				
				options.getPageSetup().setLeftRightPage(
					new Page(options.getPageSetup().getAnyPage().getSize(), leftMargin),
					new Page(options.getPageSetup().getAnyPage().getSize().deepClone(), rightMargin));
			}
		}

		return ensureFirstPage();
	}
}

package com.belvovio.viewer.internal.c.a.pd.internal.graphics;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

/**
 Page layout option keys and values, together with the built-in page sizes and page margins.
 
 <para>Key (name) | Valid Values</para>
 
 <para>{@link #orientationKey} : Portrait, Landscape</para>
 
 <para>{@link #viewingOrientationKey} : Portrait, Landscape, Best Fit</para>
 
 <para>{@link #pageSizeKey} : International, A3, A4, A5, A6, Letter, Legal, Executive, Ledger</para>
 
 <para>{@link #pageMarginsKey} : Zero, Small, Medium, Large</para>
 
 <para>{@link #fitToPage}</para>
 
 <para>{@link #backgroundColorKey} : Transparent, Background</para>
*/
public class PageLayout 
{
		
	/**
	 The key of the base orientation of the rendered output, either portrait (height is larger than width)
	 or landscape (width is larger than height).
	*/
	public static final String orientationKey = "Orientation";
	
	/**
	 The key of the expected viewing orientation of the rendered output, either portrait, landscape
	 or 'Best Fit'.
	*/
	public static final String viewingOrientationKey = "ViewingOrientation";

	/**
	 The portrait orientation  (i.e. height is larger than width).
	*/
	public static final String portrait = "Portrait";
	
	/**
	 The landscape orientation  (i.e. width is larger than height).
	*/
	public static final String landscape = "Landscape";
		
	/**
	 The best fit of the orientation for display.
	*/
	public static final String bestFit = "Best Fit";
	
	/**
	 The key of the paper size to use.
	*/
	public static final String pageSizeKey = "PageSize";
	
	/**
	The international page size.
	*/
	public static final String international = "International";

	/**
	The A3 page size.
	*/
	public static final String a3 = "A3";

	/**
	The A4 page size.
	*/
	public static final String a4 = "A4";

	/**
	The A5 page size.
	*/
	public static final String a5 = "A5";

	/**
	The A6 page size.
	*/
	public static final String a6 = "A6";

	/**
	The letter page size.
	*/
	public static final String letter = "Letter";

	/**
	The legal page size.
	*/
	public static final String legal = "Legal";

	/**
	The executive page size.
	*/
	public static final String executive = "Executive";
	
	/**
	The ledger page size.
	*/
	public static final String ledger = "Ledger";
	/**
	 * Portrait width and height of each built-in page size, keyed by the exact, case-sensitive
	 * page size name; an unknown name has no entry.
	 */
	private static final Map<String, Dimension> pageSizes = new HashMap<String, Dimension>();
	static
	{
		// Every entry is narrower than it is tall. For example, A4 is 595 by 842, and
		// getPageDimensions(a4, landscape) gives 842 by 595.
		pageSizes.put(international, new Dimension(595, 791));
		pageSizes.put(a3, new Dimension(842, 1191));
		pageSizes.put(a4, new Dimension(595, 842));
		pageSizes.put(a5, new Dimension(420, 595));
		pageSizes.put(a6, new Dimension(298, 420));
		pageSizes.put(letter, new Dimension(612, 791));
		pageSizes.put(legal, new Dimension(612, 1009));
		pageSizes.put(executive, new Dimension(539, 720));
		pageSizes.put(ledger, new Dimension(791, 1225));
	}

	/**
	 The key of the margins size to use.
	*/
	public static final String pageMarginsKey = "PageMargins";
	
	/**
	 No or zero page margins.
	*/
	public static final String zero = "Zero";
	
	/**
	 Small page margins (<em>20</em> on each side).
	*/
	public static final String small = "Small";
	
	/**
	 Medium page margins (<em>30</em> on each side).
	*/
	public static final String medium = "Medium";
	
	/**
	 Large page margins (<em>40</em> on each side).
	*/
	public static final String large = "Large";
	/**
	 * Every built-in margin set is equal on all four sides, so rotating it with applyOrientation
	 * gives the same values.
	 */
	private static final Map<String, Insets> pageMargins = new HashMap<String, Insets>();
	static
	{
		pageMargins.put(PageLayout.zero, new Insets(0, 0, 0, 0));
		pageMargins.put(PageLayout.small, new Insets(20, 20, 20, 20));
		pageMargins.put(PageLayout.medium, new Insets(30, 30, 30, 30));
		pageMargins.put(PageLayout.large, new Insets(40, 40, 40, 40));
	}

	/**
	 The key of the option that scales content to fit the specified {@link #pageSizeKey}.
	*/
	public static final String fitToPage = "FitToPage";
	
	/**
	The special value that may be used for the {@link #backgroundColorKey} property
	in order to disable the background color.
	*/
	public static final String transparent = "Transparent";

	/**
	 The key of the background color that should be used for the page.
	*/
	public static final String backgroundColorKey = "BackgroundColor";

	/**
	The value to use for the {@link #backgroundColorKey} property to have the
	 background set automatically.
	*/
	public static final String background = "Background";

	/** 
	 Gets all built-in orientation names.
	 
	
	 @return An array of orientation names.
	*/
	public static final String[] orientationNames()
	{
	// Best Fit is a viewing orientation only and is not listed here. A new array is built on each
	// call.
	return new String[]{ portrait, landscape};
	}
	
	/**
	 * Only static members; never instantiated.
	 */
	private PageLayout()
	{
	}
	/** 
	 Gets all built-in page size names.
	 
	 @return The built-in page size names.
	*/
	public static final String[] pageSizeNames()
	{
		// The listing order differs from the table order. A new array is built on each call, so
		// callers may change it.
		return new String[]
		{
			international,
			a4,
			letter,
			a3,
			legal,
			a5,
			a6,
			executive,
			ledger
		};
	}
	
	/** 
	 Gets the portrait dimensions of a page given a page size name.
	 
	
	 @return A {@link Dimension} object containing the page dimensions.
	 @param pageSizeName The page size name.
	*/
	public static final Dimension getPageDimensions(String pageSizeName)
	{
		return getPageDimensions(pageSizeName, portrait);
	}
	
	/** 
	 Gets the dimensions of a page given a page size name and orientation.
	 
	
	 @return A {@link Dimension} object containing the page dimensions.
	 @param pageSizeName The page size name.
	 @param orientationName The orientation name.
	*/
	public static final Dimension getPageDimensions(String pageSizeName, String orientationName)
	{
		// An unknown or null size name gives null. With portrait that null is returned; with any
		// other orientation it throws NullPointerException. For portrait the table's own Dimension
		// is returned, so changing it changes every later lookup.
		Dimension rv = pageSizes.get(pageSizeName);
		// Every value other than "Portrait", including "Best Fit" and unknown strings, swaps width
		// and height. A null orientation throws NullPointerException.
		if (orientationName.equals(PageLayout.portrait))
		{
			return rv;
		}
		else
		{
			// A new Dimension is built so the shared table entry keeps its portrait values.
			return new Dimension(rv.height, rv.width);
		}
	}
	
	/** 
	 Applies an orientation to a dimensions.
	 
	
	 @return A {@link Dimension} object containing the oriented page dimensions.
	 @param size The base unoriented dimensions.
	 @param orientationName The orientation name.
	*/
	public static final Dimension applyOrientation(Dimension size, String orientationName)
	{
		// Same rule as getPageDimensions: only the exact "Portrait" string keeps the size, and
		// that case returns the caller's own instance.
		if (orientationName.equals(PageLayout.portrait))
			return size;
		else
			return new Dimension(size.height, size.width);
	}
	
	/** 
	 Returns the insets for a given page margins option.
	 
	
	 @return The insets for the given page margins option.
	 @param pageMarginName The page margins option.
	*/
	public static final Insets getPageMargins(String pageMarginName)
	{
		// Returns null for an unknown name, otherwise the table's shared Insets instance.
		return pageMargins.get(pageMarginName);
	}
	
	/** 
	 Applies an orientation to insets.
	 
	
	 @return An {@link Insets} object containing the oriented page margins.
	 @param insets The base unoriented insets.
	 @param orientationName The orientation name.
	 <remarks>For any orientation other than portrait the margins are rotated.</remarks>
	*/
	public static final Insets applyOrientation(Insets insets, String orientationName)
	{
		if (orientationName.equals(PageLayout.portrait))
		{
			return insets;
		}
		else
		{
			// The Insets constructor order is top, left, bottom, right, so this turns the margins
			// a quarter turn. For example, top 1, left 2, bottom 3, right 4 becomes top 2, left 3,
			// bottom 4, right 1.
			return new Insets(insets.left, insets.bottom, insets.right, insets.top);
		}
	}
}

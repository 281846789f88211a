package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/** 
 * Page location before or after the block is indicated by a "break". 
 */
public final class PageBreak extends EnumHelper {
	static {
		// Auto holds 0, so a zero value lets pages break automatically. Always, 1, forces a break,
		// and Avoid, 2, avoids one where possible.
		register(new SimpleEnumInfo(PageBreak.class, Integer.class) {
			{
				/**
				 * Page is broken automatically.
				 */
				addConstant("Auto", 0L);

				/**
				 * Always page is broken.
				 */
				addConstant("Always", 1L);

				/**
				 * Page isn't broken if possible.
				 */
				addConstant("Avoid", 2L);

				/**
				 * Left page is broken.
				 */
				addConstant("Left", 3L);

				/**
				 * Right page is broken.
				 */
				addConstant("Right", 4L);
			}
		});
	}

	/**
	 * Initializes a new instance of the {@link PageBreak} class.
	 */
	private PageBreak() {
	}
}

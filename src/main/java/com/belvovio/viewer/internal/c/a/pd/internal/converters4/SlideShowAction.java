/*
 * Maps between the names of slide show jump actions and the codes 0 to 7: toValue parses a name
 * through a NameIndex lookup and toName prints a code, and both throw lh on anything unknown.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics3.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.lh;

public class SlideShowAction extends EnumHelper {
	public static final int NoJump = 0;
	public static final int NextPage = 1;
	public static final int PreviousPage = 2;
	public static final int FirstPage = 3;
	public static final int LastPage = 4;
	public static final int LastSlideViewed = 5;
	public static final int EndShow = 6;
	public static final int PageNum = 7;
	/**
	 * Each name's position equals its constant, so a new action means appending its name here,
	 * adding a constant with the next number and adding a case to both switches.
	 */
	private static final NameIndex names = new NameIndex("NOJUMP", "NEXTPAGE", "PREVIOUSPAGE", "FIRSTPAGE", "LASTPAGE", "LASTSLIDEVIEWED", "ENDSHOW", "PAGENUM");

	@Override
	protected int toValue(String sValue) {
		// The input passes through l10l.ly and is then looked up by position; for example
		// "PAGENUM" sits at position 7 and returns PageNum, which is 7.
		switch (names.indexOf(l10l.ly(sValue))) {
			case 0: {
				return NoJump;
			}
			case 1: {
				return NextPage;
			}
			case 2: {
				return PreviousPage;
			}
			case 3: {
				return FirstPage;
			}
			case 4: {
				return LastPage;
			}
			case 5: {
				return LastSlideViewed;
			}
			case 6: {
				return EndShow;
			}
			case 7: {
				return PageNum;
			}
			default: {
				throw new lh();
			}

		}
	}

	@Override
	protected String toName(int eValue) {
		// The returned names use mixed case, not the uppercase keys in names, so a name printed
		// here is not the same string as the key it came from.
		switch (eValue) {
			case NoJump: {
				return "NoJump";
			}
			case NextPage: {
				return "NextPage";
			}
			case PreviousPage: {
				return "PreviousPage";
			}
			case FirstPage: {
				return "FirstPage";
			}
			case LastPage: {
				return "LastPage";
			}
			case LastSlideViewed: {
				return "LastSlideViewed";
			}
			case EndShow: {
				return "EndShow";
			}
			case PageNum: {
				return "PageNum";
			}
			default: {
				throw new lh();
			}

		}
	}
}

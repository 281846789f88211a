package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/*
 * <p>Specifies whether a member is invisible, visible, or only its
 * contents are visible.</p>
 */
public final class Visibility  extends EnumBase {
	/*
	 * <p>The designated member is invisible.</p>
	 */
	public static final int HIDDEN = 0;
	/*
	 * <p>The designated member is visible (as opposed to invisible).</p>
	 */
	public static final int VISIBLE = 1;
	/*
	 * <p>Only the contents of the designated member are visible.</p>
	 */
	public static final int CONTENT = 2;
	static {
		// Each name is paired with its int constant so EnumBase can convert between them; keep
		// these lines in step with the constants above.
		EnumBase.register(new EnumBuilder(Visibility.class, Integer.class) { {
				addValue("Hidden", HIDDEN); 
				addValue("Visible", VISIBLE);
				addValue("Content", CONTENT);
			}});
	}
}

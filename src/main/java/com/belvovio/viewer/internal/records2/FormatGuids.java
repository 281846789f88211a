/*
 * Two fixed GUID constants, parsed once when the class loads and shared by every caller.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;

public class FormatGuids {

	public static final Guid3 guidFirst = new Guid3("BDE316E7-2665-4511-A4C4-8D4D0B7A9EAC");
	public static final Guid3 guidSecond = new Guid3("71FBA722-0F79-4A0B-BB13-899256426B24");
}

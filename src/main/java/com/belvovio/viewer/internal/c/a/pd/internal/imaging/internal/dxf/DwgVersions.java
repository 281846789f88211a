/*
 * Lists the known version codes in order and maps each one to its release label. isKnownVersion
 * tests a code against that list, and getReleaseNames joins the labels in list order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class DwgVersions
{
	/**
	 * The order here sets the order used by getReleaseNames. Every code added here needs a
	 * RELEASE_NAMES entry, because getReleaseNames looks one up for each code.
	 */
	public static ItemList<String> VERSION_CODES = new ItemList<String>();
	public static Dictionary2<String, String> RELEASE_NAMES =
		new Dictionary2<String, String>() ;
	static
	{
		VERSION_CODES.addItem("AC1009");
		VERSION_CODES.addItem("AC1012");
		VERSION_CODES.addItem("AC1014");
		VERSION_CODES.addItem("AC1015");
		VERSION_CODES.addItem("AC1018");
		VERSION_CODES.addItem("AC1021");
		VERSION_CODES.addItem("AC1024");
		VERSION_CODES.addItem("AC1027");
		VERSION_CODES.addItem("AC1032");

		RELEASE_NAMES.addItem("AC1009", "R11/R12");
		RELEASE_NAMES.addItem("AC1012", "R13");
		RELEASE_NAMES.addItem("AC1014", "R14");
		RELEASE_NAMES.addItem("AC1015", "R2000");
		RELEASE_NAMES.addItem("AC1018", "R2004");
		RELEASE_NAMES.addItem("AC1021", "R2007");
		RELEASE_NAMES.addItem("AC1024", "R2010");
		RELEASE_NAMES.addItem("AC1027", "R2013/R2014/R2015/R2016/R2017");
		RELEASE_NAMES.addItem("AC1032", "R2018/R2019/R2020");
	}

	/**
	 * Checks for an exact match against VERSION_CODES; the input is not normalized first.
	 */
	public static boolean isKnownVersion(String version)
	{
		return VERSION_CODES.containsItem(version);
	}

	/**
	 * Appends "/" after each label, then cuts the last character. For example, the first two codes
	 * build "R11/R12/R13/", which becomes "R11/R12/R13". Labels that already contain "/" are
	 * joined the same way.
	 */
	public static String getReleaseNames()
	{
		String value = StringUtils.EMPTY;
		for (int i = 0; i < VERSION_CODES.size(); i++)
		{
			value = StringUtils.concat(value, StringUtils.concat(new String[] {RELEASE_NAMES.get_Item(VERSION_CODES.get_Item(i)), "/"}));
		}
		// drop the trailing separator
		return StringUtils.substring(value, 0, value.length() - 1);
	}

	private DwgVersions()
	{
	}
}

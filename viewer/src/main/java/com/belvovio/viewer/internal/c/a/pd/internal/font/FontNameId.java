/*
 * Lists name record ids as enum constants whose ordinals, 0 to 24, are the ids shown beside them.
 * Reordering or inserting constants changes every id after that point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public enum FontNameId
{
	CopyrightNotice,//0
	FontFamily,//1
	FontSubfamily,//2
	UniqueFontId,//3
	FullName,//4
	Version,//5
	PostScriptName,//6
	TrademarkNotice,//7
	ManufacturerName,//8
	DesignerName,//9
	Description,//10
	URLVendor,//11
	URLDesigner,//12
	LicenseDescription,//13
	LicenseInfoUrl,//14
	PreferredFamily,//15
	PreferredSubfamily,//16
	CompatibleFull,//17
	SampleText,//18
	PostScriptCID,//19
	WwsFamilyName,//20
	WwsSubfamilyName,//21
	LightBackground,//22
	DarkBackground,//23
	VariationsPostScriptNamePrefix;//24

    /**
     * Returns its own copy, so a caller changing it does not affect later calls.
     */
    public static FontNameId[] copyValues() {
        return values().clone();
    }

	public static FontNameId fromName(String value) {
        // Names are matched exactly; an unknown name throws IllegalArgumentException.
        return Enum.valueOf(FontNameId.class, value);
    }

    /**
     * True only for 0 to 24; 25 and -1 give false.
     */
    static boolean isValidOrdinal(int value) {
        FontNameId[] items = copyValues();
        for(FontNameId item : items) {
            if (item.ordinal() == value)
                return true;
        }
        return false;
    }
}

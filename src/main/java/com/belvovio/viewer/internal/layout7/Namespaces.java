/*
 * Holds twelve namespace URIs in a static array that is filled once when the class loads, and
 * hands them out through fixed-index getters. Three entries come from an OoxmlNamespaces2
 * instance; the rest are SpreadsheetML and spreadsheet-drawing literals.
 */
package com.belvovio.viewer.internal.layout7;

final class Namespaces
{
	private static String[] namespaces;

	static
	{
		int count = 12;
		int capacity = 12;
		// Size 12 matches the getters for indexes 0 to 11; initNamespaces assigns every slot, so a
		// getter returns null only if an OoxmlNamespaces2 call does.
		namespaces = new String[12];
		initNamespaces();
	}

	static String getNamespace0(){ return namespaces[0]; }
	static String getNamespace1(){ return namespaces[1]; }
	static String getNamespace2(){ return namespaces[2]; }
	static String getNamespace3(){ return namespaces[3]; }
	static String getNamespace4(){ return namespaces[4]; }
	static String getNamespace5(){ return namespaces[5]; }
	static String getNamespace6(){ return namespaces[6]; }
	static String getNamespace7(){ return namespaces[7]; }
	static String getNamespace8(){ return namespaces[8]; }
	static String getNamespace9(){ return namespaces[9]; }
	static String getNamespace10(){ return namespaces[10]; }
	static String getNamespace11() {return namespaces[11]; }

	private static void initNamespaces()
	{
		// Built only to supply slots 0, 10 and 11.
		OoxmlNamespaces2 ns = new OoxmlNamespaces2(false);
		namespaces[0] = ns.relationshipsUri();
		namespaces[1] = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
		namespaces[2] = "http://schemas.microsoft.com/office/spreadsheetml/2010/11/main";
		namespaces[3] = "http://schemas.microsoft.com/office/spreadsheetml/2015/02/main";
		namespaces[4] = "http://schemas.microsoft.com/office/spreadsheetml/2014/revision";
		namespaces[5] = "http://schemas.microsoft.com/office/spreadsheetml/2015/revision2";
		namespaces[6] = "http://schemas.microsoft.com/office/spreadsheetml/2016/revision6";
		namespaces[7] = "http://schemas.microsoft.com/office/spreadsheetml/2016/revision10";
		namespaces[8] = "http://schemas.microsoft.com/office/spreadsheetml/2009/9/ac";
		// Slots are independent, so filling 11 before 9 and 10 does not change the result.
		namespaces[11] = ns.markupCompatibilityUri();
		namespaces[9] = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
		namespaces[10] = ns.drawingMainUri();
	}
}

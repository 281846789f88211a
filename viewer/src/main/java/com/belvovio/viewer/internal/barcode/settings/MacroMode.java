/*
 * DataMatrix macro modes with int codes 0, 5 and 6; copyValues returns a cloned values array.
 */
package com.belvovio.viewer.internal.barcode.settings;

/*
 * 	The macro modes for DataMatrix barcode.
 */
public enum MacroMode {
	NONE(0), MACRO_05(5), MACRO_06(6);

	private int value;
	
	public static MacroMode[] copyValues() {
        return (MacroMode[])MacroMode.values().clone();
    }

	private MacroMode(int value) {
		this.value = value;
	}
}

/*
 * Maps a type number to a fixed list of integer ids: types 1, 4, 6, 7 and 8 each have their own
 * list, and any other number throws ArgumentException2. Each list is built once as a static field
 * by wrapping an int array with BaseArray and adapting it through IndexedListAdapter. As a result,
 * every call for a given type returns the same list object.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.ItemCollection;

class PageTypeRegistry {
	/**
	 * Each list wraps its int array once, at class initialisation, and getIdSetByType hands out
	 * this same instance on every call.
	 */
	private final static IndexedListAdapter<Integer> idsType1 = new IndexedListAdapter<Integer>(BaseArray.asGenericList(BaseArray.wrap(new int[] {
		205521019, 205521020, 205521021, 205521062, 205521063, 205521064, 205521065, 205521066, 205521067,
		205521068 })));

	private final static IndexedListAdapter<Integer> idsType4 = new IndexedListAdapter<Integer>(BaseArray.asGenericList(BaseArray.wrap(new int[] {
		205521003, 205521004, 205521005, 205521006, 205521007, 205521086, 205521087, 205521088, 205521089,
		205521090 })));

	private final static IndexedListAdapter<Integer> unusedIds = new IndexedListAdapter<Integer>(BaseArray.asGenericList(BaseArray.wrap(new int[] {
		205521023, 205521024, 205521025, 205521026, 205521027, 205521028, 205521029, 205521030, 205521031,
		205521022, 205521091, 205521092, 205521093, 205521094, 205521095, 205521096, 205521097, 205521098,
		205521099, 205521100 })));

	private final static IndexedListAdapter<Integer> idsType6 = new IndexedListAdapter<Integer>(BaseArray.asGenericList(BaseArray.wrap(new int[] {
		205521008, 205521009, 205521010, 205521011, 205521012, 205521101, 205521102, 205521103, 205521104,
		205521105, 205521106, 205521107, 205521108, 205521109, 205521110, 205521111, 205521112, 205521113,
		205521114, 205521115 })));

	private final static IndexedListAdapter<Integer> idsType7 = new IndexedListAdapter<Integer>(BaseArray.asGenericList(BaseArray.wrap(new int[] {
		205520998, 205520999, 205521000, 205521001, 205521002, 205521116, 205521117, 205521118, 205521119,
		205521120 })));

	private final static IndexedListAdapter<Integer> idsType8 = new IndexedListAdapter<Integer>(BaseArray.asGenericList(BaseArray.wrap(new int[] {
		205520904, 205520905, 205520926, 205520927, 205520928, 205520993, 205520994, 205520995, 205520996,
		205520997, 205521121, 205521122, 205521123, 205521124, 205521125, 205521126, 205521127, 205521128,
		205521129, 205521130, 205521131, 205521132, 205521133, 205521134, 205521135, 205521136, 205521137,
		205521138, 205521139, 205521140 })));

	/**
	 * Only 1, 4, 6, 7 and 8 have cases, and each case returns at once, so the order of the cases
	 * has no effect. Any other value, including 0 and negatives, reaches the default branch.
	 */
	public static ItemCollection<Integer> getIdSetByType(int i) {
        switch (i) {
            case 1:
                return idsType1;
            case 4:
                return idsType4;
            case 8:
                return idsType8;
            case 6:
                return idsType6;
            case 7:
                return idsType7;
			default:
                // The message joins a string decoded from the byte table with i formatted through
                // EnumFormatter as a PaintFill value, so the rejected number appears in the
                // exception text.
                throw new ArgumentException2(StringHelper.concatStrings(new String[] { StringDecoder.decode(new byte[] {
					(byte) 166, 41,
					(byte) 255,
					(byte) 191,
					(byte) 255,
					62,
					116,
					(byte) 193,
					1,
					(byte) 130,
					79,
					77,
					(byte) 132,
					30,
					(byte) 131,
					(byte) 177,
					(byte) 215,
					(byte) 225,
					(byte) 231,
					(byte) 191,
					(byte) 159,
					35,
					(byte) 206,
					(byte) 190,
					(byte) 255,
					62,
					55,
					(byte) 143,
					68 }),
					EnumFormatter.formatEnum(PaintFill.class, i) }));
        }
    }
}

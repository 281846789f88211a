/*
 * Defines a fixed TemplateMap layout in the constructor. It stores five FontKeys for 35 with byte
 * values 2, 4, 8, 16 and 32, and registers sizes and offsets by key. It also registers primary
 * rules that pair a field number with one or two FontKey tests. ContentRenderer installs a new
 * instance on each render and passes its offset 162 to the border rules.
 */
package com.belvovio.viewer.internal.layout6;

class PropertyTable extends TemplateMap
{
	/**
	 * Assigned once, through setEntries, when the table is constructed.
	 */
	private FontKey[] entries;

	PropertyTable()
	{
		this.setEntries(new FontKey[] {
			new FontKey(35, (byte) 2),
			new FontKey(35, (byte) 4),
			new FontKey(35, (byte) 8),
			new FontKey(35, (byte) 16),
			new FontKey(35, (byte) 32) });
		putSize(205520923, 0);
		putSize(205520896, 4);
		putOffset(153, 8);
		putOffset(154, 10);
		putSize(205520915, 12);
		putSize(205521168, 14);
		putOffset(155, 16);
		putSize(205520953, 20);
		putSize(205520954, 24);
		putSize(205520902, 28);
		putSize(205520903, 36);
		putSize(205520900, 44);
		putSize(205520909, 52);
		putSize(205520910, 60);
		putSize(205520911, 68);
		putSize(205520912, 76);
		putSize(205520914, 84);
		putSize(205520918, 92);
		putSize(205520934, 100);
		putSize(205520935, 108);
		putSize(205520936, 116);
		putSize(205520922, 124);
		putSize(205520907, 132);
		putSize(205520908, 140);
		putSize(205520913, 148);
		putSize(205520917, 156);
		putSize(205520943, 164);
		putSize(205520944, 172);
		putSize(205520945, 180);
		putSize(205520897, 1);
		putSize(205520898, 3);
		putSize(205520899, 4);
		putSize(205520906, 5);
		putSize(205520931, 6);
		putSize(205521148, 7);
		putSize(205521195, 8);
		putSize(205521207, 9);
		putSize(205521034, 123);
		putSize(205520916, 124);
		putOffset(156, 135);
		putOffset(157, 140);
		putOffset(158, 141);
		putOffset(159, 142);
		putSize(205521238, 144);
		putSize(205521239, 145);
		putOffset(160, 146);
		putOffset(161, 147);
		putSize(205521622, 726);
		// This is the offset ContentRenderer hands to CellBorderRules.applyFromIterator.
		putOffset(162, 1048578000);
		putOffset(191, 1);
		// Rules 170 and 171 each list two FontKeys, and every other rule lists one.
		putPrimaryRules(163, new FontKey[] { new FontKey(0, (byte) 4) });
		putPrimaryRules(164, new FontKey[] { new FontKey(13, (byte) 8) });
		putPrimaryRules(165, new FontKey[] { new FontKey(13, (byte) 32) });
		putPrimaryRules(166, new FontKey[] { new FontKey(9, (byte) 2) });
		// (byte) -96 and (byte) -128 are the signed forms of values above 127, because Java bytes
		// are signed.
		putPrimaryRules(167, new FontKey[] { new FontKey(9, (byte) -96) });
		putPrimaryRules(168, new FontKey[] { new FontKey(8, (byte) 32) });
		putPrimaryRules(169, new FontKey[] { new FontKey(9, (byte) 16) });
		putPrimaryRules(170, new FontKey[] { new FontKey(9, (byte) 4),
				new FontKey(33, (byte) 64) });
		putPrimaryRules(175, new FontKey[] { new FontKey(14, (byte) 8) });
		putPrimaryRules(176, new FontKey[] { new FontKey(13, (byte) -128) });
		putPrimaryRules(177, new FontKey[] { new FontKey(13, (byte) 64) });
		putPrimaryRules(178, new FontKey[] { new FontKey(14, (byte) 1) });
		putPrimaryRules(179, new FontKey[] { new FontKey(14, (byte) 2) });
		putPrimaryRules(180, new FontKey[] { new FontKey(14, (byte) 4) });
		putPrimaryRules(171, new FontKey[] { new FontKey(9, (byte) 8),
				new FontKey(33, (byte) 32) });
		putPrimaryRules(172, new FontKey[] { new FontKey(35, (byte) 64) });
		putPrimaryRules(173, new FontKey[] { new FontKey(35, (byte) -128) });
		putPrimaryRules(174, new FontKey[] { new FontKey(36, (byte) 1) });
		putOffset(192, 4);
	}

	final void setEntries(FontKey[] value)
	{
		this.entries = value;
	}
}

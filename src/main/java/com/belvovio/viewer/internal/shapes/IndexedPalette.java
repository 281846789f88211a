/*
 * Provides a fixed palette of 56 colours looked up by indices 1 to 56. Each instance builds its
 * table once at construction from colorByIndex. getPage then serves entries from that table, and
 * any index outside the range gets the empty colour. Table entries are stored as packed integers
 * and unpacked by fromBgr.
 */
package com.belvovio.viewer.internal.shapes;

class IndexedPalette implements PageProvider
{

	/**
	 * Slot i holds colorByIndex(i + 1), so getPage(index) reads slot index - 1.
	 */
	private ArgbColor[] colors = createColors();

	private static ArgbColor[] createColors()
	{
		ArgbColor[] result = new ArgbColor[56];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = colorByIndex(i + 1);
		}
		return result;
	}

	@Override
	public ArgbColor getPage(int index)
	{
		// Index 0, negative indices and indices above 56 all return the empty colour instead of
		// throwing.
		if(index >= 1 && index <= 56)
		{
			return colors[index - 1];
		}
		return ArgbColor.empty();
	}

	static ArgbColor colorByIndex(int color)
	{
		if(color >= 1 && color <= 56)
		{
			// The switch is keyed on color + 7, so valid colours 1 to 56 reach cases 8 to 63. For
			// example, index 1 selects case 8 and index 56 selects case 63.
			switch(color + 7)
			{
				case 0:
					return fromBgr(0);
				case 1:
					return fromBgr(16777215);
				case 2:
					return fromBgr(255);
				case 3:
					return fromBgr(65280);
				case 4:
					return fromBgr(16711680);
				case 5:
					return fromBgr(65535);
				case 6:
					return fromBgr(16711935);
				case 7:
					return fromBgr(16776960);
				case 8:
					return fromBgr(0);
				case 9:
					return fromBgr(16777215);
				case 10:
					return fromBgr(255);
				case 11:
					return fromBgr(65280);
				case 12:
					return fromBgr(16711680);
				case 13:
					return fromBgr(65535);
				case 14:
					return fromBgr(16711935);
				case 15:
					return fromBgr(16776960);
				case 16:
					return fromBgr(128);
				case 17:
					return fromBgr(32768);
				case 18:
					return fromBgr(8388608);
				case 19:
					return fromBgr(32896);
				case 20:
					return fromBgr(8388736);
				case 21:
					return fromBgr(8421376);
				case 22:
					return fromBgr(12632256);
				case 23:
					return fromBgr(8421504);
				case 24:
					return fromBgr(16751001);
				case 25:
					return fromBgr(6697881);
				case 26:
					return fromBgr(13434879);
				case 27:
					return fromBgr(16777164);
				case 28:
					return fromBgr(6684774);
				case 29:
					return fromBgr(8421631);
				case 30:
					return fromBgr(13395456);
				case 31:
					return fromBgr(16764108);
				case 32:
					return fromBgr(8388608);
				case 33:
					return fromBgr(16711935);
				case 34:
					return fromBgr(65535);
				case 35:
					return fromBgr(16776960);
				case 36:
					return fromBgr(8388736);
				case 37:
					return fromBgr(128);
				case 38:
					return fromBgr(8421376);
				case 39:
					return fromBgr(16711680);
				case 40:
					return fromBgr(16763904);
				case 41:
					return fromBgr(16777164);
				case 42:
					return fromBgr(13434828);
				case 43:
					return fromBgr(10092543);
				case 44:
					return fromBgr(16764057);
				case 45:
					return fromBgr(13408767);
				case 46:
					return fromBgr(16751052);
				case 47:
					return fromBgr(10079487);
				case 48:
					return fromBgr(16737843);
				case 49:
					return fromBgr(13421619);
				case 50:
					return fromBgr(52377);
				case 51:
					return fromBgr(52479);
				case 52:
					return fromBgr(39423);
				case 53:
					return fromBgr(26367);
				case 54:
					return fromBgr(10053222);
				case 55:
					return fromBgr(9868950);
				case 56:
					return fromBgr(6697728);
				case 57:
					return fromBgr(6723891);
				case 58:
					return fromBgr(13056);
				case 59:
					return fromBgr(13107);
				case 60:
					return fromBgr(13209);
				case 61:
					return fromBgr(6697881);
				case 62:
					return fromBgr(10040115);
				case 63:
					return fromBgr(3355443);
				default:
					return ArgbColor.empty();
			}
		}
		return ArgbColor.empty();
	}

	// the low byte holds red, the next green, the next blue
	private static ArgbColor fromBgr(int i)
	{
		// Example: 0x123456 unpacks to red 0x56, green 0x34 and blue 0x12.
		return ArgbColor.fromRgb(i & 0xff, (i & 0xff00) >> 8, (i & 0xff0000) >> 16);
	}
}

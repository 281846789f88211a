package com.belvovio.viewer.internal.crypto.internal;

final class SymbolEncodingMap extends Section
{

	/**
	 * Class initialization runs the static block first, so every instance gets the filled, shared
	 * map.
	 */
	public SymbolEncodingMap()
	{
		super(symbolMap);
	}

	private static CodeMap symbolMap;

	static
	{
		symbolMap = new CodeMap();
		symbolMap.map(0xf0b7, 0x2022); // bullet
		symbolMap.map(0x00, 0x20); // space
		symbolMap.map(0x22c3, 0x222a); // n-ary union to union
		symbolMap.map(0x22c5, 0x2219); // dot operator to bullet operator
	}
}

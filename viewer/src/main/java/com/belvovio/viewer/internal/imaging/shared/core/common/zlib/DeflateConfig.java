/*
 * Maps a compression level to a fixed preset of five integer parameters, taken from a static table
 * indexed by level.
 */
package com.belvovio.viewer.internal.imaging.shared.core.common.zlib;

public class DeflateConfig
{
	public int goodLength;
	public int maxLazy;
	public int niceLength;
	public int maxChain;
	public int strategy;

	private DeflateConfig(int goodLength, int maxLazy, int niceLength, int maxChain, int strategy)
	{
		this.goodLength = goodLength;
		this.maxLazy = maxLazy;
		this.niceLength = niceLength;
		this.maxChain = maxChain;
		this.strategy = strategy;
	}

	/**
	 * Only levels 0 to 9 are valid; any other value throws ArrayIndexOutOfBoundsException. The
	 * shared instance is returned, so writes to its public fields affect every later caller.
	 */
	public static DeflateConfig ofLevel(int level)
	{
		return configs[level];
	}

	/**
	 * Entry n is the preset for level n; for example, ofLevel(9) yields 32, 258, 258, 4096 and 2.
	 */
	public static final DeflateConfig[] configs = {
			new DeflateConfig(0, 0, 0, 0, 0),
			new DeflateConfig(4, 4, 8, 4, 1),
			new DeflateConfig(4, 5, 16, 8, 1),
			new DeflateConfig(4, 6, 32, 32, 1),
			new DeflateConfig(4, 4, 16, 16, 2),
			new DeflateConfig(8, 16, 32, 32, 2),
			new DeflateConfig(8, 16, 128, 128, 2),
			new DeflateConfig(8, 32, 128, 256, 2),
			new DeflateConfig(32, 128, 258, 1024, 2),
			new DeflateConfig(32, 258, 258, 4096, 2) };
}

/*
 * Holds the fixed tuning table for deflate levels 0 to 9, with one immutable entry per level and
 * its strategy: level 0 stores, 1–3 use the fast strategy and 4–9 the slow one.
 * CompressionStrategy defines the integer strategy codes and registers display names for them with
 * EnumBase.
 */
package com.belvovio.viewer.internal.deflate;

import com.belvovio.viewer.internal.sync.EnumBase;

public class DeflateConfig {
	private final int function;
	public int getFunction() {
		return function;
	}

	private final int goodLength;
	public int getGoodLength() {
		return goodLength;
	}

	private final int maxChain;
	public int getMaxChain() {
		return maxChain;
	}

	private final int maxLazy;
	public int getMaxLazy() {
		return maxLazy;
	}
	
	private final int niceLength;
	public int getNiceLength() {
		return niceLength;
	}

	/**
	 * The argument order (goodLength, maxLazy, niceLength, maxChain, function) differs from the
	 * field order, and each table row below reads in that order; level 9, for example, has
	 * maxChain 4096.
	 */
	private DeflateConfig(int goodLength, int maxLazy, int niceLength, int maxChain, int function) {
		this.goodLength = goodLength; this.maxLazy = maxLazy; this.niceLength = niceLength; this.maxChain = maxChain; this.function = function;
	}
	
	private static final DeflateConfig[] CONFIGS = new DeflateConfig[] { 
		new DeflateConfig(0, 0, 0, 0, CompressionStrategy.STORE), // 0: store only
		new DeflateConfig(4, 4, 8, 4, CompressionStrategy.FAST), // 1
		new DeflateConfig(4, 5, 16, 8, CompressionStrategy.FAST), // 2 
		new DeflateConfig(4, 6, 32, 32, CompressionStrategy.FAST), // 3 
		
		new DeflateConfig(4, 4, 16, 16, CompressionStrategy.SLOW),	// 4
		new DeflateConfig(8, 16, 32, 32, CompressionStrategy.SLOW), // 5 
		new DeflateConfig(8, 16, 128, 128, CompressionStrategy.SLOW), // 6 
		new DeflateConfig(8, 32, 128, 256, CompressionStrategy.SLOW), // 7 
		new DeflateConfig(32, 128, 258, 1024, CompressionStrategy.SLOW), // 8 
		new DeflateConfig(32, 258, 258, 4096, CompressionStrategy.SLOW) // 9
	};

	/**
	 * The level indexes the array directly, so only 0 to 9 are valid; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static DeflateConfig getConfig(int level) {
		return CONFIGS[level];
	}

	/**
	 * Represents compression strategy.
	 * 
	 * Indicates the compression strategy to use.
	 */
	public static final class CompressionStrategy extends EnumBase {
		/**
		 * Defines the store strategy.
		 */
		public static final int STORE = 0;

		/**
		 * Defines the fast strategy.
		 */
		public static final int FAST = 1;

		/**
		 * Defines the slow strategy.
		 */
		public static final int SLOW = 2;

		private CompressionStrategy() {
		}

		/**                                 
		 * Contains information about enumeration members.
		 */
		private static final class StrategyNames extends PlainEnumInfo {

			StrategyNames() {
				super(CompressionStrategy.class, Integer.class);
				// These names map to the same values as the STORE, FAST and SLOW constants.
				addConstant("Store", 0L);
				addConstant("Fast", 1L);
				addConstant("Slow", 2L);
			}
		}

		static {
			register(new StrategyNames());
		}
	}
}

package com.belvovio.viewer.internal.arithmetic;

import com.belvovio.viewer.internal.core.engine.model3d.fileformats.u3d.bitstream.IContextManager;

	/**
	 * FrequencyModel class
	 */
	public class FrequencyModel implements IContextManager
	{
	    // Number of contexts
	    private final int numContexts = 0x400;

	    // Frequencies
	    private int[][] frequencies;

	    // Cumulative counts of symbols
	    private int[][] cumulativeCounts;

	    /**
	     * Constructor
	     */
	    public FrequencyModel()
	    {
	        // Allocating frequencies
	        frequencies = new int[numContexts][];
	        // Per-context arrays stay null until addSymbol first sees the context. A null context
	        // reads as holding only the escape symbol.
	        cumulativeCounts = new int[numContexts][];
	    }

	    /**
	     * Add new symbol to current context
	     * @param ctxNo current context
	     * @param symbol Symbol
	     */
	    @Override
	    public final void addSymbol(long ctxNo, long symbol)
	    {
	        // Context 0 and contexts from 0x400 up use fixed tables and are never updated; symbols
	        // of 65535 and up are ignored.
	        if ((ctxNo & 0xFFFFFFFFL) >= numContexts || (ctxNo & 0xFFFFFFFFL) == 0 || (symbol & 0xFFFFFFFFL) >= ((1 << 16) - 1))
	        {
	            return;
	        }

	        // Increasing symbol frequency in given context
	        int[] cumCounts = this.cumulativeCounts[(int)ctxNo];
	        int[] freqs = this.frequencies[(int)ctxNo];

	        // If symbol more than current count of symbols in context or cumulative counts and frequencies not defined
	        if (cumCounts == null || cumCounts.length <= (symbol & 0xFFFFFFFFL))
	        {
	            // Grows to 32 entries past the symbol, so symbol 5 gives 37. Old counts are copied
	            // into the new arrays.
	            int newSize = (int) (((symbol & 0xFFFFFFFFL) + 32) & 0xFFFFFFFFL);
	            cumCounts = new int[newSize];
	            freqs = new int[newSize];
	            if (cumCounts != null && freqs != null)
	            {
	                if (this.cumulativeCounts[(int)ctxNo] == null)
	                {
	                    this.cumulativeCounts[(int)ctxNo] = cumCounts;
	                    // A new context starts with only the escape symbol 0, with frequency 1 and
	                    // total 1.
	                    this.cumulativeCounts[(int)ctxNo][0] = 1;
	                    this.frequencies[(int)ctxNo] = freqs;
	                    this.frequencies[(int)ctxNo][0] = 1;
	                }
	                else
	                {
	                    System.arraycopy(this.cumulativeCounts[(int)ctxNo], 0, cumCounts, 0, this.cumulativeCounts[(int)ctxNo].length);
	                    System.arraycopy(this.frequencies[(int)ctxNo], 0, freqs, 0, this.frequencies[(int)ctxNo].length);
	                }
	            }

	            this.cumulativeCounts[(int)ctxNo] = cumCounts;
	            this.frequencies[(int)ctxNo] = freqs;
	        }

	        // cumCounts[i] is the sum of freqs[i..end], so cumCounts[0] is the context total. Once
	        // it reaches 8191, all frequencies are halved, rounding down, and the sums rebuilt; a
	        // frequency of 1 falls to 0, so that symbol must be escaped again.
	        if ((cumCounts[0] & 65535) >= (((1 << 16) - 1) >> 3))
	        {
	            // Halve frequencies and rebuild cumulative counts
	            long countOfLessThanCumCount = 0;
	            int countSymb = cumCounts.length;
	            for (int i = countSymb - 1; i >= 0; i--)
	            {
	                freqs[i] = ((freqs[i] & 65535) >> 1) & 65535;
	                countOfLessThanCumCount = ((countOfLessThanCumCount & 65535) + (freqs[i] & 65535)) & 65535;
	                cumCounts[i] = (int)countOfLessThanCumCount;
	            }

	            // Keeps the escape symbol's frequency above zero after halving.
	            freqs[0]++;
	            cumCounts[0]++;
	        }

	        freqs[(int)symbol]++;

	        // Increase cumulative counts as well
	        for (int i = 0; i <= (symbol & 0xFFFFFFFFL); i++)
	        {
	            // Every suffix sum that includes symbol grows by one, which keeps cumCounts[0]
	            // equal to the total.
	            cumCounts[i]++;
	        }
	    }

	    /**
	     * Returns the frequency of the given symbol in current context (ctxNo)
	     * @param ctxNo current context
	     * @param c Symbol
	     * @return Symbol frequency
	     */
	    @Override
	    public final long getSymbolFrequency(long ctxNo, long c)
	    {
	        // If contexts not using
	        if ((ctxNo & 0xFFFFFFFFL) >= numContexts | (ctxNo & 0xFFFFFFFFL) == 0)
	        {
	            // Untracked contexts are flat: every symbol has frequency 1.
	            return 1;
	        }

	        long result = 0;

	        // Return frequency for given symbol
	        if (this.frequencies[(int)ctxNo] != null && (c & 0xFFFFFFFFL) < this.frequencies[(int)ctxNo].length)
	        {
	            result = (this.frequencies[(int)ctxNo][(int)c] & 65535);
	        }
	        else if ((c & 0xFFFFFFFFL) == 0)
	        {
	            // In an unseen context or past the array, the frequency is 0, except for the
	            // escape symbol.
	            result = 1;
	        }

	        return result;
	    }

	    /**
	     * Returns cumulative frequency of the given symbol in current context
	     * @param ctxNo current context
	     * @param c Symbol
	     * @return Symbol's cumulative frequency
	     */
	    @Override
	    public final long getCumulativeSymbolFrequency(long ctxNo, long c)
	    {
	        long result = ((c & 0xFFFFFFFFL) - 1) & 0xFFFFFFFFL;

	        // If contexts not using
	        if ((ctxNo & 0xFFFFFFFFL) >= numContexts | (ctxNo & 0xFFFFFFFFL) == 0)
	        {
	            // Flat contexts place symbol c at c - 1, matching the encoder's symbol + 1 shift.
	            return result;
	        }

	        result = 0;
	        if (this.cumulativeCounts[(int)ctxNo] != null)
	        {
	            if ((c & 0xFFFFFFFFL) < this.cumulativeCounts[(int)ctxNo].length)
	            {
	                // The total minus the suffix sum from c is the combined frequency of all
	                // symbols below c.
	                result = ((this.cumulativeCounts[(int)ctxNo][0] & 65535) - (this.cumulativeCounts[(int)ctxNo][(int)c] & 65535)) & 0xFFFFFFFFL;
	            }
	            else
	            {
	                result = (this.cumulativeCounts[(int)ctxNo][0] & 65535);
	            }
	        }

	        return result;
	    }

	    /**
	     * Returns total frequency of current context
	     * @param ctxNo current context
	     * @return Total sum of frequencies of all symbols in given context
	     */
	    @Override
	    public final long getTotalSymbolFrequency(long ctxNo)
	    {
	        // Contexts not kept by the model
	        if ((ctxNo & 0xFFFFFFFFL) >= numContexts | (ctxNo & 0xFFFFFFFFL) == 0)
	        {
	            if (ctxNo == 0)
	            {
	                // Context 0 is a flat table of 256 byte values. Contexts above 0x400 have
	                // ctxNo - 0x400 equal symbols, so 0x410 gives 16; 0x400 itself gives 1.
	                return (1 << 8);
	            }
	            else if ((ctxNo & 0xFFFFFFFFL) > numContexts)
	            {
	                return ((ctxNo & 0xFFFFFFFFL) - numContexts) & 0xFFFFFFFFL;
	            }

	            return 1;
	        }

	        long result = 1;
	        if (this.cumulativeCounts[(int)ctxNo] != null)
	        {
	            result = (this.cumulativeCounts[(int)ctxNo][0] & 65535);
	        }

	        return result;
	    }

	    /**
	     * Returns symbol for current cumulative frequency in given context
	     * @param ctxNo current context
	     * @param freq Cumulative frequency
	     * @return Symbol in given context for given cumulative frequency freq
	     */
	    @Override
	    public final long getSymbolFromFrequency(long ctxNo, long freq)
	    {
	        // If contexts not using, the symbol is the frequency plus one
	        if ((ctxNo & 0xFFFFFFFFL) >= numContexts | (ctxNo & 0xFFFFFFFFL) == 0)
	        {
	            return ((freq & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL;
	        }

	        long result = 0;

	        // Scans linearly for the last symbol whose cumulative frequency is at or below freq. A
	        // freq of 0, or one above the total, returns 0.
	        if (this.cumulativeCounts[(int)ctxNo] != null && (freq & 0xFFFFFFFFL) != 0 && (this.cumulativeCounts[(int)ctxNo][0] & 65535) >= (freq & 0xFFFFFFFFL))
	        {
	            result = 0;
	            for (long i = 0; (i & 0xFFFFFFFFL) < this.cumulativeCounts[(int)ctxNo].length; i++)
	            {
	                if ((getCumulativeSymbolFrequency(ctxNo, i) & 0xFFFFFFFFL) <= (freq & 0xFFFFFFFFL))
	                {
	                    result = i;
	                }
	                else
	                {
	                    break;
	                }
	            }
	        }

	        return result;
	    }
	}

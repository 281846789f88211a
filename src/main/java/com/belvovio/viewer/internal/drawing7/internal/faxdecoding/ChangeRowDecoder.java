/*
 * Decodes one row against a reference row, which is given as run lengths from the previous row.
 * decodeRow looks up mode codes and then does one of three things: it passes over reference runs,
 * reads two explicit runs through readRunCode, or places a change relative to the reference
 * through applyVertical. Each of these pushes runs into the shared sink. setReferenceChanges
 * resets every cursor and must be called before each row. Any failure sets codingPosition to
 * width, so the row loop ends.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxdecoding;

import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.ReadResult;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.Symbol;
import com.belvovio.viewer.internal.c.a.ps.internal.faxtables.FaxTables;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;

class ChangeRowDecoder extends StripDecoder
{
	private final int width;
	
	private int[] referenceChanges;
	/**
	 * referencePosition is the sum of the entries before referenceIndex, that is, the reference
	 * column reached so far. codingPosition is the column reached in the row being decoded.
	 */
	private int referenceIndex;
	private int referencePosition;
	private int codingPosition;
	
	public ChangeRowDecoder(RunSink sink, int width, StripReader2 reader, ImageLoadOptions options)
	{
		super(reader, sink, options);
		this.width = width;
	}
	
	public final void setReferenceChanges(int[] value)
	{
		referenceChanges = value;
		referenceIndex = 0;
		referencePosition = 0;
		codingPosition = 0;
	}
	
	
	public final void decodeRow()
	{
		if (referenceChanges == null)
		{
			fail("Cannot perform 2d decoding. Missing changes from previous row.");
			codingPosition = width;
			return;
		}
		
		while (codingPosition < width)
		{
			// Seven bits select the mode code, but only getLevel() bits are then consumed.
			ReadResult readResult = reader.readBits(7, true).copy();
			if (readResult.status == 2)
			{
				// A nonzero extra replaces the configured recovery mode.
				if (readResult.extra != 0)
				{
					recover(readResult.extra, readResult.message);
				}
				else
				{
					fail(readResult.message);
				}
				
				codingPosition = width;
				return;
			}
			
			int code = readResult.value;
			
			Symbol symbol = Symbol.fromArray(FaxTables.getModeCodes(), code);
			reader.consumeBits(symbol.getLevel() & 0xFF);
			switch (symbol.getKind())
			{
				case 1:
				{
					// Example: with reference {10, 5, 20, 0} at position 0, referencePosition
					// moves to 15 and a run up to it is emitted, without calling advance.
					if (referenceIndex + 1 >= referenceChanges.length)
					{
						fail("Cannot do pass. There is no more changes exist.");
						codingPosition = width;
						break;
					}
					
					referencePosition += referenceChanges[referenceIndex++];
					referencePosition += referenceChanges[referenceIndex++];
					int run = referencePosition - codingPosition;
					getSink().advanceRun(run);
					codingPosition += run;
					break;
				}
				case 2:
				{
					// The 12-bit and 13-bit codes are read in the order given by the sink phase.
					// Afterwards, reference pairs that end at or before codingPosition are
					// skipped.
					int bitsA = 13;
					int bitsB = 12;
					if (getSink().getPhase() == 0)
					{
						bitsA = 12;
						bitsB = 13;
					}
					
					if (readRunCode(bitsA) && readRunCode(bitsB))
					{
						while (referenceIndex < referenceChanges.length - 1 &&
							referencePosition + referenceChanges[referenceIndex] <= codingPosition)
						{
							referencePosition += referenceChanges[referenceIndex++];
							referencePosition += referenceChanges[referenceIndex++];
						}
					}
					
					break;
				}
				case 3:
				{
					applyVertical(0);
					break;
				}
				case 4:
				{
					applyVertical(symbol.getIndex());
					break;
				}
				case 5:
				{
					applyVertical(-symbol.getIndex());
					break;
				}
				// Fills the rest of the row with one run, if any columns remain.
				case 12:
				{
					int rest = width - codingPosition;
					
					if (rest > 0)
					{
						getSink().advanceRun(rest);
						codingPosition += rest;
					}
					
					break;
				}
				default:
				{
					break;
				}
			}
		}
	}
	
	/**
	 * Adds kinds 9 to 11 until a kind 7 or 8 ends the run, and uses the black table only in phase
	 * 1. Kinds 0 and 12 fail the row. Returns false after any failure.
	 */
	private boolean readRunCode(int codeBits)
	{
		int run = 0;
		int[] table = FaxTables.getWhiteCodes();
		
		if (getSink().getPhase() == 1)
		{
			table = FaxTables.getBlackCodes();
		}
		
		boolean ok = true;
		boolean done = false;
		
		while (!done)
		{
			ReadResult readResult = reader.readBits(codeBits, true);
			int code = readResult.value;
			int status = readResult.status;
			
			if (code <= 0 || status != 0)
			{
				fail(readResult.message);
				codingPosition = width;
				ok = false;
				break;
			}
			
			Symbol symbol = Symbol.fromArray(table, code);
			reader.consumeBits(symbol.getLevel() & 0xFF);
			
			switch (symbol.getKind())
			{
				case 0:
				case 12:
				{
					fail("EOL has been found");
					codingPosition = width;
					ok = false;
					done = true;
					break;
				}
				case 7:
				case 8:
				{
					run += symbol.getIndex();
					getSink().advanceRun(run);
					getSink().advance();
					codingPosition += run;
					done = true;
					break;
				}
				case 9:
				case 10:
				case 11:
				{
					run += symbol.getIndex();
					break;
				}
			}
		}
		
		return ok;
	}
	
	/**
	 * Example: with reference {10, 5, 20, 0} at row start and delta 1, target is 10, the run is 11
	 * and codingPosition becomes 11. referencePosition then moves to 10 at index 1 and stops,
	 * since 10 + 5 lies past 11.
	 */
	private void applyVertical(int delta)
	{
		int target = referencePosition;
		if (referenceIndex < referenceChanges.length)
		{
			target += referenceChanges[referenceIndex];
		}
		
		int step = 1;
		
		if (codingPosition > 0 || target + delta < 0)
		{
			while (referenceIndex + step + 1 < referenceChanges.length &&
				(target <= codingPosition || target + delta <= codingPosition))
			{
				target += referenceChanges[referenceIndex + step++];
				target += referenceChanges[referenceIndex + step++];
			}
		}
		
		int position = target + delta;
		int run = position - codingPosition;
		
		// A non-positive run is accepted only while referenceIndex is 0.
		if (run <= 0 && referenceIndex > 0)
		{
			fail("Vertical code is incorrect.");
			codingPosition = width;
		}
		else
		{
			getSink().advanceRun(run);
			getSink().advance();
			codingPosition = position;
			// Keeps referencePosition at or before codingPosition: it steps back one entry if it
			// overshot, and otherwise steps forward one entry and then by pairs.
			if (referencePosition > codingPosition)
			{
				if (referenceIndex == 0)
				{
					fail("Cannot adjust reference position backwards. No more changes exist.");
					codingPosition = width;
				}
				else
				{
					referencePosition -= referenceChanges[--referenceIndex];
				}
			}
			else if (referenceIndex < referenceChanges.length)
			{
				referencePosition += referenceChanges[referenceIndex++];
				while (referencePosition < width && referenceIndex < referenceChanges.length - 1 &&
					referencePosition + referenceChanges[referenceIndex] <= codingPosition)
				{
					referencePosition += referenceChanges[referenceIndex++];
					referencePosition += referenceChanges[referenceIndex++];
				}
			}
		}
	}
}

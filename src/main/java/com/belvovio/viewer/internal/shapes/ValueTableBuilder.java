/*
 * Collects, for each external link, the ranges its formulas and defined names refer to, grouped by
 * slot. createTables sizes the arrays: one collector array per qualifying link, plus an id array
 * when that link has defined names. fillTables then visits the workbook with this reader. Its
 * IndexRecorder adds reference areas to the collectors and records defined-name indexes into
 * sorted id arrays. Afterwards fillTables resolves each recorded name into further areas. Both
 * arrays are shared with the recorder and filled in place.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;
import java.util.ArrayList;
import java.util.Arrays;

class ValueTableBuilder extends RecordReader2
{
	private final FormulaTokenReader		source;
	private final FormulaTokenBase	handler;
	private final IndexRecorder recorder;

	/**
	 * Private, so instances exist only inside fillTables. The recorder receives the same source
	 * and handler the reader uses.
	 */
	private ValueTableBuilder(FormulaTokenReader source, FormulaTokenBase handler, RangeCollector[][] tables, int[][] sourceTableIds)
	{
		this.source = source;
		this.handler = handler;
		this.recorder = new ValueTableBuilder.IndexRecorder(source, handler, tables,
				sourceTableIds);

	}

	/**
	 * Returns null when there are no links or when none qualifies. A qualifying link has type 0, a
	 * workbook, and at least one sheet name.
	 */
	static RangeCollector[][] createTables(Workbook2 workbook)
	{
		RelationshipList externSheetList = workbook.getSheets().getLinkList();
		if (externSheetList.getCount() < 1)
		{
			return (RangeCollector[][]) null;
		}
		else
		{
			RangeCollector[][] tables = (RangeCollector[][]) null;
			int[][] sourceTableIds = (int[][]) null;

			// Both outer arrays are created on the first qualifying link and sized by the total
			// link count, so their indexes match link positions. Slots of links that do not
			// qualify stay null.
			for (int i = externSheetList.getCount() - 1; i > -1; --i)
			{
				ExternalLink2 link = externSheetList.getLinkAt(i);
				if (link.getLinkType() == 0 && link.workbook != null
						&& link.getSheetNames() != null
						&& link.getSheetNames().length > 0)
				{
					if (tables == null)
					{
						tables = new RangeCollector[externSheetList.getCount()][];
					}

					// Collector slots are later indexed by the firstRow to lastRow values of a
					// looked-up reference.
					tables[i] = new RangeCollector[link.getSheetNames().length];
					int len = link.getDefinedNames().size();
					if (len > 0)
					{
						if (sourceTableIds == null)
						{
							sourceTableIds = new int[tables.length][];
						}

						// The initial capacity is count slot 0 plus len. Above four names it
						// shrinks to about a quarter: 10 names gives (10+3)>>2 = 3, so an array of
						// length 4. Four names or fewer keep len. visitChoose grows the arrays
						// when they fill.
						if (len > 4)
						{
							len += 3;
							len >>= 2;
						}

						sourceTableIds[i] = new int[len + 1];
					}
				}
			}

			// fillTables runs only when at least one link qualified.
			return tables == null ? (RangeCollector[][]) null : fillTables(workbook,
					tables, sourceTableIds);
		}
	}

	static RangeCollector[][] fillTables(Workbook2 workbook, RangeCollector[][] worksheetLinks, int[][] sourceTableIds)
	{
		SheetIndex index = new SheetIndex(workbook.getSheets());
		ValueTableBuilder reader = new ValueTableBuilder(workbook.createFormatter(),
				index, worksheetLinks, sourceTableIds);
		// The visit mutates worksheetLinks and sourceTableIds, and may replace rows of
		// sourceTableIds with larger arrays. That is why those rows are read only after accept
		// returns.
		workbook.accept(reader);
		// If no link had defined names, only the areas recorded during the visit are returned.
		if (sourceTableIds == null)
		{
			return worksheetLinks;
		}
		else
		{
			RelationshipList externSheetList = workbook.getSheets().getLinkList();

			for (int sheetIdx = 0; sheetIdx < sourceTableIds.length; ++sheetIdx)
			{
				int[] rowIndexes = sourceTableIds[sheetIdx];
				// Slot 0 counts the recorded name indexes. Slots 1 to count are walked from last
				// to first, and a count of 0 skips the link.
				if (rowIndexes != null && rowIndexes[0] >= 1)
				{
					ExternalLink2 link = externSheetList.getLinkAt(sheetIdx);
					ArrayList<DefinedName> definedNames = link.getDefinedNames();
					RangeCollector[] trackRowIndexes = worksheetLinks[sheetIdx];

					for (int j = rowIndexes[0]; j > 0; --j)
					{
						Expression tokens = definedNames.get(rowIndexes[j])
								.toExpression(index, sheetIdx);
						// Only kind 11 results are used, cast to FormulaEvaluator2. Other results
						// add nothing.
						if (tokens.getKind() == 11)
						{
							Anchor anchor = ((FormulaEvaluator2) tokens).getAnchor();
							CellRef2 cellRef = anchor.toCellRef(index);
							// The row is read as an unsigned 16-bit value so it can index the
							// collector array.
							int first = cellRef.firstRow & '\uffff';
							if (trackRowIndexes[first] == null)
							{
								trackRowIndexes[first] = new RangeCollector();
							}

							// Pair anchors register key(first, second) and others register their
							// area. Either way every slot from firstRow to lastRow gets it,
							// whichever is larger. For example, first 5 and last 2 fills slot 5
							// and then slots 2, 3 and 4.
							if (anchor.isPair())
							{
								trackRowIndexes[first].key(anchor.getFirstValue(),
										anchor.getSecondValue());
								if ((cellRef.lastRow & '\uffff') > first)
								{
									for (int i = cellRef.lastRow & '\uffff'; i > first; --i)
									{
										if (trackRowIndexes[i] == null)
										{
											trackRowIndexes[i] = new RangeCollector();
										}

										trackRowIndexes[i].key(anchor.getFirstValue(),
												anchor.getSecondValue());
									}
								}
								else if ((cellRef.lastRow & '\uffff') < first)
								{
									for (int i = cellRef.lastRow & '\uffff'; i < first; ++i)
									{
										if (trackRowIndexes[i] == null)
										{
											trackRowIndexes[i] = new RangeCollector();
										}

										trackRowIndexes[i].key(anchor.getFirstValue(),
												anchor.getSecondValue());
									}
								}
							}
							else
							{
								CellArea area = anchor.toArea();
								trackRowIndexes[first].add(area);
								if ((cellRef.lastRow & '\uffff') > first)
								{
									for (int i = cellRef.lastRow & '\uffff'; i > first; --i)
									{
										if (trackRowIndexes[i] == null)
										{
											trackRowIndexes[i] = new RangeCollector();
										}

										trackRowIndexes[i].add(area);
									}
								}
								else if ((cellRef.lastRow & '\uffff') < first)
								{
									for (int i = cellRef.lastRow & '\uffff'; i < first; ++i)
									{
										if (trackRowIndexes[i] == null)
										{
											trackRowIndexes[i] = new RangeCollector();
										}

										trackRowIndexes[i].add(area);
									}
								}
							}
						}
					}
				}
			}

			return worksheetLinks;
		}
	}

	@Override
	public boolean acceptsIndex(int index)
	{
		// Indexes 1 to 4 each switch the handler to one token kind and are accepted. Any other
		// index is rejected.
		switch (index)
		{
		case 1:
			this.handler.setNameKind();
			return true;
		case 2:
			this.handler.setRefKind();
			return true;
		case 3:
			this.handler.setAreaKind();
			return true;
		case 4:
			this.handler.setRef3dKind();
			return true;
		default:
			return false;
		}
	}

	@Override
	public FormulaTokenBase getHeader()
	{
		return this.handler;
	}

	@Override
	public boolean processChunk(byte[] buffer, int offset, int limit)
	{
		// Loads the chunk into the token source and walks all its tokens with the recorder. It
		// always returns false.
		this.source.readBytes(buffer, offset, limit);
		this.source.visitAll(this.recorder);
		return false;
	}

	@Override
	public boolean isSeekable()
	{
		return true;
	}

	/**
	 * Token visitor that intercepts three token kinds. When the targeted link has no table or id
	 * array, it hands the token to the delegate's default handling, so the token is still
	 * consumed.
	 */
	private class IndexRecorder extends FlagDelegate
	{
		private final FormulaTokenBase			context;
		private final RangeCollector[][]	table;
		private final int[][]				indexes;
		private final ExtendedFormatList	lookup;

		IndexRecorder(FormulaTokenReader reader, FormulaTokenBase context, RangeCollector[][] table, int[][] indexes)
		{
			super(reader);
			this.context = context;
			this.lookup = context.getSheetList().getExtendedFormats();
			this.table = table;
			this.indexes = indexes;
		}

		@Override
		public boolean visitChoose()
		{
			if (this.indexes == null)
			{
				this.delegate.visitChoose();
			}
			else
			{
				// One byte is skipped, then the reference index is read. If the link has no id
				// array, the following 4 bytes are skipped so the read position stays aligned.
				this.delegate.skipBytes(1);
				int refIndex = this.delegate.readUShort();
				CellRef2 targetRef = this.lookup.getEntry(refIndex);
				int[] sourceTableIds = this.indexes[targetRef.sheetIndex & '\uffff'];
				if (sourceTableIds == null)
				{
					this.delegate.skipBytes(4);
				}
				else
				{
					// slot 0 holds the count, the following slots stay sorted
					int rowIndex = this.delegate.readIndexInt32();
					// The search covers only slots 1 to count. A hit means the index is already
					// recorded, and nothing changes.
					int count = Arrays.binarySearch(sourceTableIds, 1, 1 + sourceTableIds[0],
							rowIndex);
					if (count > -1)
					{
						return false;
					}

					// Example: [3,10,20,30] with insert 15 gives ins 2. The count becomes 4, which
					// equals the length, so an array of 8 is built: [4,10,15,20,30,0,0,0]. The
					// count is incremented before copying, so slot 0 of the new array already
					// holds it.
					int ins = -count - 1;
					++sourceTableIds[0];
					if (sourceTableIds[0] == sourceTableIds.length)
					{
						int[] t = new int[sourceTableIds[0] << 1];
						System.arraycopy(sourceTableIds, 0, t, 0, ins);
						if (ins < sourceTableIds[0])
						{
							System.arraycopy(sourceTableIds, ins, t, ins + 1, sourceTableIds[0] - ins);
						}

						t[ins] = rowIndex;
						this.indexes[targetRef.sheetIndex & '\uffff'] = t;
					}
					else
					{
						// When there is room, entries from ins to the old last slot shift right by
						// one within the same array.
						if (ins < sourceTableIds[0])
						{
							System.arraycopy(sourceTableIds, ins, sourceTableIds, ins + 1, sourceTableIds[0] - ins);
						}

						sourceTableIds[ins] = rowIndex;
					}
				}
			}

			return false;
		}

		@Override
		public boolean visitCellRef()
		{
			// The reference index is read straight from the token data at the token position plus
			// one. The delegate then either handles the token normally or reads it through
			// readNameRef.
			int refIndex = ByteConverter2.readUShortAt(this.delegate.getData(), this.delegate.getPtgPos() + 1) & '\uffff';
			CellRef2 targetRef = this.lookup.getEntry(refIndex);
			// The table slot is chosen by the target's sheet index. A null slot means that link
			// collects nothing.
			RangeCollector[] trackRowIndexes = this.table[targetRef.sheetIndex & '\uffff'];
			if (trackRowIndexes == null)
			{
				this.delegate.visitCellRef();
			}
			else
			{
				Anchor anchor = this.delegate.readNameRef(this.context);
				int first = targetRef.firstRow & '\uffff';
				if (trackRowIndexes[first] == null)
				{
					trackRowIndexes[first] = new RangeCollector();
				}

				trackRowIndexes[first].key(anchor.getFirstValue(), anchor.getSecondValue());
				// Every slot spanned by firstRow and lastRow gets the same key, in either order,
				// as in fillTables.
				if ((targetRef.firstRow & '\uffff') < (targetRef.lastRow & '\uffff'))
				{
					for (int i = targetRef.lastRow & '\uffff'; i > first; --i)
					{
						if (trackRowIndexes[i] == null)
						{
							trackRowIndexes[i] = new RangeCollector();
						}

						trackRowIndexes[i].key(anchor.getFirstValue(), anchor.getSecondValue());
					}
				}
				else if ((targetRef.lastRow & '\uffff') < (targetRef.firstRow & '\uffff'))
				{
					for (int i = targetRef.lastRow & '\uffff'; i < first; ++i)
					{
						if (trackRowIndexes[i] == null)
						{
							trackRowIndexes[i] = new RangeCollector();
						}

						trackRowIndexes[i].key(anchor.getFirstValue(), anchor.getSecondValue());
					}
				}
			}

			return false;
		}

		@Override
		public boolean visitCellRefRel()
		{
			int refIndex = ByteConverter2.readUShortAt(this.delegate.getData(), this.delegate.getPtgPos() + 1) & '\uffff';
			CellRef2 targetRef = this.lookup.getEntry(refIndex);
			RangeCollector[] trackRowIndexes = this.table[targetRef.sheetIndex & '\uffff'];
			if (trackRowIndexes == null)
			{
				this.delegate.visitCellRefRel();
			}
			else
			{
				// Relative references are turned into an area and added to each spanned slot,
				// instead of being registered as a key pair.
				Anchor anchor = this.delegate.readRelativeNameRef(this.context);
				CellArea area = anchor.toArea();
				int first = targetRef.firstRow & '\uffff';
				if (trackRowIndexes[first] == null)
				{
					trackRowIndexes[first] = new RangeCollector();
				}

				trackRowIndexes[first].add(area);
				if ((targetRef.firstRow & '\uffff') < (targetRef.lastRow & '\uffff'))
				{
					for (int i = targetRef.lastRow & '\uffff'; i > first; --i)
					{
						if (trackRowIndexes[i] == null)
						{
							trackRowIndexes[i] = new RangeCollector();
						}

						trackRowIndexes[i].add(area);
					}
				}
				else if ((targetRef.lastRow & '\uffff') < (targetRef.firstRow & '\uffff'))
				{
					for (int i = targetRef.lastRow & '\uffff'; i < first; ++i)
					{
						if (trackRowIndexes[i] == null)
						{
							trackRowIndexes[i] = new RangeCollector();
						}

						trackRowIndexes[i].add(area);
					}
				}
			}

			return false;
		}
	}
}

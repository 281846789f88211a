/*
 * Lays an array of PathSink tiles side by side along x, each tileWidth columns wide and height
 * rows tall, and exposes them as one sink. A column x is routed to tile x / tileWidth at local
 * column x % tileWidth, and linear indexes run column-major as x * height + y. Iteration shares
 * the cursor and currentTile fields: until rewind or seekTo positions them, advance returns false,
 * and advancing steps through each non-null tile in turn. Column, region and replacement results
 * are new TileGrids built over the per-tile results.
 */
package com.belvovio.viewer.internal.shapes;

class TileGrid extends AbstractShape3
{
	private final PathSink[] tiles;
	private final int tileWidth;
	private final int height;
	private final int firstIndex;
	private final int lastIndex;
	private int cursor;
	private final int minX;
	private final int maxY;
	private PathSink currentTile;

	public TileGrid(PathSink[] tiles, int tileWidth, int height)
	{
		int first= - 1;
		int last= - 1;
		int min=Integer.MAX_VALUE;
		int max= - 1;
		this.tiles= tiles;
		this.tileWidth= tileWidth;
		this.height= height;
		// From here the local height is the last row index, used as the cap for the maxY scan,
		// while this.height keeps the row count.
		height--;

		// collect the overall index range and bounds; tiles without content are dropped
		for (int index= 0; index < tiles.length; index++)
		{
			this.currentTile= tiles[index];
			if (this.currentTile == null)
			{
				continue;
			}

			int tileLast=this.currentTile.getLastIndex();
			if (tileLast > - 1)
			{
				// Tile offsets in the linear index are index * tileWidth * height: with width 4
				// and height 10, tile 2 starts at 80, so local index 5 maps to 85.
				last=index * tileWidth * this.height + tileLast;
				if (first < 0)
				{
					first=index * tileWidth * this.height + this.currentTile.getFirstIndex();
				}

				// Once min drops to 0 or max reaches the last row, no later tile can improve it,
				// so the query is skipped.
				if (min > 0)
				{
					min=Math.min(this.currentTile.getMinX(), min);
				}

				if (max < height)
				{
					max=Math.max(this.currentTile.getMaxY(), max);
				}
			}
			else
			{
				// tiles is stored without copying, so this also nulls the entry in the caller's
				// array.
				tiles[index]=null;
			}
		}

		// When no tile has content, all four bounds are -1.
		if (last < 0)
		{
			this.lastIndex= - 1;
			this.firstIndex= - 1;
			this.maxY= - 1;
			this.minX= - 1;
		}
		else
		{
			this.lastIndex=last;
			this.firstIndex=first;
			this.maxY=max;
			this.minX=min;
		}

		// A cursor at tiles.length marks no position, so advance returns false until rewind or
		// seekTo runs.
		this.cursor=this.tiles.length;
	}

	/**
	 * Copies each non-null tile through copyWith with the evaluator; bounds are taken over as they
	 * are, not recomputed.
	 */
	TileGrid(TileGrid source, FormulaEvaluator evaluator)
	{
		this.tiles=new PathSink[source.tiles.length];

		for (int index= 0; index < this.tiles.length; index++)
		{
			if (source.tiles[index] != null)
			{
				this.tiles[index]=source.tiles[index].copyWith(evaluator);
			}
		}

		this.tileWidth=source.tileWidth;
		this.height=source.height;
		this.firstIndex=source.firstIndex;
		this.lastIndex=source.lastIndex;
		this.minX=source.minX;
		this.maxY=source.maxY;
		this.cursor=this.tiles.length;
	}

	@Override public PathSink getParent()
	{
		return null;
	}

	@Override
	public PathSink copyWith(FormulaEvaluator evaluator)
	{
		return new TileGrid(this, evaluator);
	}

	@Override public boolean hasContent()
	{
		for (PathSink tile : this.tiles)
		{
			if (tile != null && tile.hasContent())
			{
				return true;
			}
		}

		return false;
	}

	@Override public int getWidth()
	{
		return this.tileWidth * this.tiles.length;
	}

	@Override public int getHeight()
	{
		return this.height;
	}

	@Override public int getArea()
	{
		return this.getWidth() * this.height;
	}

	@Override public boolean isEmpty()
	{
		return false;
	}

	@Override public boolean isClosed()
	{
		return false;
	}

	@Override public boolean isSingleRow()
	{
		// A height of 0 or 1 counts as single-row.
		return this.height < 2;
	}

	@Override
	public Brush2 sampleAt(int x, int y)
	{
		// E.g. with tileWidth 4, x 9 reads tile 2 at local column 1; a dropped tile gives null.
		PathSink tile=this.tiles[x / this.tileWidth];
		return tile == null ? null : tile.sampleAt(x % this.tileWidth, y);
	}

	@Override public int getKind()
	{
		return 11;
	}

	@Override public void rewind()
	{
		// An empty grid leaves the cursor unchanged.
		if (this.lastIndex < 0)
		{
			return;
		}

		this.cursor=0;
		this.currentTile=this.tiles[this.cursor];
		if (this.currentTile != null)
		{
			this.currentTile.rewind();
			return;
		}

		// If the first tile is null, moves on to the first non-null tile; if there is none, the
		// cursor stays at tiles.length.
		do
		{
			this.cursor++;
			if (this.cursor == this.tiles.length)
			{
				return;
			}

			this.currentTile=this.tiles[this.cursor];
		}
		while (this.currentTile == null);

		this.currentTile.rewind();
	}

	@Override
	public boolean seekTo(int x, int y)
	{
		// When the target tile is missing or cannot seek there, the search continues at the start
		// of the next tiles, so a true result may lie past (x, y).
		this.cursor=x / this.tileWidth;
		this.currentTile=this.tiles[this.cursor];
		return this.currentTile != null && this.currentTile.seekTo(x % this.tileWidth, y) ? true : this.advanceToNextTile();
	}

	@Override public boolean seekIndex(int index)
	{
		// Splits a column-major index, e.g. height 10 and index 37 seek x 3, y 7.
		int y=index % this.height;
		return this.seekTo(index / this.height, y);
	}

	@Override public boolean advance()
	{
		if (this.cursor < this.tiles.length)
		{
			if (this.currentTile.advance())
			{
				return true;
			}

			return this.advanceToNextTile();
		}

		return false;
	}

	/**
	 * Steps right over null tiles, rewinding each candidate and taking its first element; returns
	 * false once the cursor reaches tiles.length.
	 */
	private boolean advanceToNextTile()
	{
		do
		{
			this.cursor++;
			if (this.cursor == this.tiles.length)
			{
				return false;
			}

			this.currentTile=this.tiles[this.cursor];
			if (this.currentTile == null)
			{
				continue;
			}

			this.currentTile.rewind();
			if (this.currentTile.advance())
			{
				return true;
			}
		}
		while (true);
	}

	@Override public Brush2 current()
	{
		return this.currentTile.current();
	}

	@Override public int currentX()
	{
		// The global column is the tile's offset, tileWidth * cursor, plus its local column.
		return this.tileWidth * this.cursor + this.currentTile.currentX();
	}

	@Override public int currentY()
	{
		return this.currentTile.currentY();
	}

	@Override public int currentIndex()
	{
		// Uses the same column-major layout as the bounds set in the constructor.
		return (this.tileWidth * this.cursor + this.currentTile.currentX()) * this.height + this.currentTile.currentY();
	}

	@Override
	public PathSink tileAt(int x)
	{
		PathSink tile=this.tiles[x / this.tileWidth];
		// A missing tile answers with a placeholder SingleSampleGrid over null instead of null.
		return tile == null ? new SingleSampleGrid(null, 11, 1, this.height) : tile
				.tileAt(x % this.tileWidth);
	}

	@Override
	public PathSink cropAt(int x, int y, int count, int kind)
	{
		PathSink tile=this.tiles[x / this.tileWidth];
		return tile == null ? new SingleSampleGrid(null, kind, 1, count) : tile.cropAt(
				x % this.tileWidth, y, count, kind);
	}

	@Override
	public PathSink columnAt(int column)
	{
		// Each tile's column goes at the same position, and the new grid is built with height 1.
		PathSink[] columns=new PathSink[this.tiles.length];

		for (int index= 0; index < columns.length; index++)
		{
			if (this.tiles[index] != null)
			{
				columns[index]=this.tiles[index].columnAt(column);
			}
		}

		return new TileGrid(columns, this.tileWidth, 1);
	}

	@Override
	public PathSink cropRegion(int x, int y, int count, int kind)
	{
		PathSink[] regions=new PathSink[this.tiles.length];

		for (int index= 0; index < regions.length; index++)
		{
			if (this.tiles[index] != null)
			{
				regions[index]=this.tiles[index].addQuadTo(x, y, count);
			}
		}

		return new TileGrid(regions, this.tileWidth, 1);
	}

	@Override
	public PathSink replaceTiles(FormulaEvaluator evaluator)
	{
		// A new array is made only once a tile returns a different object; earlier tiles are
		// reused, every later one is replaced, and if none changes this grid itself is returned.
		PathSink[] replaced=null;

		for (int index= 0; index < this.tiles.length; index++)
		{
			if (this.tiles[index] != null)
			{
				PathSink tile=this.tiles[index].replaceTiles(evaluator);
				if (tile != this.tiles[index])
				{
					replaced=new PathSink[this.tiles.length];
					System.arraycopy(this.tiles, 0, replaced, 0, index);
					replaced[index]=tile;

					for (index++; index < this.tiles.length; index++)
					{
						if (this.tiles[index] != null)
						{
							replaced[index]=this.tiles[index].replaceTiles(evaluator);
						}
					}

					return new TileGrid(replaced, this.tileWidth, this.height);
				}
			}
		}

		return this;
	}

	@Override public boolean isComplete()
	{
		// Null tiles count as complete, so a grid with only null tiles returns true.
		for (int index= 0; index < this.tiles.length; index++)
		{
			if (this.tiles[index] != null && ! this.tiles[index].isComplete())
			{
				return false;
			}
		}

		return true;
	}

	@Override public void setAll(boolean value)
	{
		for (int index= 0; index < this.tiles.length; index++)
		{
			if (this.tiles[index] != null)
			{
				this.tiles[index].setAll(value);
			}
		}
	}

	@Override public boolean hasIncomplete()
	{
		for (int index= 0; index < this.tiles.length; index++)
		{
			if (this.tiles[index] != null && this.tiles[index].hasIncomplete())
			{
				return true;
			}
		}

		return false;
	}

	@Override public boolean hasUnfinished()
	{
		for (int index= 0; index < this.tiles.length; index++)
		{
			if (this.tiles[index] != null && this.tiles[index].hasUnfinished())
			{
				return true;
			}
		}

		return false;
	}

	@Override public boolean isTiled()
	{
		return true;
	}

	@Override public int getFirstIndex()
	{
		return this.firstIndex;
	}

	@Override public int getLastIndex()
	{
		return this.lastIndex;
	}

	@Override public int getMinX()
	{
		return this.minX;
	}

	@Override public int getMaxY()
	{
		return this.maxY;
	}
}

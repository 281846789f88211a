/*
 * Collects dated text elements for each cell and name slot into a lazily built grid of formatter
 * slots, then draws that grid as text nodes with border and rule lines. renderCell runs one fill
 * routine per name from the name provider, chosen through NAME_TABLE in fillByName. Each routine
 * fetches one or more element families limited to the insets-to-end date range and places every
 * element at the column returned by countSpans. Elements land in CellElement slots (placement code
 * 0) or AlphabeticalIndexElement slots (code 1). renderGrid then emits one text node per filled
 * slot and calls drawBorders; both render methods build the grid first when it is null.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.scene.SceneNode;
import com.belvovio.viewer.internal.system.ArrayHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

import java.util.Iterator;

abstract class ElementBase
	extends LayoutPage2
{

	/**
	 * Membership in this list is one of the two conditions in renderCell that let an element also
	 * fill the cell's row slot, not just its column slot.
	 */
	private VersionedList<Cell5> cells;

	private NameProviderBase nameProvider;

	/**
	 * Grid rows are shape-and-name slots and columns are scale units; each slot starts null and is
	 * filled on demand by cellElementAt or alphabeticalAt.
	 */
	private PortionFormatter[][] grid;

	/**
	 * Upper row index of grid, cached by setGrid; placeCell skips any slot row outside
	 * 0..gridUpperBound.
	 */
	private int gridUpperBound;

	/**
	 * Width of every grid row, set by initGrid; elements whose span count reaches it are dropped.
	 */
	private int columnCount;

	/**
	 * Maps a name to an index whose switch case in fillByName selects the fill routine; any index
	 * without a case does nothing.
	 */
	private static final KeywordTable NAME_TABLE = new KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

	/**
	 * Supplies the column width in drawing units and the last level used by countSpans.
	 */
	private final ScaleModel scale;



	/**
	 * The name provider is not set here; it must be set through setNameProvider before rendering
	 * or initGrid, since both dereference it.
	 */
	protected ElementBase(int index, LayoutState ls1, ScaleModel scale1)
	{
		super(index, ls1);
		this.scale = scale1;
		setCells(new VersionedList<Cell5>());
	}

	/**
	 * Each fillByN wrapper sends family N to fillByCode, which fills CellElement slots, and each
	 * fillByNReverse sends family N to fillByCodeOne, which fills AlphabeticalIndexElement slots.
	 */
	private void fillBy2(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 2);
	}

	/**
	 * Unlike the other non-Reverse wrappers, this one uses fillByCodeOne, so family 3 fills
	 * AlphabeticalIndexElement slots.
	 */
	private void fillBy3(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 3);
	}

	private void fillBy2Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 2);
	}

	/**
	 * Returns without drawing for non-boundary cells and for cells whose dimension attribute
	 * equals EnumValue.DEFAULT.
	 */
	public final void renderCell(Cell5 reader, int row, int col)
	{
		if (!reader.isBoundaryCell())
		{
			return;
		}
		if 
		(
			EnumValue.equalsValue
			(
				((Dimension2)reader.getAttribute(Dimension2.class, CellKey.DIMENSION.getAttributeKey())).getValue(), 
				EnumValue.DEFAULT)
			)
		{
			return;
		}
		if (getGrid() == null)
		{
			initGrid();
		}
		// Decides whether the row slot gets elements as well: only when the cell matches the
		// insets-to-end range and is already in cells.
		boolean f = false;
		if 
		(
			RangeMatcher2.matchesRange(reader, getInsets().copy(), resolveEnd(reader).copy()) 
			&& getCells().containsItem(reader)
		)
		{
			f = true;
		}
		// Index of the current name; 1-based row and col become grid rows as (row - 1) * nameCount
		// + nameIndex, so with 3 names, row 2 and the second name (index 1) give 1 * 3 + 1 = 4.
		int i2 = 0;
		Iterator iterator = getNameProvider().getItems().iterator();
		try
		{
			while (iterator.hasNext())
			{
				fillByName(reader, (String)iterator.next(), (row - 1) 
						* getNameProvider().getItems().size() + i2, (col - 1) 
						* getNameProvider().getItems().size() + i2, f);
				++i2;
			}
		}
		finally
		{
			// Closes iterators that hold resources, even if a fill routine throws.
			if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
			{
				((CloseableIterator)iterator).close();
			}
		}
	}

	private void fillBy70(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 70);
	}

	private void fillBy70Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 70);
	}

	private void fillBy16(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 16);
	}

	private void fillBy16Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 16);
	}

	private void fillBy22(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 22);
	}

	private void fillBy22Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 22);
	}

	private void fillBy28(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 28);
	}

	private void fillBy28Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 28);
	}

	private void fillBy34(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 34);
	}

	private void fillBy34Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 34);
	}

	private void fillBy40(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 40);
	}

	private void fillBy40Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 40);
	}

	private void fillBy46(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 46);
	}

	private void fillBy46Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 46);
	}

	private void fillBy52(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 52);
	}

	private void fillBy52Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 52);
	}

	private void fillBy58(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 58);
	}

	private void fillBy58Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 58);
	}

	private void fillBy64(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 64);
	}

	private void fillBy64Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 64);
	}

	private void fillBy4(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCode(reader, row, col, flag, 4);
	}

	private void fillBy4Reverse(Cell5 reader, int row, int col, boolean flag)
	{
		fillByCodeOne(reader, row, col, flag, 4);
	}

	/**
	 * Fills families 1, 2 and 3 into CellElement slots; all three collections are fetched before
	 * any is placed.
	 */
	private void fillFamiliesZero(Cell5 reader, int row, int col, boolean flag)
	{
		ItemCollection<TextElement2> textElements1 = getFamily(reader, 1);
		ItemCollection<TextElement2> textElements2 = getFamily(reader, 2);
		ItemCollection<TextElement2> textElements3 = getFamily(reader, 3);
		fillFamily(textElements1, row, col, flag, 0, reader);
		fillFamily(textElements2, row, col, flag, 0, reader);
		fillFamily(textElements3, row, col, flag, 0, reader);
	}

	private void fillByCode(Cell5 reader, int row, int col, boolean flag, int code)
	{
		fillFamily(getFamily(reader, code), row, col, flag, 0, reader);
	}

	/**
	 * Indices 14 and 0 fill families 1 to 3 in both slot kinds; each other case sends a single
	 * family to one slot kind.
	 */
	private void fillByName(Cell5 reader, String name, int row, int col, boolean flag)
	{	
		switch (NAME_TABLE.lookup(name))
		{
			case 2:
				fillBy3(reader, row, col, flag);
				break;
			case 15:
				fillBy2(reader, row, col, flag);
				break;
			case 1:
				fillBy2Reverse(reader, row, col, flag);
				break;
			case 0:
				fillFamiliesOne(reader, row, col, flag);
				break;
			case 14:
				fillFamiliesZero(reader, row, col, flag);
				break;
			case 17:
				fillBy16(reader, row, col, flag);
				break;
			case 4:
				fillBy16Reverse(reader, row, col, flag);
				break;
				case 18:
					fillBy22(reader, row, col, flag);
					break;
			case 5:
				fillBy22Reverse(reader, row, col, flag);
				break;
			case 16:
				fillBy4(reader, row, col, flag);
				break;
			case 3:
				fillBy4Reverse(reader, row, col, flag);
				break;
			case 19:
				fillBy28(reader, row, col, flag);
				break;
			case 6:
				fillBy28Reverse(reader, row, col, flag);
				break;
			case 20:
				fillBy34(reader, row, col, flag);
				break;
			case 7:
				fillBy34Reverse(reader, row, col, flag);
				break;
			case 21:
				fillBy40(reader, row, col, flag);
				break;
			case 8:
				fillBy40Reverse(reader, row, col, flag);
				break;
			case 22:
				fillBy46(reader, row, col, flag);
				break;
			case 9:
				fillBy46Reverse(reader, row, col, flag);
				break;
			case 23:
				fillBy52(reader, row, col, flag);
				break;
			case 10:
				fillBy52Reverse(reader, row, col, flag);
				break;
			case 24:
				fillBy58(reader, row, col, flag);
				break;
			case 11:
				fillBy58Reverse(reader, row, col, flag);
				break;
			case 25:
				fillBy64(reader, row, col, flag);
				break;
			case 12:
				fillBy64Reverse(reader, row, col, flag);
				break;
			case 26:
				fillBy70(reader, row, col, flag);
				break;
			case 13:
				fillBy70Reverse(reader, row, col, flag);
				break;
			default:
				break;
		}
	}

	/**
	 * Draws nameCount - 1 horizontal lines between the name slots of one band, from getOrder() to
	 * x = i1. With 3 names, spacing 20 and i2 = 100, lines fall at y = 120 and 140; with one name
	 * none are drawn.
	 */
	private void drawRuleLines(int i1, int i2, StyleEntry se1)
	{
		int i3 = i2 + getNameProvider().getSpacing();
		int i4 = 0;
		while (i4 < getNameProvider().getItems().size() - 1)
		{
			getBrush().drawSegment(getContent(), new FloatPoint(getOrder(), i3), new FloatPoint(i1, i3), se1);
			++i4;
			i3 += getNameProvider().getSpacing();
		}
	}

	/**
	 * Type 6 styles the column lines and type 5 the row lines, each falling back to a default
	 * entry when the list has none.
	 */
	private void drawBorders(VersionedList<StyleEntry> styles)
	{
		StyleEntry style = StyleEntry.findByType(styles, 6);
		StyleEntry se1 = style == null ? StyleEntry.createDefault() : style;
		if (!getMargins().isPresent())
		{
			// Column lines are bounded by the margin, so a page without margins cannot be
			// bordered.
			throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
		}
		// For each column boundary up to the margin, draws a vertical line from getEndIndex() to
		// getIndex() plus a one-unit horizontal step along getIndex().
		for(int i1 = getOrder() + scale.getUnit(); i1 <= ((Integer)getMargins().getValue()).intValue(); i1 += scale.getUnit())
		{
			getBrush().drawSegment(getContent(), new FloatPoint(i1, getEndIndex()), new FloatPoint(i1, getIndex()), se1);
			getBrush().drawSegment(getContent(), new FloatPoint(i1, getIndex()), new FloatPoint(i1 + scale.getUnit(), getIndex()), se1);
		}
		int i = ((Integer)getMargins().getValue()).intValue();
		int j = 0;
		StyleEntry style1 = StyleEntry.findByType(styles, 5);
		StyleEntry se2 = style1 == null ? StyleEntry.createDefault() : style1;
		// A row style whose index is 0 suppresses every row line, including the rule lines between
		// names.
		if (se2.getIndex() == 0)
		{
			return;
		}
		int k = getEndIndex();
		// Walks the shape bands downward: each band gets its inner rule lines, then k moves down
		// by the shape's order and a separator is drawn at the new k. The walk stops at getIndex()
		// or when shapes run out.
		while(k < getIndex() && j < getShapes().size())
		{
			drawRuleLines(i, k, se2);
			k += ((TreeNode)getShapes().get(j++)).getOrder();
			getBrush().drawSegment(getContent(), new FloatPoint(getOrder(), k), new FloatPoint(i, k), se2);
		}
	}

	/**
	 * Every element in the collection goes to placeCell with the same slots and mode; the iterator
	 * is closed afterwards if it is closeable.
	 */
	private void fillFamily(ItemCollection<TextElement2> textElements, int row, int col, boolean f, int code, Cell5 reader)
	{
		Iterator iterator = textElements.iterator();
		try
		{
			while (iterator.hasNext())
			{
				placeCell((TextElement2)iterator.next(), row, col, f, scale, code, reader);
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
			{
				((CloseableIterator)iterator).close();
			}
		}
	}

	/**
	 * Same as fillFamiliesZero but into AlphabeticalIndexElement slots.
	 */
	private void fillFamiliesOne(Cell5 reader, int row, int col, boolean f)
	{
		ItemCollection<TextElement2> textElements1 = getFamily(reader, 1);
		ItemCollection<TextElement2> textElements2 = getFamily(reader, 2);
		ItemCollection<TextElement2> textElements3 = getFamily(reader, 3);
		fillFamily(textElements1, row, col, f, 1, reader);
		fillFamily(textElements2, row, col, f, 1, reader);
		fillFamily(textElements3, row, col, f, 1, reader);
	}

	private void fillByCodeOne(Cell5 reader, int row, int col, boolean f, int code)
	{
		fillFamily(getFamily(reader, code), row, col, f, 1, reader);
	}

	public final void addNode(SceneNode sceneNode1)
	{
		getContent().addChild(sceneNode1);
	}

	/**
	 * Gives the grid column for an element.
	 */
	private int countSpans(TextElement2 texeElement2, ScaleModel scaleLayout1)
	{
		int i = 0;
		// For a last level of type 2, the column is the day difference divided by the level
		// divisor, rounded up, then converted by TypeHelper.
		if (scaleLayout1.getLastLevel().getType() == 2)
		{
			i = TypeHelper.convert(Double.valueOf(MathHelper.ceiling
				(
					DateValue.difference(texeElement2.getEnd().getStart(), getInsets().getStart()).getTotalDays()/scaleLayout1.getLastLevel().getDivisor()
				)), 14);
		}
		else
		{
			// Otherwise steps a copy of the inset start by the level step until it is no longer
			// before the element's start, counting each step whose date is not after the element's
			// end.
			DateValue date = getInsets().copy();
			while (DateValue.isBefore(date, texeElement2.getStart()))
			{
				date.multiply(scaleLayout1.getLastLevel().getStep()).addTo(date);
				if (DateValue.isNotAfter(date, texeElement2.getEnd()))
				{
					++i;
				}
			}
		}
		return i;
	}

	public final void renderGrid(VersionedList<StyleEntry> styles)
	{
		// An empty insets-to-end range draws nothing, not even borders.
		if (DateValue.isEmptyRange(getInsets(), getEndDate()))
		{
			return;
		}
		if (getGrid() == null)
		{
			initGrid();
		}
		int i = scale.getUnit();
		int j = getEndIndex();
		// Rows are drawn top down from getEndIndex(), one name spacing apart; column l sits at x =
		// getOrder() + l * unit, so order 50 and unit 30 put column 2 at x = 110.
		for (int k = 0; k <= ArrayHelper.wrap(getGrid(), 1, true).getUpperBound(0); ++k)
		{
			PortionFormatter[] CellElementArray = getGrid()[k];
			int l = 0;
			while(l < columnCount)
			{
				PortionFormatter cn = CellElementArray[l];
				if (cn != null)
				{
					String s = cn.getName();
					FloatPoint pt1 = new FloatPoint(getOrder() + l * i, j);
					FloatSize sz1 = new FloatSize(scale.getUnit(), getNameProvider().getSpacing());
					// Each text node is one unit wide and one spacing tall, and its vertical
					// argument is the slot's bottom edge, y + spacing.
					addNode(getBrush().createText(pt1.copy(), sz1.copy(), s, getMetadata(), TypeHelper.convert(Float.valueOf(pt1.getY() + getNameProvider().getSpacing()), 13), getNameProvider().getSettings().getFlags()));
				}
				++l;
			}
			j += getNameProvider().getSpacing();
		}
		// Borders are drawn after the text, on the same content.
		drawBorders(styles);
	}

	public final VersionedList<Cell5> getCells() {
		return cells;
	}

	public final void setCells(VersionedList<Cell5> cellList) {
		cells = cellList;
	}

	protected final PortionFormatter[][] getGrid() {
		return grid;
	}

	private void setGrid(PortionFormatter[][] igs)
	{
		grid = igs;
		// A null grid gives an upper bound of 0.
		gridUpperBound = grid != null ? ArrayHelper.wrap(grid, 1, true).getUpperBound(0) : 0;
	}

	/**
	 * Creates the slot on first use; the cast requires that alphabeticalAt did not fill the slot
	 * earlier.
	 */
	private CellElement cellElementAt(int row, int col)
	{
		CellElement ce1 = (CellElement)getGrid()[row][col];
		if (ce1 == null)
		{
			ce1 = new CellElement();
			getGrid()[row][col] = ce1;
		}
		return ce1;
	}

	final NameProviderBase getNameProvider()
	{
		return nameProvider;
	}

	final void setNameProvider(NameProviderBase ii1)
	{
		nameProvider = ii1;
	}

	/**
	 * Without an engine the page end date is used as is; otherwise the engine's isBeyond check on
	 * a copy decides between getEndDate().multiply(1.0) and the plain end date.
	 */
	private DateValue resolveEnd(Cell5 reader)
	{
		if (reader.getEngine() == null)
		{
			return getEndDate();
		}
		return reader.getEngine().isBeyond(getEndDate().copy()) ? getEndDate().multiply(1.0) : getEndDate();
	}

	private ItemCollection<TextElement2> getFamily(Cell5 reader, int code)
	{
		// Copies of both range bounds are passed to getElements.
		return reader.getCellCollection().getElements(code, getInsets().copy(), resolveEnd(reader).copy());
	}

	/**
	 * Creates the slot on first use; the cast requires that cellElementAt did not fill the slot
	 * earlier.
	 */
	private AlphabeticalIndexElement alphabeticalAt(int row, int col)
	{
		AlphabeticalIndexElement ai = (AlphabeticalIndexElement)getGrid()[row][col];
		if (ai == null)
		{
			ai = new AlphabeticalIndexElement();
			getGrid()[row][col] = ai;
		}
		return ai;
	}

	/**
	 * The element's column comes from countSpans; the col slot always receives it, the row slot
	 * only when f is true, and codes other than 0 and 1 place nothing.
	 */
	private void placeCell(TextElement2 texeElement2, int row, int col, boolean f, ScaleModel scaleLayout1, int code, Cell5 reader)
	{
		int i = countSpans(texeElement2, scaleLayout1);
		if (i >= columnCount)
		{
			return;
		}
		switch (code)
		{
			case 1:
				if (f)
				{
					// Row indices outside the grid are skipped silently rather than rejected.
					if (row >= 0 && row <= gridUpperBound)
					{	
						(alphabeticalAt(row, i)).addElement(texeElement2);
					}
				}
				if (col >= 0 && col <= gridUpperBound)
				{
					(alphabeticalAt(col, i)).addElement(texeElement2);
				}
				break;
			case 0:
				if (f)
				{
					if (row >= 0 && row <= gridUpperBound)
					{
						(cellElementAt(row, i)).addElement(reader, texeElement2);
					}
				}
				if (col >= 0 && col <= gridUpperBound)
				{
					(cellElementAt(col, i)).addElement(reader, texeElement2);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Rebuilds the grid from scratch and discards earlier slots; call it again after shapes, names
	 * or margins change.
	 */
	protected final void initGrid()
	{
		int i = getShapes().size() * getNameProvider().getItems().size();
		// With margin 350, order 50 and unit 30 this gives (350 - 50) / 30 = 10 columns; without
		// breaks or margins it is 0, so placeCell drops every element.
		columnCount = hasBreaks() && getMargins().isPresent() ? (((Integer)getMargins().getValue()).intValue() - getOrder()) / scale.getUnit() : 0;
		setGrid(new PortionFormatter[i][]);
		for(int j = 0; j < i; ++j)
		{
			getGrid()[j] = new PortionFormatter[columnCount];
		}
	}
}

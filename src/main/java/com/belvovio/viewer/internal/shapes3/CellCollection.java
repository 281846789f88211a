package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

/** 
 Represents collection of data labels.
*/
public class CellCollection extends ChildObject<ChartSeries4> implements ShapeCollection5
{
	/**
	 * Both are final and created in the constructor, so they are never null.
	 */
	private final DataLabelFormat state;
	private final ElementStyle2 layer;
	private final ShapeStyleHolder3 childSettings = new ShapeStyleHolder3();
	private PathShape dataLabel;
	private String text;

	final String getText()
	{
		return text;
	}

	final void setText(String value)
	{
		text = value;
	}

	final ShapeStyleHolder3 getChildSettings()
	{
		return childSettings;
	}

	CellCollection(ChartSeries4 parent)
	{
		super(parent);

		state = new DataLabelFormat(this);
		layer = new ShapeFormat2(this);
	}

	/** 
	 Gets the cell style of the parent series.
	*/

	@Override
	public final ShapeNode4 getCellStyle()
	{
		return this.getRow().getCellStyle();
	}

	/** 
	 Gets an enumerator that can be used to iterate through the labels.
	*/

	@Override
	public final EntryCollection<Shape3> getTypedEnumerator()
	{
		// Returns a new enumerator over the series points on each call.
		return new ElementEnumerator(this.getRow().getDataPointCollection());
	}

	/** 
	 Represents if the data label shown or not.
	*/

	@Override
	public final boolean isVisible()
	{
		// Series-level flags are checked first. Otherwise the collection is visible if any single
		// label is.
		if (state.isShowSeriesName() || state.isShowCategoryName() || state.isShowLegendKey() || state.isShowPercentage() || state.isShowBubbleSize() || state.isShowValueFromCells() || state.isShowCellRange())
		{
			return true;
		}
		else
		{
			Iterator<Shape3> cellEnum = this.getTypedEnumerator();

			try
			{
				while (cellEnum.hasNext())
				{
					Shape3 cell = cellEnum.next();
					if (cell.isVisible() == true)
					{
						return true;
					}
				}
			}
			finally
			{
				// Runs even on the early return above, so the enumerator is always disposed when
				// it supports it.
				if (TypeUtil.isAssignable(cellEnum, Disposable.class))
				{
					((Disposable)cellEnum).dispose();
				}
			}
		}
		return false;
	}

	/** 
	 Turns off the display flags of all data labels at once.
	*/

	@Override
	public final void refresh()
	{
		// Clears six flags. ShowCellRange is left as is, so isVisible can still return true from
		// it or from any individual label.
		state.setShowSeriesName(false);
		state.setShowCategoryName(false);
		state.setShowLegendKey(false);
		state.setShowPercentage(false);
		state.setShowBubbleSize(false);
		state.setShowValueFromCells(false);
	}

	/** 
	 Gets the number of DataLabel elements in the collection.
	*/

	@Override
	public final int getCount()
	{
		return this.getRow().getDataPointCollection().size();
	}

	/** 
	 Gets the state of all labels
	*/

	@Override
	public final ParagraphFormat getState()
	{
		return state;
	}

	final ElementStyle2 getLayer()
	{
		return layer;
	}

	/** 
	 Gets the parent .
	*/

	@Override
	public final TableRow getRow()
	{
		return parentValue;
	}

	/** 
	 Gets the index of the passed data label.
	
	 <param name="cell">The  object.</param>
	 <returns>The index of the  object.</returns>
	*/
	@Override
	public final int indexOfCell(Shape3 cell)
	{
		// Linear scan comparing by identity, and returns -1 when the label is not found. Cell2
		// runs this on every text lookup.
		for (int i = 0; i < this.getRow().getDataPointCollection().size(); i++)
		{
			if (this.getCell(i) == cell)
			{
				return i;
			}
		}
		return -1;
	}

	/** 
	 Gets a element at the specified index.
	
	 <param name="index">The element index.</param>
	 <returns>A  instance.</returns>
	*/
	@Override
	public final Shape3 getCell(int index)
	{
		return this.getRow().getDataPointCollection().getPoint(index).getTextAccess();
	}

	final String joinText()
	{
		ReferenceRange reference = new ReferenceRange(this);

		Iterator<Shape3> cellEnum = this.getTypedEnumerator();
		try
		{

			while (cellEnum.hasNext())
			{
				// Every label must be a Cell2 or the cast fails. Labels without a value are
				// skipped.
				Cell2 cell = (Cell2)cellEnum.next();
				if (cell.getBounds() != null)
				{
					reference.add(cell.getBounds());
				}
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(cellEnum, Disposable.class))
			{
				((Disposable)cellEnum).dispose();
			}
		}

		return reference.getAddress();
	}

	final PathShape getDataLabel()
	{
		// Same rule as for a single label: there is no leader-line shape while ShowLeaderLines is
		// off.
		if (this.getState().isShowLeaderLines() == false)
		{
			return null;
		}

		if (dataLabel == null)
		{
			dataLabel = new AutoShape(this);
			dataLabel.setPathCount(117);
		}
		return dataLabel;
	}

	@Override
	public final SlideNode getSlide()
	{
		return this.getRow().getSlide();
	}

	@Override
	public final Presentation getPresentation()
	{
		return this.getRow().getPresentation();
	}

	@Override
	public ItemCollection getEnumerator()
	{
		return this.getTypedEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		return this.getTypedEnumerator();
	}
}

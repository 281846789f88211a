/*
 * Models a bubble chart group that can be read from XML children, built in code through one-shot
 * add methods, and written back. The parsing constructor maps each child name through
 * BUBBLE_ATTRIBUTES to a field. "ser" and "axId" children are appended to lists, while a repeated
 * single-valued child replaces the earlier one. writeTo emits children in a fixed order, skips
 * absent optional ones and writes exactly two axId entries taken from the front of axisIds. The
 * interface accessors such as getFormat and getOutline return these bubble-specific fields under
 * generic names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.documents.office.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BubbleChart extends ElementBase implements ChartGroup, Arguments
{
	private VaryColors varyColors;
	/**
	 * Series are kept in the order they are met or added, and writeTo writes them in the list's
	 * iteration order.
	 */
	private ItemList<ChartSeries6> series;
	private DataLabels2 dataLabels;
	private VaryColors bubble3D;
	private PercentValueElement bubbleScale;
	private VaryColors showNegBubbles;
	private AreaProperty sizeRepresents;
	/**
	 * writeTo reads entries 0 and 1 of this list, so it must hold at least two axis ids before
	 * writing.
	 */
	private ItemList<ValueElement6> axisIds;
	private ExtensionList4 extLst;
	
    /**
     * The index in this map is the case number in the parsing switch, e.g. "axId" is 7 and
     * "extLst" is 8.
     */
    private static final StringIndexMap BUBBLE_ATTRIBUTES = new StringIndexMap(
    	"varyColors",
    	"ser",
    	"dLbls",
    	"bubble3D",
    	"bubbleScale",
    	"showNegBubbles",
    	"sizeRepresents",
    	"axId",
    	"extLst"
    );

	public BubbleChart(final XmlReader reader)
	{
		// The lists must exist before parsing, because "ser" and "axId" children are appended to
		// them as they are met.
		initCollections();
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				// Unknown child names reach default and return false, leaving them to
				// parseChildren; every known name breaks out and returns true.
				switch (BUBBLE_ATTRIBUTES.indexOf(reader.readName()))
				{
	                case 0:
                	{
    					varyColors = new VaryColors(reader);
    					break;
                	}
	                case 1:
                	{
    					ChartSeries6 item = new ChartSeries6(reader);
    					series.addItem(item);
    					break;
                	}
	                case 2:
                	{
    					dataLabels = new DataLabels2(reader);
    					break;
                	}
	                case 3:
                	{
    					// bubble3D and showNegBubbles reuse the VaryColors type, so they share its
    					// reading and writing code with varyColors.
    					bubble3D = new VaryColors(reader);
    					break;
                	}
	                case 4:
                	{
    					bubbleScale = new PercentValueElement(reader);
    					break;
                	}
	                case 5:
                	{
    					showNegBubbles = new VaryColors(reader);
    					break;
                	}
	                case 6:
                	{
    					sizeRepresents = new AreaProperty(reader);
    					break;
                	}
	                case 7:
                	{
    					ValueElement6 item = new ValueElement6(reader);
    					axisIds.addItem(item);
    					break;
                	}
	                case 8:
                	{
    					extLst = new ExtensionList4(reader);
    					break;
                	}
    				default: return false;
				}
				
				return true;
			}
		});
	}
	
	/**
	 * Unlike the parsing constructor, this one never leaves axisIds empty, so the axis accessors
	 * and writeTo work without further setup.
	 */
	public BubbleChart()
    {
        initCollections();
        // A new chart starts with its two axis ids
        axisIds.addItem(new ValueElement6());
        axisIds.addItem(new ValueElement6());
    }

    private void initCollections()
    {
        series = new ItemList<ChartSeries6>();
        axisIds = new ItemList<ValueElement6>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        if (varyColors != null) varyColors.writeTo("c", writer, "varyColors");
        // The iterator is disposed in finally when it implements Disposable, so it is released
        // even if writing a series throws.
        Iterator iterator = series.createIterator();
        try
        {
            while (iterator.hasNext()) ((ChartSeries6)iterator.next()).writeTo("c", writer, "ser");
        }
        finally
        {
            if (TypeUtil.isInstance(iterator, Disposable.class)) ((Disposable)iterator).dispose();
        }
        if (dataLabels != null) dataLabels.writeTo("c", writer, "dLbls");
        if (bubble3D != null) bubble3D.writeTo("c", writer, "bubble3D");
        if (bubbleScale != null) bubbleScale.writeTo("c", writer, "bubbleScale");
        if (showNegBubbles != null) showNegBubbles.writeTo("c", writer, "showNegBubbles");
        if (sizeRepresents != null) sizeRepresents.writeTo("c", writer, "sizeRepresents");
        // Only the first two axis ids are written; any further "axId" entries collected during
        // parsing are not output.
        getFirstSubElement().writeTo("c", writer, "axId");
        getSecondSubElement().writeTo("c", writer, "axId");
        if (extLst != null) extLst.writeTo("c", writer, "extLst");
        writer.endElement();
    }

    @Override
    public final VaryColors createElement()
    {
        // Each add method is one-shot: a second call throws InvalidStateException instead of
        // replacing the existing element.
        if (varyColors != null) throw new InvalidStateException("Only one <varyColors> element can be added.");
        return varyColors = new VaryColors();
    }

    @Override
    public ChartElementBase getItem2()
    {
    	// Unlike the single-valued add methods, this never throws and appends a new empty series
    	// on each call, e.g. three calls give three series.
    	ChartSeries6 item = new ChartSeries6();
		series.addItem(item);
        return item;
    }

    @Override
    public final DataLabels2 addDataLabels()
    {
        if (dataLabels != null) throw new InvalidStateException("Only one <dLbls> element can be added.");
        return dataLabels = new DataLabels2();
    }

    public final PercentValueElement addBubbleScale()
    {
        if (bubbleScale != null) throw new InvalidStateException("Only one <bubbleScale> element can be added.");
        return bubbleScale = new PercentValueElement();
    }

    public final VaryColors addShowNegBubbles()
    {
        if (showNegBubbles != null) throw new InvalidStateException("Only one <showNegBubbles> element can be added.");
        return showNegBubbles = new VaryColors();
    }

    public final AreaProperty addSizeRepresents()
    {
        if (sizeRepresents != null) throw new InvalidStateException("Only one <sizeRepresents> element can be added.");
        return sizeRepresents = new AreaProperty();
    }
    
    @Override
    public void setContent(DrawingContainer content)
    {
    	// The cast makes any DrawingContainer other than an ExtensionList4 fail with
    	// ClassCastException; null clears extLst, so writeTo skips it.
    	extLst = (ExtensionList4)content;
    }
    
    @Override
    public VaryColors getFormat()
    {
        return varyColors;
    }

    @Override
    public ChartElementBase[] getItemArray()
    {
        return series.toArray(new ChartSeries6[0]);
    }

    @Override
    public DataLabels2 getOutline()
    {
        return dataLabels;
    }

    /**
     * getCaption, getPicture, getBackground and getGradient return bubble3D, bubbleScale,
     * showNegBubbles and sizeRepresents; the interface names do not describe these values.
     */
    @Override
    public VaryColors getCaption()
    {
        return bubble3D;
    }

    @Override
    public PercentValueElement getPicture()
    {
        return bubbleScale;
    }

    @Override
    public VaryColors getBackground()
    {
        return showNegBubbles;
    }

    @Override
    public AreaProperty getGradient()
    {
        return sizeRepresents;
    }

    @Override
    public ValueElement6 getFirstSubElement()
    {
        // Index 0 is the first axis id appended, either parsed from the first "axId" child or
        // added by the no-argument constructor.
        return axisIds.get_Item(0);
    }

    @Override
    public ValueElement6 getSecondSubElement()
    {
        return axisIds.get_Item(1);
    }

	@Override
	public DrawingContainer getContent()
	{
		return extLst;
	}
}

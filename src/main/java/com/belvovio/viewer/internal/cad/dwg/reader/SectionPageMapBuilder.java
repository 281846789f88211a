/*
 * Turns each model-layout view that lists page records into a named stream stored in the
 * document's styles. read() walks the views, and buildPageMap resolves each record's count through
 * the handle map to a page. The handle map and the model-layout views must therefore both be
 * filled before read() runs. Pages keep their record order in the resulting ChunkedStream.
 */
package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.ChunkedStream;
import com.belvovio.viewer.internal.cad.dwg.header.Counters;
import com.belvovio.viewer.internal.cad.dwg.header.DataChunk2;
import com.belvovio.viewer.internal.cad.dwg.header.LayerEntry;
import com.belvovio.viewer.internal.cad.dwg.header.NamedValue;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.runtime.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Builds the streams of the sections from their pages.
 */
public class SectionPageMapBuilder extends SectionHandler {
	/**
	 * CAD Document instance.
	 */
    private CadDocument context;

	/**
	 * Initializes a new instance of the <see cref="SectionPageMapBuilder"/> class.
	 * 
	 */
	public SectionPageMapBuilder(CadDocument context)
	{
        this.context = context;
	}

	/**
	 * Builds the byte streams for the named section ranges.
	 * 
	 */
	@Override
	public void read()
	{
		Iterator<LayerEntry> _enum=this.context.getModelLayout().getViews().iterator();
		try
		{
			while (_enum.hasNext())
			{
				LayerEntry section = _enum.next();
				// Views with no records are skipped and get no styles entry.
				if (section.getItems().size() > 0)
				{
					ChunkedStream stream = this.buildPageMap(section);
					NamedValue sectionItem = new NamedValue(section.getName(), section.getLineWeight(), stream);
					this.context.getStyles().addItem(sectionItem);
				}
			}
		}
		finally 
		{
			if (TypeHelper.is(_enum, Disposable.class))
	        {
	        	((Disposable)_enum).dispose();
	        }
        }
	}

	/**
	 * Collects the pages of the specified section into a chunked stream;
	 * every page must be known and match the section's value.
	 *
	 */
	private ChunkedStream buildPageMap(LayerEntry section)
	{
		int lineWeight = section.getLineWeight();
		ItemList<DataChunk2> pages = new ItemList<DataChunk2>();
		
        Iterator<Counters> _enum=section.getItems().iterator();
        try 
        {
			while (_enum.hasNext())
			{
				Counters record = _enum.next();
				
				DataChunk2[] refpage=new DataChunk2[1];
				refpage[0]=null;
				boolean flag = true;
				// tryGetValue fills refpage[0] through the one-element array, and flag becomes
				// true when the key is absent.
				flag=!this.context.getHandleMap().tryGetValue(record.getCount(), refpage);
				// A missing page, or one whose header length differs from the view's line weight,
				// aborts the whole read() with BaseException; styles entries added for earlier
				// views stay.
				if (flag || refpage[0].getBlock().getLength() != lineWeight) 
				{
					throw new BaseException("Invalid data in DwgSectionPages");
				}
                DataChunk2 page = refpage[0];
				pages.addItem(page);
			}
		}
		finally 
		{
			if (TypeHelper.is(_enum, Disposable.class))
	        {
	        	((Disposable)_enum).dispose();
	        }
        }

		// The third argument is true only when the view's flags equal 2.
		ChunkedStream stream = new ChunkedStream(pages, section.getLineTypeIndex(), section.getFlags() == 2, false);
		return stream;
	}

}

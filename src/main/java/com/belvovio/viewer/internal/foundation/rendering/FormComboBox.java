package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;

@MarkerAttribute
public class FormComboBox extends BaseTextNode
{
	private int selectedIndex;
	private GenericList<String> items;
	private GenericList<ComboEntry> entries;
	private DrRectangle font = FormComboBox.defaultFont;
	private SizeF2 size = SizeF2.Empty.deepClone();
	private boolean editable = false;
	private int scrollIndex = 0;
	/**
	 * Every instance shares this as its starting font until setFont replaces it.
	 */
	private static final DrRectangle defaultFont = SystemFontResolver.getInstance().createFont("Times New Roman", 12f, 0);

	public FormComboBox(PointF2 location, String text, GenericList<String> items, int selectedIndex)
	{
		// Passes a new PointF2 built from the given coordinates instead of the caller's instance.
		super(new PointF2(location.getX(), location.getY()), text);

		this.items = items;
		// Stored as given, with no check against the number of items.
		this.selectedIndex = selectedIndex;

		initEntries();
	}

    /**
     * Leaves items null and selectedIndex 0; only the entries list is created.
     */
    public FormComboBox()
    {
        initEntries();
    }

    private void initEntries()
    {
        this.entries = new GenericList<ComboEntry>();
    }

	@Override
	public void accept(RenderVisitor visitor)
	{
		visitor.visitFormComboBox(this);
	}

    @Override
	public void accept(ApsGraphicsRenderer visitor)
    {
        visitor.visitFormComboBox(this);
    }

	@Override
	public ApsNode findChildren(RuntimeType type)
	{
		return this;
	}

	public DrRectangle getFont()
	{
		return this.font;
	}

	public void setFont(DrRectangle value)
	{
		this.font = value;
	}

	public GenericList<String> getItems()
	{
		return this.items;
	}

	public void setItems(GenericList<String> value)
	{
		this.items = value;
	}

	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}

	public void setSelectedIndex(int value)
	{
		this.selectedIndex = value;
	}

	@Override
	public Rectangle2 getBounds()
	{
		// An explicit size, once set to something non-empty, takes the place of measurement.
		if (!this.size.isEmpty())
        {
            return new Rectangle2(getPosition().getX(), getPosition().getY(),
                    size.getWidth(), size.getHeight());
        }


		// Both extents start at the font's line height, so an empty item list still gives a box
		// one line high and one line height wide, plus the padding.
		float maxWidth = this.font.getLineHeight();
		float maxHeight = this.font.getLineHeight();

		for (int i = 0; i < this.items.size(); i++)
		{
			String str = this.items.get_Item(i);
			SizeF2 size = this.font.measureString(str).deepClone();
			if (size.getWidth() > maxWidth)
				maxWidth = size.getWidth();

			if (size.getHeight() > maxHeight)
				maxHeight = size.getHeight();
		}

		// Adds 3.5 to the widest item's width. For example, a line height of 14 with items
		// measuring 40×12 and 60×16 gives a box 63.5 wide and 16 high at the position.
		return new Rectangle2(getPosition().deepClone(), new SizeF2(maxWidth + 3.5f, maxHeight));
	}

	public SizeF2 getSize()
	{
		return this.size;
	}

	public void setSize(SizeF2 value)
	{
		value.copyTo(this.size);
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public void addEntry(ComboEntry entry)
	{
		entries.addItem(entry);
	}

	public GenericList<ComboEntry> getEntries()
	{
		return entries;
	}

	public void setEntries(GenericList<ComboEntry> entries)
	{
		this.entries = entries;
	}

	public int getScrollIndex()
	{
		return scrollIndex;
	}

	public void setScrollIndex(int scrollIndex)
	{
		this.scrollIndex = scrollIndex;
	}

	/**
	 * Disposes all links for garbage collector.
	 */
	@Override
	void dispose()
	{
		if (mIsDisposed)
			return;

		if (this.items != null)
		{
			// This is the same list instance passed to the constructor or setItems, so clearing it
			// also empties the caller's list.
			this.items.clear();
		}
		this.items = null;

		this.font = null;
		super.dispose();
	}
}

/*
 * Turns a text style into a bullet record whose spacing is resolved through the font provider from
 * the context id, position and style; create() exposes this through LayoutCommand. A null style
 * yields a null record rather than an exception.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.engine.layout.internal.records2.BulletRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class ItemProvider implements LayoutCommand {
	private final TextStyle run;
	private final ObjectId context;
	private final int position;
	private final ElementFactory2 fontProvider;

	public ItemProvider(TextStyle run, ObjectId context, int position, ElementFactory2 fontProvider)
	{
		this.run = run;
		this.context = context;
		this.position = position;
		this.fontProvider = fontProvider;
	}

	public BulletRecord createItem() {
		if (run != null) {
			BulletRecord item = new BulletRecord(fontProvider.getSpacings().resolveSpacing(context, position, run));
			// Without a level, the font goes into the text field, the format is stored unchanged
			// and the length is 1; with a level, the font becomes the font name, the placeholder
			// in the format is replaced, and the length is 0.
			if (run.getLevel() == null)
			{
				item.setText(run.getFont());
				item.setChars(StringUtils.toCharArray(run.getFormat()));
			}
			else
			{
				item.setFontName(run.getFont());
				// The "{0}" placeholder is replaced by a marker character followed by the level byte
				item.setChars(StringUtils.toCharArray(
						StringUtils.replace(run.getFormat(), "{0}", StringUtils.concat(new String[] {"\uFFFD", new String(new byte[] {run.getLevel().byteValue()})}))));
			}
			item.setFontColor(run.getFontSettingsInternal().getValue());
			item.setUnderline(run.isBold());
			item.setStrikeout(run.isItalic());
			item.setEffects(run.getColorValueInternal().toNative());
			item.setCharset(DisplayUnitsConverter.pointToHalfPoint(run.getSize()));
			item.setStart(run.getIndent());
			item.setLength(run.getLevel() == null ? 1 : 0);
			item.setSize(run.getPadding());
			return item;
		} else {
			return null;
		}
	}

	@Override
	public Object create() {
		return createItem();
	}
}

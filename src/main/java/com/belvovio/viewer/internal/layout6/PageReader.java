package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.base.arrays.TextUtils;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

/**
 * Page Reader, this class reads cells and applies their style settings.
 */
class PageReader extends AbstractValueReader
{

	private static final Dictionary3<String, Integer> codeIndexes = CodeTables.buildStringCodeMap();

	/**
	 * Initializes a new instance of the {@link PageReader} class.
	 *
	 * @param context The context.
	 * @param path    The name path.
	 */
	public PageReader(Context context, PathExpression path)
	{
		super(context, path);
	}

	// Applies the styles.
	private void applyStyles(StyleItem style, Cell page)
	{
		String guid = !TextUtils.isNullOrEmpty(style.getDefaultValue()) ? style.getDefaultValue() : style.getQualifiedName();
		Section item = CollectionUtils.findOrDefault(Section.class, this.getContext().getNodes(), new KeyFilter(guid));
		if (item != null)
		{
			applyEntries(item, page);
		}
	}

	/**
	 * Reads the specified reading context.
	 *
	 * @param ctx  The reading context.
	 * @param page The destination value instance.
	 * @return The resulting value.
	 */
	public Cell readPage(PropertyContext ctx, Cell page)
	{
		this.owner.setValue(page);
		NodePath name = this.owner.createNameToken();

		String text;

		name.setText(StringDecoder.decode(new byte[] { }));
		page.setLabel(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] { })));

		StyleItem type = this.getContext().getStyles().getStyle(page.getLabel());

		int[] part = new int[] { 0 };
		boolean flag = type == null && IntFormatter.parseIndex(page.getLabel(), part);

		int num1 = part[0];

		if (flag)
		{
			type = StyleItem.createInDocument(this.getContext(), num1);
		}

		page.setType(type);

		name.setText(StringDecoder.decode(new byte[] { }));
		text = ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] { }));

		Decimal[] elem = new Decimal[] { new Decimal() };
		boolean flag1 =
				type != null
						&& (
						type.isFormulaType()
								&& ValueHelpers.tryParseFlags(text, elem)
				);

		Decimal value = elem[0];

		if (flag1)
		{
			page.setContent((type.getVersion() == 1
					? Decimal.divide(value, new Decimal(StringDecoder.decode(new byte[] { })))
					: value).copy());
		}
		else
		{
			page.setAssignedText(text);
		}

		name.setText(StringDecoder.decode(new byte[] { }));
		page.setNote(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] { })));
		name.setText(StringDecoder.decode(new byte[] { }));

		if (type != null && type.getVersion() == 3)
		{
			num1 =
					MapLookup.lookupOrDefault(
							codeIndexes,
							ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[] { })),
							-1);
			page.setAmount(Dimension2.withUnitCode(page.getAmount().copy(), num1).copy());
		}

		this.owner.clearTokens();

		if (type != null && type.getLevel() == 1)
		{
			applyStyles(type, page);
		}

		return page;
	}

	/**
	 * Sets the level of the current cell from each child of the node whose key matches the cell's note.
	 *
	 * @param node    The section node.
	 * @param current The current cell.
	 */
	private static void applyEntries(Section node, Cell current)
	{
		for (int i = 0; i < node.getChildren().size(); i++)
		{
			if (TextUtils.areEqual(
					GuidUtils.toText(node.getChildren().getItem(i).getKeyValue().getValue()),
					current.getNote()))
			{
				current.setLevel(node.getChildren().getItem(i).getLevel());
			}
		}
	}

	@Override
	public Object read(PropertyContext ctx, Object destination)
	{
		return readPage(ctx, (Cell) destination);
	}
}

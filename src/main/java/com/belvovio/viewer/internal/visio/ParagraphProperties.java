package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.base.collections.generic.NameIndex;

/**
 * Paragraph properties
 */
class ParagraphProperties extends StyleValueSerializer
{
	private Paragraph paragraph;

	/**
	 * The position in this list is the case number used in afterRead. Reordering it changes which
	 * property each cell loads into.
	 */
	private static final NameIndex names = new NameIndex("IndFirst", "IndLeft", "IndRight", "SpLine", "SpBefore",
			"SpAfter", "HorzAlign", "Bullet", "BulletStr", "BulletFont", "LocalizeBulletFont", "BulletFontSize",
			"TextPosAfterBullet", "Flags");

	/**
	 * Initialize ParagraphProperties instance.
	 * @param elem Paragraph.
	 * @param ctx Write context
	 * @throws Exception
	 */
	public ParagraphProperties(Paragraph elem, WriteContext ctx) throws Exception
	{
		super(elem.getNode(), ctx);
		paragraph = elem;
	}

	@Override
	protected void initialize() throws Exception
	{
		// Each attribute gets a pair of handlers, load first and save second, named by string.
		getAttributes().add("IndFirst",
				new ElementHandler[] { new ElementHandler(this, "LoadIndFirst"), new ElementHandler(this, "SaveIndFirst") });
		getAttributes().add("IndLeft",
				new ElementHandler[] { new ElementHandler(this, "LoadIndLeft"), new ElementHandler(this, "SaveIndLeft") });
		getAttributes().add("IndRight",
				new ElementHandler[] { new ElementHandler(this, "LoadIndRight"), new ElementHandler(this, "SaveIndRight") });
		getAttributes().add("SpLine",
				new ElementHandler[] { new ElementHandler(this, "LoadSpLine"), new ElementHandler(this, "SaveSpLine") });
		getAttributes().add("SpBefore",
				new ElementHandler[] { new ElementHandler(this, "LoadSpBefore"), new ElementHandler(this, "SaveSpBefore") });
		getAttributes().add("SpAfter",
				new ElementHandler[] { new ElementHandler(this, "LoadSpAfter"), new ElementHandler(this, "SaveSpAfter") });
		getAttributes().add("HorzAlign",
				new ElementHandler[] { new ElementHandler(this, "LoadHorzAlign"), new ElementHandler(this, "SaveHorzAlign") });
		getAttributes().add("Bullet",
				new ElementHandler[] { new ElementHandler(this, "LoadBullet"), new ElementHandler(this, "SaveBullet") });
		getAttributes().add("BulletStr",
				new ElementHandler[] { new ElementHandler(this, "LoadBulletStr"), new ElementHandler(this, "SaveBulletStr") });
		getAttributes().add("BulletFont",
				new ElementHandler[] { new ElementHandler(this, "LoadBulletFont"), new ElementHandler(this, "SaveBulletFont") });
		getAttributes().add("LocalizeBulletFont",
				new ElementHandler[] { new ElementHandler(this, "LoadLocalizeBulletFont"), new ElementHandler(this, "SaveLocalizeBulletFont") });
		getAttributes().add("BulletFontSize",
				new ElementHandler[] { new ElementHandler(this, "LoadBulletFontSize"), new ElementHandler(this, "SaveBulletFontSize") });
		getAttributes().add("TextPosAfterBullet",
				new ElementHandler[] { new ElementHandler(this, "LoadTextPosAfterBullet"), new ElementHandler(this, "SaveTextPosAfterBullet") });
		getAttributes().add("Flags",
				new ElementHandler[] { new ElementHandler(this, "LoadFlags"), new ElementHandler(this, "SaveFlags") });
	}

	@Override
	protected void afterRead() throws Exception
	{
		ValueHolder4 holder = new ValueHolder4();

		// Each pass handles one child cell whose name is in holder. Names not in the list match no
		// case and are skipped.
		while (getElement().readUntilElement(holder, "Para"))
		{

			// Cells map to properties here: IndFirst to top margin, IndLeft to bottom, IndRight to
			// left, SpLine to right, SpBefore to first-line indent, SpAfter to space before, and
			// BulletFontSize to space after.
			switch (names.indexOf(holder.getValue()))
			{
				case 0:
					loadTopMargin();
					continue;
				case 1:
					loadBottomMargin();
					continue;
				case 2:
					loadLeftMargin();
					continue;
				case 3:
					loadRightMargin();
					continue;
				case 4:
					loadFirstLineIndent();
					continue;
				case 5:
					loadSpaceBefore();
					continue;
				case 6:
					loadHorzAlign();
					continue;
				case 7:
					loadBullet();
					continue;
				case 8:
					loadBulletStr();
					continue;
				case 9:
					loadBulletFont();
					continue;
				case 10:
					loadLocalizeBulletFont();
					continue;
				case 11:
					loadSpaceAfter();
					continue;
				case 12:
					loadLineHeight();
					continue;
				case 13:
					loadKeepWithNext();
			        default:
			            break;
			}
		}
	}

	@Override
	protected void afterWrite() throws Exception
	{
		// Each property is written back under the same cell name it was read from in afterRead.
		// Keep both mappings in step, or values move between cells on a round trip.
		writeTopMargin("IndFirst");
		writeBottomMargin("IndLeft");
		writeLeftMargin("IndRight");
		writeRightMargin("SpLine");
		writeFirstLineIndent("SpBefore");
		writeSpaceBefore("SpAfter");
		writeTabStops("HorzAlign");
		writeLineSpacing("Bullet");
		writeStyleName("BulletStr");
		writeDropCap("BulletFont");
		writeShading("LocalizeBulletFont");
		writeSpaceAfter("BulletFontSize");
		writeLineHeight("TextPosAfterBullet");
		writeKeepWithNext("Flags");
	}

	@Override
	protected void readAttributes()
	{
		// The current IX and Del serve as defaults, so a missing attribute leaves the paragraph
		// unchanged.
		paragraph.setIX(getElement().getIntOrDefault("IX", paragraph.getIX()));
		paragraph.setDel(getElement().getFlagAttr("Del", paragraph.getDel()));
	}

	@Override
	protected void writeAttributes() throws Exception
	{
		// IX and Del are written on every save, including their default values.
		getWriter().writeIntAttributeValue("IX", paragraph.getIX());
		getWriter().writeBoolAttribute("Del", paragraph.getDel());
	}

	/**
	 * Load top margin
	 */
	public void loadTopMargin() throws Exception
	{
		writeShapeSheet(paragraph.getTopMargin());
	}

	/**
	 * Load bottom margin
	 */
	public void loadBottomMargin() throws Exception
	{
		writeShapeSheet(paragraph.getBottomMargin());
	}

	/**
	 * Load left margin
	 */
	public void loadLeftMargin() throws Exception
	{
		writeShapeSheet(paragraph.getLeftMargin());
	}

	/**
	 * Load right margin
	 */
	public void loadRightMargin() throws Exception
	{
		writeShapeSheet(paragraph.getRightMargin());
	}

	/**
	 * Load first line indent
	 */
	public void loadFirstLineIndent() throws Exception
	{
		writeShapeSheet(paragraph.getFirstLineIndent());
	}

	/**
	 * Load before of space
	 */
	public void loadSpaceBefore() throws Exception
	{
		writeShapeSheet(paragraph.getSpaceBefore());
	}

	/**
	 * Load horizontal alignment
	 */
	public void loadHorzAlign() throws Exception
	{
		// The cell's formula is read first, then its integer value. writeTabStops writes both
		// back.
		readCell(paragraph.getTabStops().getUfe());
		paragraph.getTabStops().setValue(getElement().readIntValue());
	}

	/**
	 * Load bullet value
	 */
	public void loadBullet() throws Exception
	{
		// Same formula-then-value order as loadHorzAlign, stored in line spacing.
		readCell(paragraph.getLineSpacing().getUfe());
		paragraph.getLineSpacing().setValue(getElement().readIntValue());
	}

	/**
	 * Load bullet string
	 */
	public void loadBulletStr() throws Exception
	{
		readCell(paragraph.getStyleName());
	}

	/**
	 * Load bullet font
	 */
	public void loadBulletFont() throws Exception
	{
		// Read as an integer cell, unlike the measure cells above.
		readIntCell(paragraph.getDropCap());
	}

	/**
	 * Load localize bullet font
	 */
	public void loadLocalizeBulletFont() throws Exception
	{
		// Same formula-then-value order, stored in shading.
		readCell(paragraph.getShading().getUfe());
		paragraph.getShading().setValue(getElement().readIntValue());
	}

	/**
	 * Load space after value
	 */
	public void loadSpaceAfter() throws Exception
	{
		writeShapeSheet(paragraph.getSpaceAfter());
	}

	/**
	 * Load line height properties
	 */
	public void loadLineHeight() throws Exception
	{
		writeShapeSheet(paragraph.getLineHeight());
	}

	/**
	 * Load properties of "Keep with next"
	 */
	public void loadKeepWithNext() throws Exception
	{
		// Read as an integer cell, and written back under Flags.
		readIntCell(paragraph.getKeepWithNext());
	}

	/**
	 * Writes top margin
	 * @param name Name of top margin
	 */
	public void writeTopMargin(String name) throws Exception
	{
		writeCell(name, paragraph.getTopMargin());
	}

	/**
	 * Writes bottom margin
	 * @param name Name of bottom margin
	 * @throws Exception 
	 */
	public void writeBottomMargin(String name) throws Exception
	{
		writeCell(name, paragraph.getBottomMargin());
	}

	/**
	 * Writes left margin
	 * @param name Name of left margin
	 * @throws Exception 
	 */
	public void writeLeftMargin(String name) throws Exception
	{
		writeCell(name, paragraph.getLeftMargin());
	}

	/**
	 * Writes right margin
	 * @param name Name of right margin
	 * @throws Exception 
	 */
	public void writeRightMargin(String name) throws Exception
	{
		writeCell(name, paragraph.getRightMargin());
	}

	/**
	 * Writes first line indentation
	 * @param name Name of first line indentation
	 * @throws Exception 
	 */
	public void writeFirstLineIndent(String name) throws Exception
	{
		writeCell(name, paragraph.getFirstLineIndent());
	}

	/**
	 * Writes space before
	 * @param name Name of space before
	 * @throws Exception 
	 */
	public void writeSpaceBefore(String name) throws Exception
	{
		writeCell(name, paragraph.getSpaceBefore());
	}

	/**
	 * Writes tab stop value
	 * @param name Name of tab stop value
	 * @throws Exception 
	 */
	public void writeTabStops(String name) throws Exception
	{
		// Writes the formula and the integer value read by loadHorzAlign together.
		writeCell(name, paragraph.getTabStops().getUfe(), paragraph.getTabStops().getValue());
	}

	/**
	 * Writes line spacing
	 * @param name Name of line spacing
	 * @throws Exception 
	 */
	public void writeLineSpacing(String name) throws Exception
	{
		writeCell(name, paragraph.getLineSpacing().getUfe(), paragraph.getLineSpacing().getValue());
	}

	/**
	 * Writes style name
	 * @param name Name of style
	 * @throws Exception 
	 */
	public void writeStyleName(String name) throws Exception
	{
		writeCell(name, paragraph.getStyleName());
	}

	/**
	 * Writes drop cap
	 * @param name Name of drop cap
	 * @throws Exception 
	 */
	public void writeDropCap(String name) throws Exception
	{
		writeCell(name, paragraph.getDropCap());
	}

	/**
	 * Writes shading
	 * @param name Name of shading
	 * @throws Exception 
	 */
	public void writeShading(String name) throws Exception
	{
		writeCell(name, paragraph.getShading().getUfe(), paragraph.getShading().getValue());
	}

	/**
	 * Writes space after
	 * @param name Name of space after
	 * @throws Exception 
	 */
	public void writeSpaceAfter(String name) throws Exception
	{
		writeCell(name, paragraph.getSpaceAfter());
	}

	/**
	 * Writes line height
	 * @param name Name of line height
	 * @throws Exception 
	 */
	public void writeLineHeight(String name) throws Exception
	{
		writeCell(name, paragraph.getLineHeight());
	}

	/**
	 * Writes value of "keep with next" parameter
	 * @param name Name of "keep with next" parameter
	 * @throws Exception 
	 */
	public void writeKeepWithNext(String name) throws Exception
	{
		writeCell(name, paragraph.getKeepWithNext());

	}
}

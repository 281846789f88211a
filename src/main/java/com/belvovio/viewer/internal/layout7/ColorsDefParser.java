/*
 * Reads a colorsDef element from the shared XML reader into an ElementDefinition. parseColors
 * binds a parser to the context's reader and to the transform context, then parseColorsDef walks
 * the child elements, dispatching on each child's position in one shared name table. title text
 * goes to the parameters list and desc text to the results list, catLst becomes the categories,
 * and each styleLbl goes through parseStyleLabel, which reads its color lists through
 * parseColorTransform. Every helper reads the same reader in sequence, so each one must consume
 * its element's children before it returns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ColorsDefParser extends ShapeTags
{
	private XamlConverterBase context;
	private OoxmlAttributeReader reader;
	private ListState2 transformContext;

	/**
	 * The order of these names matters because both switches use positions in this table. Index 4
	 * (extLst) is handled at both levels, and indexes 5 to 10 are handled only inside styleLbl.
	 */
	private static final NameIndex elementNames = new NameIndex("title", "desc", "catLst", "styleLbl", "extLst",
			"fillClrLst", "linClrLst", "effectClrLst", "txLinClrLst", "txFillClrLst", "txEffectClrLst");

	private ColorsDefParser(XamlConverterBase context, ListState2 transformContext)
	{
		this.context = context;
		this.reader = context.getStyles();
		this.transformContext = transformContext;
	}

	static ElementDefinition parseColors(XamlConverterBase context, ListState2 transformContext) throws Exception
	{
		ColorsDefParser parser = new ColorsDefParser(context, transformContext);
		return parser.parseColorsDef();
	}

	private ElementDefinition parseColorsDef() throws Exception
	{
		// Returns null without reading anything unless the caller has already placed the reader on
		// a colorsDef element.
		if (!"colorsDef".equals(this.reader.getLocalName()))
		{
			return null;
		}

		ElementDefinition colorsDef = new ElementDefinition();
		// uniqueId is stored as the display name and minVer as the qualified name, and a missing
		// attribute becomes an empty string.
		colorsDef.setDisplayName(this.reader.getAttribute("uniqueId", ""));
		colorsDef.setQualifiedName(this.reader.getAttribute("minVer", ""));

		ArrayList<FormatSettings> attributes = new ArrayList();
		ArrayList<TopicInfo> parameters = new ArrayList();
		ArrayList<TopicInfo> results = new ArrayList();

		while (this.reader.readNextChild("colorsDef"))
		{
			switch (ColorsDefParser.elementNames.indexOf(this.reader.getLocalName()))
			{
				case 0:
					ListUtil.add(parameters, ChartReader.readTextValue(this.reader));
					break;

				case 1:
					ListUtil.add(results, ChartReader.readTextValue(this.reader));
					break;

				case 2:
					colorsDef
							.setCategories(ChartReader.readCategories(this.reader));
					break;

				case 3:
					ListUtil.add(attributes, parseStyleLabel());
					break;

				case 4:
					colorsDef.setExtensions(FillParser.readExtensions(this.context));
					break;

				// Unknown children are skipped at this level, and so are the color list names at
				// indexes 5 to 10.
				default:
					skipUnexpectedTag(this.reader);
			}
		}

		colorsDef.setAttributes((FormatSettings[]) attributes.toArray(new FormatSettings[0]));
		colorsDef.setParameters((TopicInfo[]) parameters.toArray(new TopicInfo[0]));
		colorsDef.setResults((TopicInfo[]) results.toArray(new TopicInfo[0]));

		return colorsDef;
	}

	private FormatSettings parseStyleLabel() throws Exception
	{
		FormatSettings style = new FormatSettings();
		style.setLabel(this.reader.getAttribute("name", ""));

		// Inside a label, the title, desc, catLst and styleLbl indexes fall through to the default
		// case and are skipped.
		while (this.reader.readNextChild("styleLbl"))
		{
			switch (ColorsDefParser.elementNames.indexOf(this.reader.getLocalName()))
			{
				case 4:
					style.setExtensions(FillParser.readExtensions(this.context));
					break;

				// fillClrLst maps to top, linClrLst to bottom, effectClrLst to left, txLinClrLst
				// to right, txFillClrLst to header and txEffectClrLst to footer.
				case 5:
					style.setTop(parseColorTransform());
					break;

				case 6:
					style.setBottom(parseColorTransform());
					break;

				case 7:
					style.setLeft(parseColorTransform());
					break;

				case 8:
					style.setRight(parseColorTransform());
					break;

				case 9:
					style.setHeader(parseColorTransform());
					break;

				case 10:
					style.setFooter(parseColorTransform());
					break;

				default:
					skipUnexpectedTag(this.reader);
			}
		}

		return style;
	}

	private ListState parseColorTransform()
	{
		// The element name is captured before the children are read, so the loop below stops at
		// the end of whichever list element called this method.
		String colorNodeName = this.reader.getLocalName();

		ListState colorTransform = new ListState();
		// The defaults "span" and "cw" apply when the meth or hueDir attribute is absent.
		colorTransform.setRightValue(AlignUtil.parseMethod(this.reader.getAttribute("meth", "span")));
		colorTransform.setLeftValue(AlignUtil.parseHueDirection(this.reader.getAttribute("hueDir", "cw")));

		ArrayList<ColorTransform> colors = new ArrayList();
		while (this.reader.readNextChild(colorNodeName))
		{
			ColorTransform effect;
			// Children for which ColorParser returns null are dropped, so the array can hold fewer
			// entries than there were child elements.
			if ((effect = ColorParser.parseColor(this.reader, this.transformContext)) != null)
			{
				ListUtil.add(colors, effect);
			}
		}

		colorTransform.setChildren((ColorTransform[]) colors.toArray(new ColorTransform[0]));

		return colorTransform;
	}
}

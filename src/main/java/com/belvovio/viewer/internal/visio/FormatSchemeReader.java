/*
 * Reads a theme format scheme element into themeParts. beforeParse takes the scheme name, then
 * parseContent walks the child elements. Each of the four known style lists goes to a dedicated
 * reader, which fills the matching collection of themeParts from this loader's attributes.
 * registerHandlers maps the same four child names to load handler names.
 */
package com.belvovio.viewer.internal.visio;

class FormatSchemeReader extends ElementLoader {
	private ThemeParts themeParts;

	public FormatSchemeReader(ThemeParts themeParts, ReadContext context) {
		super(themeParts.getReader(), context);
		this.themeParts = themeParts;
	}

	@Override
	protected void beforeParse() {
		// The current name is kept when the name attribute is absent.
		themeParts.setName(getAttributes().getValue("name", themeParts.getName()));
	}

	@Override
	protected void parseContent() throws Exception {
		ValueHolder4 value = new ValueHolder4();
		// The holder starts empty; each loop pass replaces its value with the name of the next
		// child.
		value.setValue("");
		// Loops over the children of the element named by the source's local name. Child names
		// matching none of the four lists are passed over without reading.
		while (attributes.next(value, getSource().getLocalName())) {
			if ("fillStyleLst".equals(value.getValue())) {
				this.readFillStyles();
				continue;
			}
			if ("lnStyleLst".equals(value.getValue())) {
				this.readLineStyles();
				continue;
			}
			if ("effectStyleLst".equals(value.getValue())) {
				this.readEffectStyles();
				continue;
			}
			if ("bgFillStyleLst".equals(value.getValue())) {
				// Background fills use the same reader type as fillStyleLst but fill the separate
				// background collection.
				this.readBgFillStyles();
			}
		}
	}

	@Override
	protected void registerHandlers() throws Exception {
		getHandlers().register("fillStyleLst", new ElementHandler[] { new ElementHandler(this, "LoadFillStyleLst") });
		getHandlers().register("lnStyleLst", new ElementHandler[] { new ElementHandler(this, "LoadLineStyleLst") });
		getHandlers().register("effectStyleLst", new ElementHandler[] { new ElementHandler(this, "LoadEffectStyleLst") });
		getHandlers().register("bgFillStyleLst", new ElementHandler[] { new ElementHandler(this, "LoadBgFillStyleLst") });
	}

	public void readFillStyles() throws Exception {
		// Each reader is given the target collection and this loader's attributes, and it reads
		// the list from there.
		new ShapeFillReader2(themeParts.getFillStyles(), this.getAttributes()).read();
	}

	public void readBgFillStyles() throws Exception {
		new ShapeFillReader2(themeParts.getBgFillStyles(), this.getAttributes()).read();
	}

	public void readLineStyles() throws Exception {
		new LineStyleMapper(themeParts.getLineStyles(), this.getAttributes()).read();
	}

	public void readEffectStyles() throws Exception {
		new EffectStyleParser(themeParts.getEffectStyles(), this.getAttributes()).read();
	}

}

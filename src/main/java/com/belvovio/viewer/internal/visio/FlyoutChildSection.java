/*
 * Section writer for the FlyoutChild cell of an Act item. The cell is stored in the item's sixth
 * boolean flag. Loading and writing both go through that flag.
 */
package com.belvovio.viewer.internal.visio;

class FlyoutChildSection extends ItemSectionBase {
	private Act item;

	public FlyoutChildSection(Act item, WriteContext context) throws Exception {
		super(item, context);
		this.item = item;
	}

	@Override
	public void execute() throws Exception {
		super.execute();
	}

	@Override
	public void finish() throws Exception {
		// Nothing is written while the context is marked skipped. Otherwise the base finish runs
		// before this block is opened.
		if (!getContext().isSkipped()) {
			super.finish();
			// The FlyoutChild block is written only when the flag differs from its default.
			if (!item.getBoolFlag6().isDefault()) {
				getWriter().beginBlock(getContext().getDepth(), 2);
				writeAttributes();
				this.writeNamedChild("FlyoutChild");
				getWriter().endElement();
			}
		}
	}

	@Override
	public void loadFlyoutChild() throws Exception {
		loadFlyoutChild(item.getBoolFlag6());
	}
	
	public void writeNamedChild(String name) throws Exception {
		writeItem(name, item.getBoolFlag6(), 2);
	}
}

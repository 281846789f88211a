/*
 * Section writer for the Relationships and DisplayLevel cells of a Layout2 value. Each cell has a
 * load override that passes the value to loadPlaceStyle and a write method that emits it as an
 * item.
 */
package com.belvovio.viewer.internal.visio;

class RelationshipsSection extends ShapePlaceStyleLoader {
	private Layout2 relations;

	public RelationshipsSection(Layout2 relations, WriteContext context) throws Exception {
		super(relations, context);
		this.relations = relations;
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
			// The block is written if either value differs from its default, and then both are
			// written. So a default DisplayLevel still appears beside a non-default Relationships.
			if (!relations.getRelationships().isDefault() || !relations.getDisplayLevel().isDefault()) {
				getWriter().beginBlock(getContext().getDepth(), 2);
				writeRelationships("Relationships");
				writeDisplayLevel("DisplayLevel");
				getWriter().endElement();
			}
		}
	}

	@Override
	public void loadRelationships() throws Exception {
		loadPlaceStyle(relations.getRelationships());
	}
	
	@Override
	public void loadDisplayLevel() throws Exception {
		loadPlaceStyle(relations.getDisplayLevel());
	}
	
	public void writeRelationships(String name) throws Exception {
		writeItem(name, relations.getRelationships(), 2);
	}

	public void writeDisplayLevel(String name) throws Exception {
		writeItem(name, relations.getDisplayLevel(), 2);
	}
}

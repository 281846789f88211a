/*
 * Builds the relationship set for a BaseImage source. buildRelations first fills the links field
 * from source.externalReference, then copies the source's existing relations. When the document's
 * save options are enabled, it adds one external relationship per link that has a workbook name.
 * Each new relationship's href is written back into that link's rawReference, so links must be
 * filled before the loop that reads them.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.system.lang.StringUtils;

class ExternalLinkCollector {
	ExternalLinkCollector(BaseImage source) {
		this.source = source;
	}

	RelationshipSet buildRelations(boolean checkLinks) {
		boolean validate = source.document.settings.getSaveOptions().isEnabled();
		// Type 1 holds a single formula reference and yields one link. Type 4 is a group and
		// yields one link per child, in child order. Any other type leaves links as it already
		// was.
		if (source.externalReference != null) {
			switch (source.externalReference.getType()) {
				case 1: {
					links = new ExternalReference[1];
					links[0] = new ExternalReference((ExternalReferenceFormula) source.externalReference);
					break;
				}
				case 4: {
					ChildGroup group = (ChildGroup) source.externalReference;
					links = new ExternalReference[group.children.length];
					for (int i = 0; i < links.length; i++) {
						links[i] = new ExternalReference(group.children[i].reference);
					}
					break;
				}
			}
		}

		RelationshipSet relationSet = null;
		// The set is created lazily here and again in the link loop, so it stays null when there
		// is nothing to add.
		if (source.relations != null && source.relations.size() > 0) {
			if (relationSet == null) {
				relationSet = new RelationshipSet();
			}
			relationSet.addAll(source.relations);
		}
		// Links with a null or empty workbookName get no relationship and keep their rawReference.
		if (validate && links != null) {
			for (int i = 0; i < links.length; i++) {
				if (!StringUtils.isNullOrEmpty(links[i].workbookName)) {
					if (relationSet == null) {
						relationSet = new RelationshipSet();
					}
					// Keeps the xlPathMissing relationship type when the link already carries it;
					// any other type becomes externalLinkPath. The target mode is always
					// "External".
					ExternalLink link = relationSet.add("http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing".equals(links[i].relationType)
							? "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing"
							: "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath", links[i].workbookName, "External");
					links[i].rawReference = link.href;
				}
			}
		}
		// Null when the source has no relations and no link added one, so callers must handle
		// null.
		return relationSet;
	}

	BaseImage source;
	String sheetName = null;
	String formula = null;
	String target = null;
	ExternalReference[] links;
}

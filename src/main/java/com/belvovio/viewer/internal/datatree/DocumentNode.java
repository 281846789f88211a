/*
 * Root node with two bound properties, the document's resources and its objects. Each binding
 * carries two names: index 0 uses the descriptive names and index 1 the numeric keys "0" and "1",
 * so a dictionary keyed either way reaches the same setters.
 */
package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.document.model.Document2;
import com.belvovio.viewer.internal.text.properties.TextPropertySets;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class DocumentNode extends DataNodeBase {
	private TextPropertySets documentResources;

	public final TextPropertySets getDocumentResources() {
		return documentResources;
	}

	public final void setDocumentResources(TextPropertySets value) {
		documentResources = value;
	}

	private Document2 documentObjects;

	public final Document2 getDocumentObjects() {
		return documentObjects;
	}

	public final void setDocumentObjects(Document2 value) {
		documentObjects = value;
	}

	public DocumentNode() {
		// Registration order matters, because findMatchingIndex scans bindings in this order when
		// detecting the naming index.
		children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
			@Override
			public Object get() {
				return DocumentNode.this.getDocumentResources();
			}
		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object arg) {
				// The setter casts directly, so a deserialized value of another type raises
				// ClassCastException.
				DocumentNode.this.setDocumentResources((TextPropertySets) arg);
			}
		}, TypeHelper.typeOf(TextPropertySets.class), "DocumentResources", "0"));
		children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
			@Override
			public Object get() {
				return DocumentNode.this.getDocumentObjects();
			}
		}, new ActionDelegate<Object>() {
			@Override
			public void invoke(Object arg) {
				DocumentNode.this.setDocumentObjects((Document2) arg);
			}
		}, TypeHelper.typeOf(Document2.class), "DocumentObjects", "1"));
	}
}

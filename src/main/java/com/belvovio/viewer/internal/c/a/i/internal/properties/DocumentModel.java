/*
 * Describes a document's top-level node with four properties: a settings object of type ArcTo, a
 * list of TextObject entries, and two feature objects. The constructor wraps each field's getter
 * and setter in anonymous Func0 and ForEachAction objects and adds them, with the field's runtime
 * type, a name and a string argument, to the inherited items collection. Code that knows only
 * ItemBase can then read and write every field through those descriptors without knowing the
 * concrete types. All four fields stay null until a setter or a descriptor assigns them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.AutoShape2;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ControlProperties;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class DocumentModel extends ItemBase {
	private ArcTo documentSettings;

	public final ArcTo getDocumentSettings() {
		return this.documentSettings;
	}

	public final void setDocumentSettings(ArcTo value) {
		this.documentSettings = value;
	}

	/**
	 * Each entry is a TextObject, which in turn holds a TextModel and a FrameModel, so this list
	 * is where the text and layout subtrees of the document hang.
	 */
	private ObjectList<TextObject> textObjects;

	public final ObjectList<TextObject> getTextObjects() {
		return this.textObjects;
	}

	public final void setTextObjects(ObjectList<TextObject> value) {
		this.textObjects = value;
	}

	private ControlProperties originalNormalStyleFeatures;

	public final ControlProperties getOriginalNormalStyleFeatures() {
		return this.originalNormalStyleFeatures;
	}

	public final void setOriginalNormalStyleFeatures(ControlProperties value) {
		this.originalNormalStyleFeatures = value;
	}

	private AutoShape2 originalNormalParagraphFeatures;

	public final AutoShape2 getOriginalNormalParagraphFeatures() {
		return this.originalNormalParagraphFeatures;
	}

	public final void setOriginalNormalParagraphFeatures(AutoShape2 value) {
		this.originalNormalParagraphFeatures = value;
	}

	/**
	 * Descriptors are added in the same order as the fields, so items lists DocumentSettings,
	 * TextObjects, OriginalNormalStyleFeatures and OriginalNormalParagraphFeatures in that order.
	 */
	public DocumentModel() {
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getDocumentSettings();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setDocumentSettings((ArcTo) value);
			}
		}, TypeHelper.typeOf(ArcTo.class), "DocumentSettings", "0"));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getTextObjects();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// The generic cast only checks at run time that the value is an ObjectList; the
				// TextObject element type is erased, so a list holding other objects is accepted
				// here and fails only where an element is later used as a TextObject.
				setTextObjects((ObjectList<TextObject>) value);
			}
		}, TypeHelper.typeOf(ObjectList.class), TypeHelper.typeOf(TextObject.class), "TextObjects", "1"));
		// The two feature descriptors use different types, ControlProperties for style and
		// AutoShape2 for paragraph, so values meant for one cannot be assigned to the other
		// through these setters.
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getOriginalNormalStyleFeatures();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setOriginalNormalStyleFeatures((ControlProperties) value);
			}
		}, TypeHelper.typeOf(ControlProperties.class), "OriginalNormalStyleFeatures", "2"));
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getOriginalNormalParagraphFeatures();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setOriginalNormalParagraphFeatures((AutoShape2) value);
			}
		}, TypeHelper.typeOf(AutoShape2.class), "OriginalNormalParagraphFeatures", "3"));
	}
}

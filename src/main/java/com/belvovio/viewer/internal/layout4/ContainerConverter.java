/*
 * Builds an OutlineElement from a ParagraphStyle record. It copies the record's id, transform,
 * padding, alignment, left and right indent values and enabled flag, and it converts the record's
 * text styles through the CommandFactory. It then walks two child lists in turn, tab stops first
 * and bullets second, converts each recognised kind with the factory and appends the result. As a
 * result, all tab-stop children come before all bullet children in the element.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.ContentState;
import com.belvovio.viewer.internal.layout4.internal.records2.Element2;
import com.belvovio.viewer.internal.records2.LineRecord;
import com.belvovio.viewer.internal.records2.ParagraphFormat2;
import com.belvovio.viewer.internal.records2.ParagraphStyle;
import com.belvovio.viewer.internal.records2.ShapeProperties;
import com.belvovio.viewer.internal.records2.ShapeState;
import com.belvovio.viewer.internal.records2.TableInfo;

class ContainerConverter extends DocumentNodeBuilder
{
	private final CommandFactory nodeConverter;

	public ContainerConverter(CommandFactory nodeConverterFactory, Document parentDocument, ParagraphStyle paragraphStyle) {
		super(parentDocument, paragraphStyle);

		this.nodeConverter = nodeConverterFactory;
	}

	public OutlineElement createNode()
	{
		OutlineElement element = new OutlineElement();
		element.setNodeId(((ParagraphStyle)getHierarchy()).getId());
		element.setFontSettingsInternal(((ParagraphStyle)getHierarchy()).getTransform());
		// Padding goes through deepClone before it is stored, while the transform is passed as it
		// is.
		element.setCreationTimeInternal(((ParagraphStyle)getHierarchy()).getPadding().deepClone());
		element.setIndentPosition((((ParagraphStyle)getHierarchy())).getAlignment());
		// A missing left or right indent leaves the label or subtitle null instead of throwing;
		// otherwise only the property's getValue result is kept.
		element.setLabel((((((ParagraphStyle)getHierarchy())).getLeftIndent()) != null ? (((ParagraphStyle)getHierarchy())).getLeftIndent().getValue() : null));
		element.setSubtitle((((((ParagraphStyle)getHierarchy())).getRightIndent()) != null ? (((ParagraphStyle)getHierarchy())).getRightIndent().getValue() : null));
		element.setAutoResize(((ParagraphStyle)getHierarchy()).isEnabled());
		// createFor receives the whole text-style collection, and its single result is cast to the
		// layout TextStyle.
		element.setTextStyle((TextStyle)this.nodeConverter.createFor(((ParagraphStyle)getHierarchy()).getTextStyles()).create());

		// The tab-stop list recognises kinds 9, 20, 21, 22, 32 and 34; any other kind is skipped.
		for (Element2 f: ((ParagraphStyle)getHierarchy()).getTabStops()) {
			switch (f.getKind()) {
				case 9:
					// The record-side TextStyle is written fully qualified to keep it apart from
					// the layout TextStyle used above.
					element.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (com.belvovio.viewer.internal.layout4.internal.records2.TextStyle)f).create());
				break;
				case 20:
					element.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (TableInfo)f).create());
				break;
				case 21:
					element.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (ParagraphFormat2)f).create());
				break;
				case 22:
					element.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (ShapeProperties)f).create());
				break;
				case 32:
					element.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (ShapeState)f).create());
				break;
				case 34:
					element.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (ContentState)f).create());
				break;
			}
		}
		
		// In the bullet list, kind 3 is cast to ParagraphStyle and kind 1 to LineRecord; other
		// kinds are skipped, and results are appended after every tab-stop child.
		for (Element2 f: ((ParagraphStyle)getHierarchy()).getBullets()) {
			switch (f.getKind()) {
				case 3:
					element.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (ParagraphStyle)f).create());
				break;
				case 1:
					element.appendChildLast((CacheAwareAllocator)nodeConverter.create(getDocument(), (LineRecord)f).create());
				break;
			}
		}

		return element;
	}

	@Override
	public Object create() {
		return this.createNode();
	}
}

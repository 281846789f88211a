/*
 * Top node of the text property tree. It holds five lists, each an ObjectListNode of one element
 * type: StreamSet, StyleSheet, ExtendedFeatureInfo, FeatureInfo and ShapePathSet. Each list is
 * published through the two-type PropertyBinding overload, which takes ObjectListNode as the
 * property type and the element class as a second type, under keys "1", "4", "5", "6" and "8".
 * Every list is null until a setter or a binding writer supplies one. Through these lists the tree
 * reaches FontEntry, KinsokuRules, TextFrame and their own children.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.ObjectListNode;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TextPropertySets extends DataNodeBase
{
	/**
	 * The element type is StreamSet even though the field is named fontSet, and each element
	 * carries a FontEntry.
	 */
	private ObjectListNode<StreamSet> fontSet;
	public final ObjectListNode<StreamSet> getFontSet()
	{
		return fontSet;
	}
	public final void setFontSet(ObjectListNode<StreamSet> value )
	{
		fontSet = value;
	}


	/**
	 * Elements are StyleSheet nodes, each of which carries a KinsokuRules child.
	 */
	private ObjectListNode<StyleSheet> kinsokuSet;
	public final ObjectListNode<StyleSheet> getKinsokuSet()
	{
		return kinsokuSet;
	}
	public final void setKinsokuSet(ObjectListNode<StyleSheet> value )
	{
		kinsokuSet = value;
	}


	private ObjectListNode<ExtendedFeatureInfo> styleSheetSet;
	public final ObjectListNode<ExtendedFeatureInfo> getStyleSheetSet()
	{
		return styleSheetSet;
	}
	public final void setStyleSheetSet(ObjectListNode<ExtendedFeatureInfo> value )
	{
		styleSheetSet = value;
	}


	private ObjectListNode<FeatureInfo> paragraphSheetSet;
	public final ObjectListNode<FeatureInfo> getParagraphSheetSet()
	{
		return paragraphSheetSet;
	}
	public final void setParagraphSheetSet(ObjectListNode<FeatureInfo> value )
	{
		paragraphSheetSet = value;
	}


	/**
	 * Elements are ShapePathSet nodes, each pairing a PointsHolder with a TextFrame.
	 */
	private ObjectListNode<ShapePathSet> textFrameSet;
	public final ObjectListNode<ShapePathSet> getTextFrameSet()
	{
		return textFrameSet;
	}
	public final void setTextFrameSet(ObjectListNode<ShapePathSet> value )
	{
		textFrameSet = value;
	}


	public TextPropertySets()
	{


		// Generic type arguments are erased, so ObjectListNode.class alone does not name
		// StreamSet; the second TypeHelper argument carries the element class.
		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getFontSet(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// The generic cast is unchecked: at runtime it only verifies that
								// the value is an ObjectListNode. A list holding other element
								// types is stored without error and fails only when one of its
								// elements is used as a StreamSet.
								TextPropertySets.this.setFontSet((ObjectListNode<StreamSet>)value);
							}
						},
						TypeHelper.typeOf(ObjectListNode.class), TypeHelper.typeOf(StreamSet.class),"FontSet", "1")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getKinsokuSet(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								TextPropertySets.this.setKinsokuSet((ObjectListNode<StyleSheet>)value);
							}
						},
						TypeHelper.typeOf(ObjectListNode.class), TypeHelper.typeOf(StyleSheet.class),"KinsokuSet", "4")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getStyleSheetSet(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// The same unchecked cast as the other list writers, so
								// ExtendedFeatureInfo elements are not verified when the list is
								// stored.
								TextPropertySets.this.setStyleSheetSet((ObjectListNode<ExtendedFeatureInfo>)value);
							}
						},
						TypeHelper.typeOf(ObjectListNode.class), TypeHelper.typeOf(ExtendedFeatureInfo.class),"StyleSheetSet", "5")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getParagraphSheetSet(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								TextPropertySets.this.setParagraphSheetSet((ObjectListNode<FeatureInfo>)value);
							}
						},
						TypeHelper.typeOf(ObjectListNode.class), TypeHelper.typeOf(FeatureInfo.class),"ParagraphSheetSet", "6")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getTextFrameSet(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// null is accepted and clears the list, so later reads through
								// getTextFrameSet must allow for a missing list.
								TextPropertySets.this.setTextFrameSet((ObjectListNode<ShapePathSet>)value);
							}
						},
						TypeHelper.typeOf(ObjectListNode.class), TypeHelper.typeOf(ShapePathSet.class),"TextFrameSet", "8")
		);

	}
}

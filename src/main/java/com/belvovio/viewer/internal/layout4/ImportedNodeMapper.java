/*
 * Converts an OutlineElement into a ParagraphStyle record, mirroring ContainerConverter's field
 * mapping in the other direction. Scalar properties are copied, the label and subtitle become
 * named string properties, and the text style is converted into the record's text-style list. Each
 * child is then dispatched by type through the ElementFactory2 into either the tab-stop list or
 * the bullet list. create simply returns what buildNode produces.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.ParagraphStyle;
import com.belvovio.viewer.internal.records2.StringPropertyValue;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;

class ImportedNodeMapper implements LayoutCommand
{
	/// <summary>
	/// The outline element to convert.
	/// </summary>		
	private final OutlineElement node;
	private final ElementFactory2 converterFactory;

	/// <summary>
	/// Initializes a new instance of the <see cref="ImportedNodeMapper"/> class.
	/// </summary>
	/// <param name="paragraphProperties">The outline element to convert.</param>
	/// <param name="converterFactory">The converter factory.</param>
	public ImportedNodeMapper(OutlineElement paragraphProperties, ElementFactory2 converterFactory)
	{
		this.node = paragraphProperties;
		this.converterFactory = converterFactory;
	}

	@Override
	public Object create() {
		return buildNode();
	}

	public ParagraphStyle buildNode()
	{
		// The record takes the element's node id, which is also passed below when naming
		// properties and text styles.
		ParagraphStyle paragraphStyle = new ParagraphStyle(this.node.getNodeId());

		// Transform and padding both go through deepClone before they are stored on the record.
		paragraphStyle.setTransform(this.node.getFontSettingsInternal().deepClone());
		paragraphStyle.setPadding(this.node.getCreationTimeInternal().deepClone());
		paragraphStyle.setAlignment(this.node.getIndentPosition());
		paragraphStyle.setEnabled(this.node.isAutoResize());

		if (this.node.getLabel() != null)
		{
			String label = this.node.getLabel();
			// The names provider receives the node id, the index 0 for the label or 1 for the
			// subtitle, and the text, and the property stores the returned name next to the value.
			paragraphStyle.setLeftIndent(new StringPropertyValue(this.converterFactory.getNames().nameFor(this.node.getNodeId(), 0, label), label));
		}

		if (this.node.getSubtitle() != null)
		{
			String subtitle = this.node.getSubtitle();
			paragraphStyle.setRightIndent(new StringPropertyValue(this.converterFactory.getNames().nameFor(this.node.getNodeId(), 1, subtitle), subtitle));
		}

		if (this.node.getTextStyle() != null)
		{
			// The text-style list's size before the add is passed to the factory together with the
			// node id.
			LayoutCommand commandTextStyle = this.converterFactory.create(this.node.getTextStyle(), this.node.getNodeId(), paragraphStyle.getTextStyles().size());
			((List)paragraphStyle.getTextStyles()).addItem(commandTextStyle.create());
		}

		// The type tests run in a fixed order and the first match wins: RichText, TableSection,
		// ImageElement and AttachedFileNode go to tab stops, OutlineGroup and OutlineElement go to
		// bullets, and any other child is skipped.
		for (BlendSpec child : (Iterable<BlendSpec>) this.node)
		{
			RichText paragraph = TypeCast.asType(child, RichText.class);
			if (paragraph != null)
			{
				// Each branch stores the result of the command's create, not the command itself,
				// so the lists receive converted records in child order.
				LayoutCommand commandHierarchyLine = this.converterFactory.create(paragraph);
				paragraphStyle.getTabStops().add(commandHierarchyLine.create());
			}
			else
			{
				TableSection table = TypeCast.asType(child, TableSection.class);
				if (table != null)
				{
					LayoutCommand commandTableInfo = this.converterFactory.create(table);
					paragraphStyle.getTabStops().add(commandTableInfo.create());
				}
				else 
				{	
					ImageElement image = TypeCast.asType(child, ImageElement.class);
					if (image != null)
					{
						LayoutCommand commandImageInfo = this.converterFactory.create(image);
						paragraphStyle.getTabStops().add(commandImageInfo.create());
					}

					else
					{
						AttachedFileNode file = TypeCast.asType(child, AttachedFileNode.class);
						if (file != null)
						{
							LayoutCommand commandFileInfo = this.converterFactory.create(file);
							paragraphStyle.getTabStops().add(commandFileInfo.create());
						}
						else 
						{						
							OutlineGroup container = TypeCast.asType(child, OutlineGroup.class);
							if (container != null)
							{
								LayoutCommand commandContainerItem = this.converterFactory.create(container);
								paragraphStyle.getBullets().add(commandContainerItem.create());
							}

							else 
							{
								OutlineElement paragraph1 = TypeCast.asType(child, OutlineElement.class);
								if (paragraph1 != null)
								{
									LayoutCommand commandParagraphProperties = this.converterFactory.create(paragraph1);
									paragraphStyle.getBullets().add(commandParagraphProperties.create());
								}
							}
						}
					}
				}
			}
		}

		return paragraphStyle;
	}
}

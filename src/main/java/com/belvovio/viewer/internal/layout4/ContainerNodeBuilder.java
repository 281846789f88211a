package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.LineRecord;

/**
 * Does the reverse of ContainerBuilder: it turns an outline group back into a LineRecord with its
 * children.
 */
class ContainerNodeBuilder implements LayoutCommand
{
	private final OutlineGroup sourceNode;
	private final ElementFactory2 builderFactory;

	/**
	   Initializes a new instance of the {@link ContainerNodeBuilder} class.
	   
	   @param sourceNode      The source node.
	   @param builderFactory  The builder factory.
	*/
	public ContainerNodeBuilder(OutlineGroup sourceNode, ElementFactory2 builderFactory)
	{
		this.sourceNode = sourceNode;
		this.builderFactory = builderFactory;
	}

	/**
	   Builds the {@link LineRecord} for the node.
	   
	   @return The hierarchy node.
	*/
	public LineRecord buildNode()
	{
		LineRecord node = new LineRecord(this.sourceNode.getNodeId());
		node.setKind(this.sourceNode.getIndentPosition());
		// The matrix is copied so the new record and the source node do not share one instance.
		node.setMatrix(this.sourceNode.getFontSettingsInternal().copy());


		// Items that are neither an OutlineGroup nor an OutlineElement are dropped. Nested groups
		// recurse through the factory, so a deep outline gives deep records.
		for (ContextFactory item : (Iterable<ContextFactory>)this.sourceNode)
		{
			OutlineGroup outlineGroup = TypeCast.as(item, OutlineGroup.class);
			if (outlineGroup != null)
			{
				LayoutCommand command = this.builderFactory.forOutlineGroup(outlineGroup);
				node.getChildren().add(command.build());
				// Skips the element check, so an item is built at most once.
				continue;
			}
			OutlineElement outlineElement = TypeCast.as(item, OutlineElement.class);
			if (outlineElement != null)
			{
				LayoutCommand command = this.builderFactory.forOutlineElement(outlineElement);
				node.getChildren().add(command.build());
			}
		}

		return node;
	}

	// Interface Methods
	@Override
	public Object build()
	{
		return buildNode();
	}
}

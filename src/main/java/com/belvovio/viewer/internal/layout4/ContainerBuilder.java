package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.records2.Element2;
import com.belvovio.viewer.internal.records2.LineRecord;
import com.belvovio.viewer.internal.records2.ParagraphStyle;

class ContainerBuilder extends DocumentNodeBuilder
{
	/**
	 * Builds each child through this factory, so the factory decides which builder handles which
	 * kind of record.
	 */
	private final CommandFactory contentFactory;

	/**
	   Initializes a new instance of the {@link ContainerBuilder} class.
	   
	   @param contentFactory   The content builder factory.
	   @param document         The document.
	   @param hierarchy        The hierarchy.
	*/
	public ContainerBuilder(CommandFactory contentFactory, Document document, LineRecord hierarchy)
	{
		super(document, hierarchy);
		this.contentFactory = contentFactory;
	}

	/**
	   Builds the frame node.
	   
	   @return The frame.
	*/
	public OutlineGroup buildFrame()
	{
		OutlineGroup frame = new OutlineGroup();
		frame.setNodeId(((LineRecord)getHierarchy()).getId());
		frame.setIndentPosition(((LineRecord)getHierarchy()).getKind31());
		frame.setFontSettingsInternal(((LineRecord)getHierarchy()).getMatrix());

		for (Element2 element : ((LineRecord)getHierarchy()).getChildren())
		{
			// Only kinds 1 and 3 produce children and any other kind is skipped. The kind must
			// match the record's class, or the cast throws ClassCastException.
			switch (element.getKind())
			{
				case 1:
					frame.appendChildLast((OutlineChildNode)this.contentFactory.forLineRecord(getDocument(), (LineRecord)element).build());
					break;
					
				case 3:
					frame.appendChildLast((OutlineChildNode)this.contentFactory.forParagraphStyle(getDocument(), (ParagraphStyle)element).build());
					break;
			}
		}

		return frame;
	}

	@Override
	public Object build()
	{
		return buildFrame();
	}
}

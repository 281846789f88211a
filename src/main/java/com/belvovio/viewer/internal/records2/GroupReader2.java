/*
 * Builds a GroupRecord from a parsed element record, setting its parent to the element's target.
 * It fills three id lists by dequeuing from three separate reference queues kept by the base
 * class. Each list property holds a count, and that many ids are taken in order from the matching
 * queue. The queues must therefore hold their references in the same order as the properties that
 * consume them.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.Property;

class GroupReader2 extends ReferenceQueueBase<GroupRecord>
{
	public GroupReader2(final ElementRecord document, ParseContext reader, final ObjectId revisionId)
	{
		super(document, reader, revisionId);
	}

	public GroupRecord readGroup()
	{
		GroupRecord group = new GroupRecord(this.getDocument().getSource());
		group.setParent(this.getDocument().getTarget());
		for (Property property : this.getDocument().getPropertySet().getContent())
		{
			switch (property.getId().getValue())
			{
				case 7199:
					// A count of 0 takes nothing. A count of 3 dequeues the next three object refs
					// and appends them as children in queue order.
					for (int i = 0; i < property.getIntegerValue(); i++)
					{
						group.getChildren().addItem(getObjectRefs().dequeue());
					}
					break;
				case 7523:
					// The annotation and content counts go through TypeCast.convert before the
					// comparison, unlike the child count above.
					for (int i = 0; i < TypeCast.convert(property.getIntegerValue(), 10); i++)
					{
						group.getAnnotations().addItem(getSpaceRefs().dequeue());
					}
					break;
				case 13435:
					for (int i = 0; i < TypeCast.convert(property.getIntegerValue(), 10); i++)
					{
						group.getContent().addItem(getContextRefs().dequeue());
					}
					break;
				case 13378:
					// This id is consumed through skipProperty and never reaches applyOperation.
					skipProperty(property);
					break;
				default:
					// The base class receives the group being built, so ids not listed in the
					// switch can still affect it.
					this.applyOperation(group, property);
					break;
			}
		}
		return group;
	}

	@Override
	public Element2 getElement()
	{
		return this.readGroup();
	}
}

/*
 * Copies ActiveX control data between a shape and an ocx element in the ActiveX namespace.
 * readActiveX parses each such element into an ActiveXControl and moves its persistence, class id,
 * properties, license and linked binary onto the shape. writeActiveX builds a control from the
 * shape, stores any binary in a new related part and writes the element. Each entry point wraps
 * its work in the base class's begin and end calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ActiveXControlBinaryPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ActiveXControl;
import com.belvovio.viewer.internal.c.a.s.c.elements.FormControlProperties2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class ActiveXSerializer extends ChartXmlElementBase
{
	public ActiveXSerializer(RelationshipOwnerPart owner, SlideRenderContext renderContext)
	{
		super(owner, renderContext);
	}

	public ActiveXSerializer(RelationshipOwnerPart owner, SlideExportContext exportContext)
	{
		super(owner, exportContext);
	}

	final void readActiveX(OfficeShape shape)
	{
		beginRead();

		while (getXmlReader().hasNext())
		{
			if (getXmlReader().getNodeType() == 1)
			{
				if ("http://schemas.microsoft.com/office/2006/activeX".equals(getXmlReader().getNamespace()))
				{
					if ("ocx".equals(getXmlReader().getLocalName()))
					{
						ActiveXControl activeXControl = new ActiveXControl(getXmlReader());

						FrameElement shapeData = ((Shape2)shape).getShapeData();

						((Shape2)shape).setType(activeXControl.getPersistence());

						((Shape2)shape).copyIdentityTo(new StyleGuid(activeXControl.getClassId()));

						// Properties become shape headers only for persistence 0.
						if(activeXControl.getPersistence() == 0)
						{
							for(FormControlProperties2 newItem : activeXControl.getOcxProperties())
							{
								shape.getHeaders().add(newItem.getName(), newItem.getValue());
							}
						}
						shapeData.setLabel(activeXControl.getLicense());

						// With a relationship id, the binary comes from the related part, which is
						// then marked dirty.
						if (activeXControl.getRelId() != null)
						{
							RelationshipOwnerPart relationshipOwnerPart = getPart().getRelationships().findById(activeXControl.getRelId()).getPart();
							((Shape2)shape).setData(relationshipOwnerPart.getBytes());
							relationshipOwnerPart.setDirty(true);
						}
					}
				}
			}
		}
		// Runs once after the loop, whether or not an ocx element was read.
		markDirty();
	}

	final void writeActiveX(OfficeShape shape)
	{
		beginWrite();
		ActiveXControl activeXControl = new ActiveXControl();
		writeActiveXProperties(shape, activeXControl);
		// Each header key becomes one ocx property, in iteration order; with no headers none are
		// written, whatever the persistence.
		if(shape.getHeaders() != null)
		{
			Iterator iterator = shape.getHeaders().getEntries().iterator();
			try
			{
				while (iterator.hasNext())
				{
					String key = (String)iterator.next();
					FormControlProperties2 newItem = activeXControl.addOcxProperty();
					newItem.setName(key);
					newItem.setValue(shape.getHeaders().get_Item(key));
				}
			}
			finally
			{
				// Runs even if copying a header throws; only iterators that implement Disposable
				// are disposed.
				if (TypeUtil.isInstanceOf(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}
		}

		activeXControl.writeTo(null, getXmlWriter(), "ocx");
		endWrite();
	}

	private void writeActiveXProperties(OfficeShape shape, ActiveXControl activeXControl)
	{
		FrameElement shapeData = ((Shape2)shape).getShapeData();

		activeXControl.setPersistence(((Shape2)shape).getType());
		activeXControl.setLicense(shapeData.getLabel());

		if (((Shape2)shape).getData() != null)
		{
			// The binary goes into a new part whose path joins /ppt/activeX/activeX, the export
			// context's comment id and .bin; the id that addPart returns becomes the control's
			// relId.
			RelationshipOwnerPart activeXControlBinaryPart = getExportContext().getSlideContext().createPart(
					StringUtil.concatPath("/ppt/activeX/activeX", IntUtils.toStringInvariant(getExportContext().getCommentId()), ".bin"), null,
					new ActiveXControlBinaryPart());
			activeXControlBinaryPart.setBytes(((Shape2)shape).getData());
			activeXControl.setRelId(getExportContext().getRelationships().addPart(activeXControlBinaryPart).getId());
		}

		activeXControl.setClassId(StringUtil.concatBraced("{", shape.getGuid(), "}"));
	}

}

/*
 * Models a multileader entity as a set of typed parameter objects plus a few plain fields: a base
 * point, context data, two scale values and a node list. DxfParameterFactory creates each
 * parameter object with its own DXF group code and the "AcDbMLeader" subclass name. Getters and
 * setters go through those parameter objects, and writeSubclassData reads them back through the
 * same getters, so a value stored by a setter is what gets written. Output runs in this order:
 * entity data, the subclass marker, the leader line type, the nested context data, a fixed
 * sequence of group codes with the per-node groups inserted between codes 345 and 294, and
 * extended data last.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class MultiLeader extends DwgEntity
{
	/**
	 * Each final parameter field holds the object the factory returned for one group code. That
	 * code, given in the constructor and repeated in writeSubclassData, ties the field to its
	 * place in the output.
	 */
	private final StringParameter textStyleName;

	private final StringParameter textStyleHandle;
	private final ShortParameter leaderLineWeight;
	private final IntegerParameter textColor;

	private final StringParameter arrowheadHandle;
	private final DoubleParameter textWidth;

	private final IntegerParameter blockColor;
	private final IntegerParameter leaderLineColor;
	private final StringParameter leaderLineTypeHandle;

	private final ShortParameter contentTypeFlag;
	private final BooleanParameter textBoolFlagA;
	private final BooleanParameter textBoolFlagB;


	private final DoubleParameter scaleFactor;
	private final DoubleParameter landingGap;
	private final ShortParameter textLeftAttachment;
	private final StringParameter textRightAttachment;
	private final ShortParameter textTopAttachment;
	private final IntegerParameter leaderLineCount;
	private final ShortParameter textBottomAttachment;
	private final ShortParameter textAttachmentDirection;
	private final IntegerParameter textColorIndex;
	private final BooleanParameter doglegEnabled;
	private final IntegerParameter blockColorIndex;
	/**
	 * Unlike the parameter fields, the base point is a plain, replaceable Point3d. Its X, Y and Z
	 * are written under codes 10, 20 and 30.
	 */
	private Point3d contentBasePoint;
	private final DoubleParameter textHeight;
	private final ShortParameter blockScale;
	private final ShortParameter leaderLineType;
	private final BooleanParameter textFrameEnabled;
	private final BooleanParameter landingEnabled;

	private final ShortParameter textAlignment;
	private final ShortParameter textAngleType;
	private final ShortParameter textHorizontalAlign;
	private final ShortParameter textVerticalAlign;
	private final ShortParameter textDirection;
	/**
	 * Context data writes its own group codes through its writeSubclassData, nested directly after
	 * code 270.
	 */
	private LeaderContextData contextData;
	/**
	 * scaleX and scaleY live outside the parameter set. They have no default handling and do not
	 * appear in writeSubclassData's output.
	 */
	private double scaleX;
	private double scaleY;

	/**
	 * Each node contributes four group codes (330, 177, 44, 302) to the output, placed after code
	 * 345 and before code 294.
	 */
	private ObjectList<DimensionStyleHandles> leaderNodes;

	public MultiLeader()
	{
		// The DXF type set here (25) is separate from the constant 98 that getTypeCode returns.
		this.setDxfType(25);
		// Every parameter uses the same "AcDbMLeader" subclass name, which writeSubclassData
		// passes again with each group code.
		this.textStyleHandle = (StringParameter) DxfParameterFactory.createFromObject(340, this, "AcDbMLeader");
		this.leaderLineColor = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbMLeader");
		this.leaderLineWeight = (ShortParameter) DxfParameterFactory.createFromObject(170, this, "AcDbMLeader");
		this.textColor = (IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbMLeader");
		this.leaderLineTypeHandle = (StringParameter) DxfParameterFactory.createFromObject(341, this, "AcDbMLeader");
		this.contentTypeFlag = (ShortParameter) DxfParameterFactory.createFromObject(171, this, "AcDbMLeader");
		this.textBoolFlagA = (BooleanParameter) DxfParameterFactory.createFromObject(290, this, "AcDbMLeader");
		this.textBoolFlagB = (BooleanParameter) DxfParameterFactory.createFromObject(291, this, "AcDbMLeader");
		this.scaleFactor = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbMLeader");
		this.arrowheadHandle = (StringParameter) DxfParameterFactory.createFromObject(342, this, "AcDbMLeader");
		this.landingGap = (DoubleParameter) DxfParameterFactory.createFromObject(42, this, "AcDbMLeader");
		this.textLeftAttachment = (ShortParameter) DxfParameterFactory.createFromObject(172, this, "AcDbMLeader");
		this.textRightAttachment = (StringParameter) DxfParameterFactory.createFromObject(343, this, "AcDbMLeader");
		this.textTopAttachment = (ShortParameter) DxfParameterFactory.createFromObject(173, this, "AcDbMLeader");
		this.leaderLineCount = (IntegerParameter) DxfParameterFactory.createFromObject(95, this, "AcDbMLeader");
		this.textBottomAttachment = (ShortParameter) DxfParameterFactory.createFromObject(174, this, "AcDbMLeader");
		this.textAttachmentDirection = (ShortParameter) DxfParameterFactory.createFromObject(175, this,
				"AcDbMLeader");
		this.textColorIndex = (IntegerParameter) DxfParameterFactory.createFromObject(92, this, "AcDbMLeader");
		this.doglegEnabled = (BooleanParameter) DxfParameterFactory.createFromObject(292, this, "AcDbMLeader");
		this.blockContentHandle = (StringParameter) DxfParameterFactory.createFromObject(344, this, "AcDbMLeader");
		this.blockColor = (IntegerParameter) DxfParameterFactory.createFromObject(93, this, "AcDbMLeader");
		// create receives the group codes for X, Y and Z. writeCoordinates is then called with
		// this entity and the same subclass name that the factory calls use.
		this.contentBasePoint = Point3d.create(10, 20, 30);
		this.contentBasePoint.writeCoordinates("AcDbMLeader", this);
		this.textHeight = (DoubleParameter) DxfParameterFactory.createFromObject(43, this, "AcDbMLeader");
		this.blockScale = (ShortParameter) DxfParameterFactory.createFromObject(176, this, "AcDbMLeader");
		this.textFrameEnabled = (BooleanParameter) DxfParameterFactory.createFromObject(293, this, "AcDbMLeader");
		this.blockColorIndex = (IntegerParameter) DxfParameterFactory.createFromObject(94, this, "AcDbMLeader");
		this.blockHandle = (StringParameter) DxfParameterFactory.createFromObject(345, this, "AcDbMLeader");
		this.landingEnabled = (BooleanParameter) DxfParameterFactory.createFromObject(294, this, "AcDbMLeader");
		this.textAlignment = (ShortParameter) DxfParameterFactory.createFromObject(178, this, "AcDbMLeader");
		this.textAngleType = (ShortParameter) DxfParameterFactory.createFromObject(179, this, "AcDbMLeader");
		this.textHorizontalAlign = (ShortParameter) DxfParameterFactory.createFromObject(271, this, "AcDbMLeader");
		this.textVerticalAlign = (ShortParameter) DxfParameterFactory.createFromObject(272, this, "AcDbMLeader");
		this.textDirection = (ShortParameter) DxfParameterFactory.createFromObject(273, this, "AcDbMLeader");
		this.textStyleName = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbMLeader");
		this.textWidth = (DoubleParameter) DxfParameterFactory.createFromObject(45, this, "AcDbMLeader");
		this.leaderLineType = (ShortParameter) DxfParameterFactory.createFromObject(270, this, "AcDbMLeader");
		// Both start non-null, so a freshly built entity can be written without setting them. The
		// setters can later replace either one.
		this.contextData = new LeaderContextData();
		this.leaderNodes = new ObjectList<DimensionStyleHandles>();
	}

	public final ObjectList<DimensionStyleHandles> getLeaderNodes()
	{
		return this.leaderNodes;
	}

	/**
	 * A null list makes writeSubclassData throw NullPointerException when it asks for an iterator.
	 * An empty list writes no per-node codes at all.
	 */
	public final void setLeaderNodes(final ObjectList<DimensionStyleHandles> value)
	{
		this.leaderNodes = value;
	}

	public final short getLeaderLineType()
	{
		// Like every parameter-backed getter here, this returns getValueOrDefault from the
		// parameter object, not a field of this class.
		return this.leaderLineType.getValueOrDefault();
	}

	public final void setLeaderLineType(final short value)
	{
		// The setter writes into the same parameter object that the getter reads, so the value set
		// here is the one emitted under code 270.
		this.leaderLineType.setValue(value);
	}

	public final Point3d getContentBasePoint()
	{
		return this.contentBasePoint;
	}

	/**
	 * This swaps the object whose coordinates writeSubclassData reads. writeCoordinates is not
	 * called on the new point.
	 */
	public final void setContentBasePoint(final Point3d value)
	{
		this.contentBasePoint = value;
	}

	public final boolean isLandingEnabled()
	{
		// Code 294 is written after the node list, apart from the other flags 290 to 293.
		return this.landingEnabled.getValueOrDefault();
	}

	public final void setLandingEnabled(final boolean value)
	{
		this.landingEnabled.setValue(value);
	}

	public final short getTextAlignment()
	{
		return this.textAlignment.getValueOrDefault();
	}

	public final void setTextAlignment(final short value)
	{
		this.textAlignment.setValue(value);
	}

	public final short getTextAngleType()
	{
		return this.textAngleType.getValueOrDefault();
	}

	public final void setTextAngleType(final short value)
	{
		this.textAngleType.setValue(value);
	}

	public final short getTextHorizontalAlign()
	{
		return this.textHorizontalAlign.getValueOrDefault();
	}

	public final void setTextHorizontalAlign(final short value)
	{
		this.textHorizontalAlign.setValue(value);
	}

	public final short getTextVerticalAlign()
	{
		return this.textVerticalAlign.getValueOrDefault();
	}

	public final void setTextVerticalAlign(final short value)
	{
		this.textVerticalAlign.setValue(value);
	}

	public final short getTextDirection()
	{
		return this.textDirection.getValueOrDefault();
	}

	public final void setTextDirection(final short value)
	{
		this.textDirection.setValue(value);
	}

	public final double getTextHeight()
	{
		return this.textHeight.getValueOrDefault();
	}

	public final void setTextHeight(final double value)
	{
		this.textHeight.setValue(value);
	}

	public final short getBlockScale()
	{
		return this.blockScale.getValueOrDefault();
	}

	public final void setBlockScale(final short value)
	{
		this.blockScale.setValue(value);
	}

	public final boolean isTextFrameEnabled()
	{
		return this.textFrameEnabled.getValueOrDefault();
	}

	public final void setTextFrameEnabled(final boolean value)
	{
		this.textFrameEnabled.setValue(value);
	}

	public final int getBlockColorIndex()
	{
		return this.blockColorIndex.getValueOrDefault();
	}

	public final void setBlockColorIndex(final int value)
	{
		this.blockColorIndex.setValue(value);
	}

	private final StringParameter blockHandle;

	/**
	 * Written as code 345, the last fixed code before the per-node groups.
	 */
	public final String getBlockHandle()
	{
		return this.blockHandle.getValueOrDefault();
	}

	public final void setBlockHandle(final String value)
	{
		this.blockHandle.setValue(value);
	}

	public final short getTextLeftAttachment()
	{
		return this.textLeftAttachment.getValueOrDefault();
	}

	public final void setTextLeftAttachment(final short value)
	{
		this.textLeftAttachment.setValue(value);
	}

	public final String getTextRightAttachment()
	{
		return this.textRightAttachment.getValueOrDefault();
	}

	public final void setTextRightAttachment(final String value)
	{
		this.textRightAttachment.setValue(value);
	}

	public final short getTextTopAttachment()
	{
		return this.textTopAttachment.getValueOrDefault();
	}

	public final void setTextTopAttachment(final short value)
	{
		this.textTopAttachment.setValue(value);
	}

	public final int getLeaderLineCount()
	{
		// The value is whatever was last set. The class does not derive it from leaderNodes or
		// from the context data.
		return this.leaderLineCount.getValueOrDefault();
	}

	public final void setLeaderLineCount(final int value)
	{
		this.leaderLineCount.setValue(value);
	}

	public final short getTextBottomAttachment()
	{
		return this.textBottomAttachment.getValueOrDefault();
	}

	public final void setTextBottomAttachment(final short value)
	{
		this.textBottomAttachment.setValue(value);
	}

	public final short getTextAttachmentDirection()
	{
		return this.textAttachmentDirection.getValueOrDefault();
	}

	public final void setTextAttachmentDirection(final short value)
	{
		this.textAttachmentDirection.setValue(value);
	}

	public final int getTextColorIndex()
	{
		return this.textColorIndex.getValueOrDefault();
	}

	public final void setTextColorIndex(final int value)
	{
		this.textColorIndex.setValue(value);
	}

	public final boolean isDoglegEnabled()
	{
		return this.doglegEnabled.getValueOrDefault();
	}

	public final void setDoglegEnabled(final boolean value)
	{
		this.doglegEnabled.setValue(value);
	}

	private final StringParameter blockContentHandle;

	/**
	 * Code 344 is written just before the block colour (93) and the base point coordinates.
	 */
	public final String getBlockContentHandle()
	{
		return this.blockContentHandle.getValueOrDefault();
	}

	public final void setBlockContentHandle(final String value)
	{
		this.blockContentHandle.setValue(value);
	}

	public final int getLeaderLineColor()
	{
		return this.leaderLineColor.getValueOrDefault();
	}

	public final void setLeaderLineColor(final int value)
	{
		this.leaderLineColor.setValue(value);
	}

	public final String getLeaderLineTypeHandle()
	{
		return this.leaderLineTypeHandle.getValueOrDefault();
	}

	public final void setLeaderLineTypeHandle(final String value)
	{
		this.leaderLineTypeHandle.setValue(value);
	}

	public final short getContentTypeFlag()
	{
		return this.contentTypeFlag.getValueOrDefault();
	}

	public final void setContentTypeFlag(final short value)
	{
		this.contentTypeFlag.setValue(value);
	}

	public final boolean isTextBoolFlagA()
	{
		return this.textBoolFlagA.getValueOrDefault();
	}

	public final void setTextBoolFlagA(final boolean value)
	{
		this.textBoolFlagA.setValue(value);
	}

	public final boolean isTextBoolFlagB()
	{
		return this.textBoolFlagB.getValueOrDefault();
	}

	public final void setTextBoolFlagB(final boolean value)
	{
		this.textBoolFlagB.setValue(value);
	}

	public final double getScaleFactor()
	{
		return this.scaleFactor.getValueOrDefault();
	}

	public final void setScaleFactor(final double value)
	{
		this.scaleFactor.setValue(value);
	}

	public final double getLandingGap()
	{
		return this.landingGap.getValueOrDefault();
	}

	public final void setLandingGap(final double value)
	{
		this.landingGap.setValue(value);
	}

	public final String getTextStyleName()
	{
		if (this.textStyleName.isDefaultUsed())
		{
			return this.textStyleName.getValueOrDefault();
		}
		else
		{
			return "Standard";
		}
	}

	public final void setTextStyleName(final String value)
	{
		this.textStyleName.setValue(value);
	}

	public final String getTextStyleHandle()
	{
		return this.textStyleHandle.getValueOrDefault();
	}

	public final void setTextStyleHandle(final String value)
	{
		this.textStyleHandle.setValue(value);
	}

	public final LeaderContextData getContextData()
	{
		return this.contextData;
	}

	/**
	 * Replaces the object that getContextData returns and writeSubclassData writes. A null value
	 * would throw NullPointerException at that write.
	 */
	public final void setIndexes(final LeaderContextData value)
	{
		this.contextData = value;
	}

	public final String getArrowheadHandle()
	{
		return this.arrowheadHandle.getValueOrDefault();
	}

	public final void setArrowheadHandle(final String value)
	{
		this.arrowheadHandle.setValue(value);
	}

	public final short getLeaderLineWeight()
	{
		return this.leaderLineWeight.getValueOrDefault();
	}

	public final void setLeaderLineWeight(final short value)
	{
		this.leaderLineWeight.setValue(value);
	}

	public final int getBlockColor()
	{
		return this.blockColor.getValueOrDefault();
	}

	public final void setBlockColor(final int value)
	{
		this.blockColor.setValue(value);
	}

	public final int getTextColor()
	{
		return this.textColor.getValueOrDefault();
	}

	public final void setTextColor(final int value)
	{
		this.textColor.setValue(value);
	}

	public final double getTextWidth()
	{
		return this.textWidth.getValueOrDefault();
	}

	public final void setTextWidth(final double value)
	{
		this.textWidth.setValue(value);
	}

	/**
	 * Plain field rather than a parameter object, so the stored double is returned as is.
	 */
	public final double getScaleX()
	{
		return this.scaleX;
	}

	public final void setScaleX(final double value)
	{
		this.scaleX = value;
	}

	public final double getScaleY()
	{
		return this.scaleY;
	}

	public final void setScaleY(final double value)
	{
		this.scaleY = value;
	}

	/**
	 * Returns the constant 98 whatever setDxfType was given.
	 */
	@Override
	public int getTypeCode()
	{
		return 98;
	}

	@Override
	public void acceptPrimary(final ContentVisitor visitor)
	{
		// Passes this with the static type MultiLeader, so overload resolution picks the most
		// specific visit method that accepts it.
		visitor.visit(this);
	}

	@Override
	public void writeSubclassData(DxfWriter writer, final OffsetStream stream)
	{
		// Entity-level data is written first. The "100" marker then opens the AcDbMLeader
		// subclass, and every later code belongs to it.
		this.writeEntity(writer, stream);
		writer.write(stream, "100", "AcDbMLeader");
		// Leader line type (270) precedes the context data, which inserts its own group codes at
		// this point. The remaining parameters follow in an order fixed here, not by the
		// constructor.
		writer.write(parameters, stream, 270, this.getLeaderLineType(), "AcDbMLeader");
		this.getContextData().writeSubclassData(writer, stream);
		writer.write(parameters, stream, 340, this.getTextStyleHandle(), "AcDbMLeader");
		writer.write(parameters, stream, 90, this.getLeaderLineColor(), "AcDbMLeader");
		writer.write(parameters, stream, 170, this.getLeaderLineWeight(), "AcDbMLeader");
		writer.write(parameters, stream, 91, this.getTextColor(), "AcDbMLeader");
		writer.write(parameters, stream, 341, this.getLeaderLineTypeHandle(), "AcDbMLeader");
		writer.write(parameters, stream, 171, this.getContentTypeFlag(), "AcDbMLeader");
		writer.write(parameters, stream, 290, this.isTextBoolFlagA(), "AcDbMLeader");
		writer.write(parameters, stream, 291, this.isTextBoolFlagB(), "AcDbMLeader");
		writer.write(parameters, stream, 41, this.getScaleFactor(), "AcDbMLeader");
		writer.write(parameters, stream, 342, this.getArrowheadHandle(), "AcDbMLeader");
		writer.write(parameters, stream, 42, this.getLandingGap(), "AcDbMLeader");
		writer.write(parameters, stream, 172, this.getTextLeftAttachment(), "AcDbMLeader");
		writer.write(parameters, stream, 343, this.getTextRightAttachment(), "AcDbMLeader");
		writer.write(parameters, stream, 173, this.getTextTopAttachment(), "AcDbMLeader");
		writer.write(parameters, stream, 95, this.getLeaderLineCount(), "AcDbMLeader");
		writer.write(parameters, stream, 174, this.getTextBottomAttachment(), "AcDbMLeader");
		writer.write(parameters, stream, 175, this.getTextAttachmentDirection(), "AcDbMLeader");
		writer.write(parameters, stream, 92, this.getTextColorIndex(), "AcDbMLeader");
		writer.write(parameters, stream, 292, this.isDoglegEnabled(), "AcDbMLeader");
		writer.write(parameters, stream, 344, this.getBlockContentHandle(), "AcDbMLeader");
		writer.write(parameters, stream, 93, this.getBlockColor(), "AcDbMLeader");
		// The base point is read at write time, so a point set through setContentBasePoint is what
		// appears under codes 10, 20 and 30.
		writer.write(parameters, stream, 10, this.contentBasePoint.getX(), "AcDbMLeader");
		writer.write(parameters, stream, 20, this.contentBasePoint.getY(), "AcDbMLeader");
		writer.write(parameters, stream, 30, this.contentBasePoint.getZ(), "AcDbMLeader");
		writer.write(parameters, stream, 43, this.getTextHeight(), "AcDbMLeader");
		writer.write(parameters, stream, 176, this.getBlockScale(), "AcDbMLeader");
		writer.write(parameters, stream, 293, this.isTextFrameEnabled(), "AcDbMLeader");
		writer.write(parameters, stream, 94, this.getBlockColorIndex(), "AcDbMLeader");
		writer.write(parameters, stream, 345, this.getBlockHandle(), "AcDbMLeader");
		// The raw Iterator needs a cast for each element. Each node's values go out as soft owner
		// handle, entry flags, extension offset and dim style name, in that order.
		Iterator iterator = this.leaderNodes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				final DimensionStyleHandles node = (DimensionStyleHandles) iterator.next();
				// These writes take the group code as a string from IntFormatter with the default
				// context. They do not pass the parameters collection or the subclass name as the
				// calls above do. For two nodes, the stream holds 330, 177, 44, 302, 330, 177, 44,
				// 302 between codes 345 and 294.
				writer.write(stream, IntFormatter.format(330, InvokeContext.getDefault()), node.getSoftOwnerHandle());
				writer.write(stream, IntFormatter.format(177, InvokeContext.getDefault()), node.getEntryFlags());
				writer.write(stream, IntFormatter.format(44, InvokeContext.getDefault()), node.getExtensionOffset());
				writer.write(stream, IntFormatter.format(302, InvokeContext.getDefault()), node.getDimStyleName());
			}
		}
		finally
		{
			// Release the iterator when it holds resources
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		// After the node list, the parameter-based writes resume and end with the three text
		// shorts 271, 272 and 273.
		writer.write(parameters, stream, 294, this.isLandingEnabled(), "AcDbMLeader");
		writer.write(parameters, stream, 178, this.getTextAlignment(), "AcDbMLeader");
		writer.write(parameters, stream, 179, this.getTextAngleType(), "AcDbMLeader");
		writer.write(parameters, stream, 45, this.getTextWidth(), "AcDbMLeader");
		writer.write(parameters, stream, 271, this.getTextHorizontalAlign(), "AcDbMLeader");
		writer.write(parameters, stream, 272, this.getTextVerticalAlign(), "AcDbMLeader");
		writer.write(parameters, stream, 273, this.getTextDirection(), "AcDbMLeader");
		// Extended data closes the entity output, after every AcDbMLeader code.
		writer.write(stream, this.getXData());
	}
}

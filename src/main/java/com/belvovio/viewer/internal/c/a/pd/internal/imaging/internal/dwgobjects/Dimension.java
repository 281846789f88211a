/*
 * Models a dimension entity whose fields are mostly group-coded value objects, each created and
 * attached to the entity under the "AcDbDimension" group in the constructor. Getters and setters
 * read and write through those value objects, and the points are Point3D2 wrappers with their own
 * group codes. The raw group 70 value packs the dimension type into its low five bits and keeps
 * flag bits above them. setText also mirrors the override text into the MText entity of the
 * attached block. writeData emits the base entity data first and then every field in a fixed
 * group-code order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CadFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
* DIMENSION entity (AcDbDimension).
*/
public class Dimension extends CadEntity2 
{
	/** 
	 Gets or sets the block that holds the entities of the dimension.
	*/	
	public final DrawingBlock getBlock()
	{
		return block;
	}
	public final void setBlock(DrawingBlock value)
	{
		block = value;
	}
	/**
	 * Block that holds the dimension's entities; setText touches its MText only when this is
	 * non-null.
	 */
	private DrawingBlock block;	
	
	/** 
	 Gets or sets the value indicates version of the dimension.
	*/
	public final ShortValue getVersion()
	{
		return version;
	}
	public final void setVersion(ShortValue value)
	{
		version = value;
	}
	/**
	 * Created in the constructor for group 280 and written by writeData through getVersion();
	 * updateFrom does not copy it.
	 */
	private ShortValue version;
	

	public final int getLevel()
	{
		return level;
	}
	/**
	 * Plain int not bound to any group code, so writeData never writes it and updateFrom does not
	 * copy it.
	 */
	protected final void setLevel(int value)
	{
		level = value;
	}
	private int level;
	
	/** 
	 Gets or sets the scale factor.
	*/
	public final double getScaleFactor()
	{
		return scaleFactor.getValue();
	}
	public final void setScaleFactor(double value)
	{
		scaleFactor.setValue(value);
	}
	/**
	 * Group 42 value; setText also shows it as the MText content when the override text is null or
	 * empty.
	 */
	private DoubleValue scaleFactor;
	
	
	/** 
	 Gets or sets the text placement.
	*/
	public final short getTextPlacement()
	{
		return textPlacement.getValue();
	}
	public final void setTextPlacement(short value)
	{
		textPlacement.setValue(value);
	}
	private ShortValue textPlacement;

	/** 
	 Gets or sets the block name.
	*/
	public final String getBlockName()
	{
		return blockName.getValue();
	}
	public final void setBlockName(String value)
	{
		blockName.setValue(value);
	}
	private StringValue blockName;

	/** 
	 Gets or sets the definition point.
	*/
	public final Point3D2 getDefinitionPoint()
	{
		return definitionPoint;
	}	
	public final void setDefinitionPoint(Point3D2 value)
	{
		definitionPoint = value;
	}
	private Point3D2 definitionPoint;

	/** 
	 Gets or sets the clone point.
	*/
	public final Point3D2 getClonePoint()
	{
		return clonePoint;
	}	
	public final void setClonePoint(Point3D2 value)
	{
		clonePoint = value;
	}
	/**
	 * Bound to group codes 12, 22 and 32 in the constructor.
	 */
	protected Point3D2 clonePoint;

	/** 
	 Gets or sets size of the dimension arrow.
	*/
	public final double getArrowSize()
	{
		return arrowSize.getValue();
	}
	public final void setArrowSize(double value)
	{
		arrowSize.setValue(value);
	}
	private DoubleValue arrowSize;	

	/** 
	 Gets or sets the dimension type.
	*/
	public final short getDimensionType()
	{
		// Keeps only the low five bits of group 70, because the higher bits are the flags read by
		// isOrdinate, isUserPositionedText and isUserDefinedLocation. For a raw value of 161 (128
		// + 32 + 1), this returns 1, and isOrdinate and isUserDefinedLocation are both true.
		return (short) (dimensionType.getValue() & 0x1F);		
	}
	public final void setDimensionType(short value)
	{
		// Stores the value exactly as given, flag bits included, so passing only a type such as 1
		// clears every flag bit.
		dimensionType.setValue(value);
	}

	public final double getObliqueAngle()
	{
		return obliqueAngle.getValue();
	}
	public final void setObliqueAngle(double value)
	{
		obliqueAngle.setValue(value);
	}
	private DoubleValue obliqueAngle;

	/** 
	 Gets a value indicating whether the dimension is ordinate.
	*/
	public final boolean isOrdinate()
	{
		// Tests bit 0x20 of the raw group 70 value.
		return (dimensionType.getValue() & 0x20) == 32;
	}


	/** 
	 Gets a value indicating whether the dimension has a user defined location.
	*/
	public final boolean isUserDefinedLocation()
	{
		// Tests bit 0x80 of the raw group 70 value.
		return (dimensionType.getValue() & 0x80) == 128;
	}

	
	public final boolean isUserPositionedText()
	{
		// Tests bit 0x40 of the raw group 70 value.
		return (dimensionType.getValue() & 0x40) == 64;
	}		
	public final boolean isNotUserPositionedText()
	{
		return !isUserPositionedText();
	}
	
	/** 
	 Gets or sets the text mid point.
	*/
	public final Point3D2 getTextMidPoint()
	{
		return textMidPoint;
	}
	public final void setTextMidPoint(Point3D2 value)
	{
		textMidPoint = value;
	}
	private Point3D2 textMidPoint;

	/** 
	 Gets or sets the value indicates text rotation.
	*/
	public final double getTextRotation()
	{
		return textRotation.getValue();
	}
	public final void setTextRotation(double value)
	{
		textRotation.setValue(value);
	} 
	private DoubleValue textRotation;	

	/** 
	 Gets or sets the name of the dim style.
	*/
	public final String getDimStyleName()
	{
		return dimStyleName.getValue();
	}
	public final void setDimStyleName(String value)
	{
		dimStyleName.setValue(value);
	}
	private StringValue dimStyleName;

	/** 
	 Gets or sets the text override.
	*/
	public final String getText()
	{
		// A text value without content reads as the empty string.
		if (text.hasValue())
		{
			return text.getValue();
		}
		else
		{
			return StringUtils.EMPTY;
		}
	}
	public final void setText(String s)
	{
		// Line breaks become the two characters backslash and P, while null or empty strings are
		// stored unchanged. For example, "a\nb" is stored as a\Pb.
		if (!StringUtils.isNullOrEmpty(s))
		{
			s = StringUtils.replace(s, "\n", "\\P");
		}
		text.setValue(s);
		if (getBlock() != null)
		{
			// Mirror the text into the MText entity of the block
			MTextEntity mText = (MTextEntity)getBlock().entities.find(new CadFilter<CadWritable>() 
			{
				@Override
				public boolean matches(CadWritable entity) 
				{
					return TypeHelper.is(entity, MTextEntity.class);
				}
			});
			// Resets the MText content to the \A1; prefix so that each call replaces the earlier
			// text instead of appending to it.
			mText.setText("\\A1;");
			
			CultureInfo2 culture = new CultureInfo2();
			// Forces a dot as the decimal separator so that the fallback number does not depend on
			// the current locale.
			culture.setNumberDecimalSeparator(".");
			// With no override text, the MText shows the scale factor formatted with the "##.####"
			// pattern; otherwise it shows the converted override text.
			mText.setText(mText.getText() + (StringUtils.isNullOrEmpty(s) ? DoubleChecks.format(getScaleFactor(), "##.####",culture) : s));
		}
	}
	private StringValue text;	

	/** 
	 Gets or sets value indicates horizontal justification.
	*/
	public final short getHorizontalJustification()
	{
		return horizontalJustification.getValue();
	}
	public final void setHorizontalJustification(short value)
	{
		horizontalJustification.setValue(value);
	}
	
	private ShortValue horizontalJustification;

	/** 
	 Gets value indicates dimension type field.
	*/
	public final ShortValue getDimensionTypeField()
	{
		// Returns the raw group 70 value object with its flag bits, unlike getDimensionType;
		// writeData writes group 70 from this.
		return dimensionType;
	}
	private ShortValue dimensionType;

	/** 
	 Updates the object from the passed one.
	 
	 @param dwgObject The object.
	*/
	@Override
	public void updateFrom(DwgObject dwgObject)
	{
		super.updateFrom(dwgObject);
		// Copies value-object references, not values, so both entities share the same objects
		// afterwards and a setter on either one changes both. Block, version and level are left
		// unchanged, and a source that is not a Dimension updates only the base data.
		final Dimension source = TypeHelper.as(dwgObject, Dimension.class);
		if (source != null)
		{
			blockName = source.blockName;
			dimensionType = source.dimensionType;
			textPlacement = source.textPlacement;
			horizontalJustification = source.horizontalJustification;
			arrowSize = source.arrowSize;
			scaleFactor = source.scaleFactor;
			text = source.text;
			textRotation = source.textRotation;
			obliqueAngle = source.obliqueAngle;
			dimStyleName = source.dimStyleName;
			definitionPoint = source.definitionPoint;
			clonePoint = source.clonePoint;
			textMidPoint = source.textMidPoint;
		}
	}

	/** 
	 Writes the entity data into DWG binary writer.
	 
	 @param writer The DWG binary writer.
	 @param streamHandlesOffset The handles stream offset.
	*/
	public final void writeData(DwgObjectWriter writer, OffsetStream streamHandlesOffset)
	{
		// Base entity data goes first, then the subclass marker. The remaining calls emit groups
		// in exactly this order, so reordering them changes the output.
		writeBaseData(writer,streamHandlesOffset);
		writer.writeNamedString(streamHandlesOffset, "100", "AcDbDimension");
		writer.writeShortWithCode(HEADER_SIZE,streamHandlesOffset, 280, getVersion().getValue(), "AcDbDimension");
		// Group 2 and the coordinate groups 10 to 31 go through the named writers with the code as
		// an invariant-culture string; the other groups go through the WithCode writers together
		// with the HEADER_SIZE table.
		writer.writeNamedString(streamHandlesOffset, Int32Helper.toString(2, CultureInfo3.getInvariantCulture()), getBlockName());
		writer.writeNamedDouble(streamHandlesOffset, Int32Helper.toString(10, CultureInfo3.getInvariantCulture()), getDefinitionPoint().getX());
		writer.writeNamedDouble(streamHandlesOffset, Int32Helper.toString(20, CultureInfo3.getInvariantCulture()), getDefinitionPoint().getY());
		writer.writeNamedDouble(streamHandlesOffset, Int32Helper.toString(30, CultureInfo3.getInvariantCulture()), getDefinitionPoint().getZ());
		writer.writeNamedDouble(streamHandlesOffset, Int32Helper.toString(11, CultureInfo3.getInvariantCulture()), getTextMidPoint().getX());
		writer.writeNamedDouble(streamHandlesOffset, Int32Helper.toString(21, CultureInfo3.getInvariantCulture()), getTextMidPoint().getY());
		writer.writeNamedDouble(streamHandlesOffset, Int32Helper.toString(31, CultureInfo3.getInvariantCulture()), getTextMidPoint().getZ());
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 12, getClonePoint().getX(), "AcDbDimension");
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 22, getClonePoint().getY(), "AcDbDimension");
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 32, getClonePoint().getZ(), "AcDbDimension");
		writer.writeShortWithCode(HEADER_SIZE,streamHandlesOffset, 70, getDimensionTypeField().getValue(), "AcDbDimension");
		writer.writeStringWithCode(HEADER_SIZE,streamHandlesOffset, 1, getText(), "AcDbDimension");
		writer.writeShortWithCode(HEADER_SIZE,streamHandlesOffset, 71, getTextPlacement(), "AcDbDimension");
		writer.writeShortWithCode(HEADER_SIZE,streamHandlesOffset, 72, getHorizontalJustification(), "AcDbDimension");
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 41, getArrowSize(), "AcDbDimension");
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 42, getScaleFactor(), "AcDbDimension");
		// Groups 73 to 75 have no fields here; their values come from the HEADER_SIZE entry for
		// AcDbDimension.
		writer.writeIntegerWithCode(HEADER_SIZE,streamHandlesOffset, 73, HEADER_SIZE.get_Item("AcDbDimension").getByCode(73), "AcDbDimension");
		writer.writeIntegerWithCode(HEADER_SIZE,streamHandlesOffset, 74, HEADER_SIZE.get_Item("AcDbDimension").getByCode(74), "AcDbDimension");
		writer.writeIntegerWithCode(HEADER_SIZE,streamHandlesOffset, 75, HEADER_SIZE.get_Item("AcDbDimension").getByCode(75), "AcDbDimension");
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 53, getTextRotation(), "AcDbDimension");
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 51, getObliqueAngle(), "AcDbDimension");
		// Groups 210 to 230 take the entity position inherited from the base class.
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 210, getPosition().getX(), "AcDbDimension");
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 220, getPosition().getY(), "AcDbDimension");
		writer.writeDoubleWithCode(HEADER_SIZE,streamHandlesOffset, 230, getPosition().getZ(), "AcDbDimension");
		writer.writeStringWithCode(HEADER_SIZE,streamHandlesOffset, 3, getDimStyleName(), "AcDbDimension");
	}

	/** 
	 Writes the entity.
	 
	 @param writer The writer.
	 @param streamHandlesOffset The stream handles offset.
	*/
	@Override
	public void write(DwgObjectWriter writer, OffsetStream streamHandlesOffset)
	{
		writeData(writer, streamHandlesOffset);
	}

	/** 
	 Initializes a new instance of the class.
	*/
	public Dimension()
	{
		// Sets type code 9 before any value is attached.
		setTypeCode(9);
		// Attaches the inherited position's coordinate values under AcDbDimension before the
		// dimension's own values.
		getPosition().writeTo("AcDbDimension", this);
		// Each DataValueFactory.create call builds a value for one group code and attaches it to
		// this entity under AcDbDimension. The cast must match the type the factory returns for
		// that code.
		this.version = (ShortValue)DataValueFactory.create(280, this, "AcDbDimension");
		clonePoint = Point3D2.create(12, 22, 32);
		clonePoint.writeTo("AcDbDimension", this);
		this.blockName = (StringValue)DataValueFactory.create(2, this, "AcDbDimension");
		definitionPoint = Point3D2.create(10, 20, 30);
		definitionPoint.writeTo("AcDbDimension", this);
		textMidPoint = Point3D2.create(11, 21, 31);
		textMidPoint.writeTo("AcDbDimension", this);
		this.dimensionType = (ShortValue)DataValueFactory.create(70, this, "AcDbDimension");
		this.textPlacement = (ShortValue)DataValueFactory.create(71, this, "AcDbDimension");
		this.horizontalJustification = (ShortValue)DataValueFactory.create(72, this, "AcDbDimension");
		this.arrowSize = (DoubleValue)DataValueFactory.create(41, this, "AcDbDimension");
		this.scaleFactor = (DoubleValue)DataValueFactory.create(42, this, "AcDbDimension");
		this.text = (StringValue)DataValueFactory.create(1, this, "AcDbDimension");
		this.textRotation = (DoubleValue)DataValueFactory.create(53, this, "AcDbDimension");
		this.obliqueAngle = (DoubleValue)DataValueFactory.create(51, this, "AcDbDimension");
		this.dimStyleName = (StringValue)DataValueFactory.create(3, this, "AcDbDimension");
		// Created and attached only, with no field kept; writeData reads groups 73 to 75 through
		// HEADER_SIZE.
		DataValueFactory.create(73, this,"AcDbDimension");
		DataValueFactory.create(74, this, "AcDbDimension");
		DataValueFactory.create(75, this, "AcDbDimension");
	}
}

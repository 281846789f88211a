/*
 * Holds one field value record as DXF group-code parameters and fills them from a stream of
 * group-code values. readRecord takes the current value and a RenderState that supplies the next
 * one. It consumes each expected code at most once in a fixed order and returns the first value it
 * did not consume, so the caller continues from there. Binary chunks under code 310 are merged
 * into the bytes already held, not simply stored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fieldrecords;

import com.belvovio.viewer.internal.cad.engine.drawing.internal.dxf2.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.DxfObjectVisitor;

public class FieldValueRecord
{
	private StringParameter markerValue = new StringParameter(6);

	public final StringParameter getMarkerValue()
	{
		return markerValue;
	}

	public final void setTextValue(StringParameter param)
	{
		textValue = param;
	}

	private StringParameter descriptionValue;

	public final StringParameter getDescriptionValue()
	{
		return descriptionValue;
	}

	public final void setDescriptionValue(StringParameter param)
	{
		descriptionValue = param;
	}

	private StringParameter extraValue;

	public final StringParameter getExtraValue()
	{
		return extraValue;
	}

	public final void setExtraValue(StringParameter param)
	{
		extraValue = param;
	}

	private StringParameter tailValue;

	public final StringParameter getTailValue()
	{
		return tailValue;
	}

	public final void setTailValue(StringParameter param)
	{
		tailValue = param;
	}

	/**
	 * Final and set to a fixed marker string in the constructor. readRecord skips code 7 without
	 * reading into it, so the marker stays constant.
	 */
	private final StringParameter markerFlag = new StringParameter(7);

	public final StringParameter getMarkerFlag()
	{
		return markerFlag;
	}

	private IntegerParameter countValue;

	public final void setCountValue(IntegerParameter param)
	{
		countValue = param;
	}

	private IntegerParameter sizeValue;

	private IntegerParameter ownerCode;

	private IntegerParameter typeCode;

	private DoubleParameter payload;

	private StringParameter handleValue;

	private IntegerParameter lengthValue;

	public final IntegerParameter getLengthValue()
	{
		return lengthValue;
	}

	public final void setLengthValue(IntegerParameter param)
	{
		lengthValue = param;
	}

	private ByteArrayParameter binaryData;

	public final ByteArrayParameter getBinaryData()
	{
		return binaryData;
	}

	public final void setBinaryData(ByteArrayParameter param)
	{
		binaryData = param;
	}

	/**
	 * Each parameter gets its group code here. readRecord matches incoming values against these
	 * same codes.
	 */
	public FieldValueRecord()
	{
		markerFlag.setValue("ACFD_FIELD_VALUE");
		countValue = new IntegerParameter(93);
		sizeValue = new IntegerParameter(94);
		ownerCode = new IntegerParameter(90);
		typeCode = new IntegerParameter(91);
		payload = new DoubleParameter(140);
		handleValue = new StringParameter(330);
		descriptionValue = new StringParameter(300);
		extraValue = new StringParameter(302);
		tailValue = new StringParameter(304);
		lengthValue = new IntegerParameter(92);
		binaryData = new ByteArrayParameter(310);
		// Starting from an empty array means getBytes has an array to pass to the merge at code
		// 310 before any chunk is read.
		binaryData.setBytes(new byte[0]);

	}

	public final IntegerParameter getTypeCode()
	{
		return typeCode;
	}

	public final void setTypeCode(IntegerParameter param)
	{
		typeCode = param;
	}

	public final DoubleParameter getPayload()
	{
		return payload;
	}

	public final void setPayload(DoubleParameter param)
	{
		payload = param;
	}

	public final StringParameter getHandleValue()
	{
		return handleValue;
	}

	public final void setHandleValue(StringParameter param)
	{
		handleValue = param;
	}

	public final IntegerParameter getOwnerCode()
	{
		return ownerCode;
	}

	public final void setOwnerCode(IntegerParameter param)
	{
		ownerCode = param;
	}

	public final IntegerParameter getSizeValue()
	{
		return sizeValue;
	}

	public final IntegerParameter getCountValue()
	{
		return countValue;
	}

	public final void setSizeValue(IntegerParameter param)
	{
		sizeValue = param;
	}

	public final void setMarkerValue(StringParameter param)
	{
		markerValue = param;
	}

	private StringParameter textValue = new StringParameter(1);

	public final StringParameter getTextValue()
	{
		return textValue;
	}

	// Consumes the group codes of one value record in their fixed order and returns the first code not consumed
	public final Variant readRecord(Variant var, RenderState state)
	{
		// Each check runs once, top to bottom. For the stream 6, 93, 1, 140, 7 it reads marker,
		// count, text and payload, then returns the code-7 value, because the code-7 check has
		// already been passed.
		if (var.getHandle() == 6)
		{
			markerValue.read(var);
			var = state.next();
		}
		// The code-7 value is dropped so markerFlag keeps its constructor value.
		if (var.getHandle() == 7)
		{
			var = state.next();
		}
		// A code that arrives after a later code in this sequence is not read here. With 90 before
		// 93, the 93 value is returned to the caller unread.
		if (var.getHandle() == 93)
		{
			countValue.read(var);
			var = state.next();
		}
		if (var.getHandle() == 90)
		{
			ownerCode.read(var);
			var = state.next();
		}
		if (var.getHandle() == 1)
		{
			textValue.read(var);
			var = state.next();
		}
		if (var.getHandle() == 91)
		{
			typeCode.read(var);
			var = state.next();
		}
		if (var.getHandle() == 140)
		{
			payload.read(var);
			var = state.next();
		}
		if (var.getHandle() == 330)
		{
			handleValue.read(var);
			var = state.next();
		}
		if (var.getHandle() == 92)
		{
			lengthValue.read(var);
			var = state.next();
		}
		// Only one 310 chunk is merged per call, because this check runs once. A following 310 is
		// returned to the caller.
		if (var.getHandle() == 310)
		{
			// Combine the bytes read so far with this binary chunk
			DxfObjectVisitor visitor = new DxfObjectVisitor();
			binaryData.setBytes(visitor.applyToTableEntry(binaryData.getBytes(), var));
			var = state.next();
		}
		if (var.getHandle() == 94)
		{
			sizeValue.read(var);
			var = state.next();
		}
		if (var.getHandle() == 300)
		{
			descriptionValue.read(var);
			var = state.next();
		}
		if (var.getHandle() == 302)
		{
			extraValue.read(var);
			var = state.next();
		}
		if (var.getHandle() == 304)
		{
			tailValue.read(var);
			var = state.next();
		}
		// The state has already advanced past every consumed value, and the caller resumes at this
		// one.
		return var;
	}
}

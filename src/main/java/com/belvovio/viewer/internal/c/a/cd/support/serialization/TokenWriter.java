/*
 * Serializes several kinds of descriptor objects into a shared StringBuilderWrapper as one-line
 * records. Each record opens with an uppercase tag and a space, appends numbered fields through
 * FieldWriter, and closes with a '|' character, so calls can be chained to build a string of
 * consecutive records. Fields that hold a default are left out entirely: a form whose name equals
 * that of form 0, a nullable flag of true, a nesting level of 0, or a null type. The field numbers
 * that appear therefore identify which values were written.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class TokenWriter
{
	static void writeXraRecord(Container3 container, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XRA ");
		// writeString compares against null, so each of these string fields is written unless
		// Strings.areEqual treats the value as equal to null.
		FieldWriter.writeString(stringBuilder, 1, container.getNamespace());
		FieldWriter.writeString(stringBuilder, 2, container.getElementName());
		FieldWriter.writeString(stringBuilder, 3, container.getDataType());
		FieldWriter.writeString(stringBuilder, 4, container.getTypeName());
		stringBuilder.appendChar('|');
	}

	static void writeXeaRecord(GeometrySpec spec, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XEA ");
		FieldWriter.writeString(stringBuilder, 1, spec.getNamespace());
		FieldWriter.writeString(stringBuilder, 2, spec.getElementName());
		// The form is turned into its ItemList2 enum name and written only when that name differs
		// from the name of value 0L.
		FieldWriter.writeStringIfDiffers(stringBuilder, 3,
				EnumBase.getName(ItemList2.class, spec.getForm()), EnumBase.getName(ItemList2.class, 0L));
		FieldWriter.writeString(stringBuilder, 4, spec.getDataType());
		// A null element type is passed on as null, which writeObject skips; otherwise the text of
		// the TypeHelper type descriptor is written under identifier 5.
		FieldWriter.writeObject(stringBuilder, 5, spec.getElementType() == null ? null : TypeHelper.typeOf(spec.getElementType()));
		FieldWriter.writeString(stringBuilder, 6, spec.getTypeName());
		stringBuilder.appendChar('|');
	}

	static void writeXaatRecord(ColorConvertingConverter converter, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XAAT ");
		FieldWriter.writeString(stringBuilder, 1, converter.getNamespace());
		FieldWriter.writeString(stringBuilder, 2, converter.getAttributeName());
		FieldWriter.writeStringIfDiffers(stringBuilder, 3,
				EnumBase.getName(ItemList2.class, converter.getForm()), EnumBase.getName(ItemList2.class, 0L));
		FieldWriter.writeString(stringBuilder, 4, converter.getDataType());
		stringBuilder.appendChar('|');
	}

	static void writeXaaRecord(ChartSeriesData seriesData, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XAA ");
		FieldWriter.writeString(stringBuilder, 1, seriesData.getNamespace());
		FieldWriter.writeString(stringBuilder, 2, seriesData.getElementName());
		FieldWriter.writeStringIfDiffers(stringBuilder, 3,
				EnumBase.getName(ItemList2.class, seriesData.getForm()),
				EnumBase.getName(ItemList2.class, 0L));
		FieldWriter.writeString(stringBuilder, 4, seriesData.getDataType());
		FieldWriter.writeObject(stringBuilder, 5, seriesData.getItemType() == null ? null : TypeHelper.typeOf(seriesData.getItemType()));
		stringBuilder.appendChar('|');
	}

	static void writeXenaRecord(License2 license, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XENA ");
		FieldWriter.writeString(stringBuilder, 1, license.getName());
		stringBuilder.appendChar('|');
	}

	static void writeXtxaRecord(TextAttribute textAttribute, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XTXA ");
		// Here the type object comes first, under identifier 1, ahead of the data type string.
		FieldWriter.writeObject(stringBuilder, 1, textAttribute.getTextType() == null ? null : TypeHelper.typeOf(textAttribute.getTextType()));
		FieldWriter.writeString(stringBuilder, 2, textAttribute.getDataType());
		stringBuilder.appendChar('|');
	}

	static void writeXtaRecord(TextStyle textStyle, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XTA ");
		FieldWriter.writeString(stringBuilder, 1, textStyle.getNamespace());
		FieldWriter.writeString(stringBuilder, 2, textStyle.getTypeName());
		// Field numbers here are 1, 2 and 4; no field 3 is written for this record.
		FieldWriter.writeString(stringBuilder, 4, textStyle.getSchemaName());
		stringBuilder.appendChar('|');
	}

	static void writeXcaRecord(ConnectorShape connectorShape, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XCA ");
		FieldWriter.writeString(stringBuilder, 1, connectorShape.getMemberName());
		stringBuilder.appendChar('|');
	}

	static void writeXaeaRecord(NodeWriter nodeWriter, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XAEA ");
		FieldWriter.writeString(stringBuilder, 1, nodeWriter.getNamespace());
		FieldWriter.writeString(stringBuilder, 2, nodeWriter.getElementName());
		stringBuilder.appendChar('|');
	}

	public static void writeXaiaRecord(Rect2 rect, StringBuilderWrapper stringBuilder)
	{
		stringBuilder.append("XAIA ");
		FieldWriter.writeString(stringBuilder, 1, rect.getNamespace());
		FieldWriter.writeString(stringBuilder, 2, rect.getElementName());
		FieldWriter.writeStringIfDiffers(stringBuilder, 3,
				EnumBase.getName(ItemList2.class, rect.getForm()), EnumBase.getName(ItemList2.class, 0L));
		// The default is true, so identifier 4 appears, on its own, only when the item is not
		// nullable.
		FieldWriter.writeBooleanIfDiffers(stringBuilder, 4, rect.isNullable(), true);
		FieldWriter.writeString(stringBuilder, 5, rect.getDataType());
		// The nesting level is written only when non-zero; a level of 2, for example, adds
		// identifier 6 followed by the formatted 2.
		FieldWriter.writeIntIfDiffers(stringBuilder, 6, rect.getNestingLevel(), 0);
		FieldWriter.writeObject(stringBuilder, 7, rect.getItemType() == null ? null : TypeHelper.typeOf(rect.getItemType()));
		stringBuilder.appendChar('|');
	}
}

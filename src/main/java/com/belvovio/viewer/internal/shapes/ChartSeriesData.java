/*
 * Holds one chart series: its name, label, flag bits, order and five FieldLists for category,
 * trend, primary, secondary and error points. copyFrom pushes another series' fields into the
 * shared PivotView context, matching them by field index and moving the data field between the
 * primary and secondary axes when needed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.collections.ListUtils;

class ChartSeriesData
{
	PivotView context;
	String seriesName;
	String label;
	int flags;
	short order;
	FieldList categoryPoints;
	FieldList trendPoints;
	FieldList primaryPoints;
	FieldList secondaryPoints;
	FieldList errorPoints;

	ChartSeriesData(PivotView context)
	{
		this.context = context;
		this.label = "Data";
		this.flags = 527;
		this.order = 1;
		// The kind codes 1, 2, 4 and 8 given to these lists are the same codes that copyFrom
		// passes to findFieldPosition for that list.
		this.categoryPoints = new FieldList(this.context, 0);
		this.secondaryPoints = new FieldList(this.context, 2);
		this.primaryPoints = new FieldList(this.context, 1);
		this.trendPoints = new FieldList(this.context, 8);
		this.errorPoints = new FieldList(this.context, 4);
	}

	ChartSeriesData(PivotView context, String seriesName)
	{
		this.context = context;
		this.seriesName = seriesName;
		this.label = "Data";
		this.flags = 527;
		this.order = 1;
		// Unlike the other constructor, the category list takes its kind from the context instead
		// of using 0.
		this.categoryPoints = new FieldList(this.context, this.context.categoryFieldKind);
		this.secondaryPoints = new FieldList(this.context, 2);
		this.primaryPoints = new FieldList(this.context, 1);
		this.trendPoints = new FieldList(this.context, 8);
		this.errorPoints = new FieldList(this.context, 4);
	}

	void resetCategories(int count)
	{
		this.categoryPoints = new FieldList(this.context, this.context.categoryFieldKind, count);
	}

	void copyFrom(ChartSeriesData other)
	{
		this.seriesName = other.seriesName;
		this.label = other.label;
		this.flags = other.flags;
		this.order = other.order;
		int k;
		PivotField field;
		int i = 0;
		// Category fields are matched purely by position: the k-th source field is copied into the
		// k-th context category field.
		for (k = 0; k < other.categoryPoints.items.size(); k++)
		{
			field = (PivotField)other.categoryPoints.items.get(k);

			this.context.getCategoryFields().getField(i).copyFrom(field);
			i++;
		}
		for (i = 0; i < other.trendPoints.items.size(); i++)
		{
			field = (PivotField)other.trendPoints.items.get(i);

			// The position found here is used without a range check, unlike the secondary, primary
			// and error loops.
			k = this.context.findFieldPosition(8, field.getFieldIndex());

			this.context.getTrendFields().getField(k).copyFrom(field);
		}
		for (i = 0; i < other.secondaryPoints.items.size(); i++)
		{
			field = (PivotField)other.secondaryPoints.items.get(i);
			// A negative field index marks the data field rather than a regular field.
			if (field.getFieldIndex() >= 0)
			{
				k = this.context.findFieldPosition(2, field.getFieldIndex());
				if ((k >= 0) && (k < this.context.getSecondaryFields().getCount()))
				{
					this.context.getSecondaryFields().getField(k).copyFrom(field);
				}
			}
			else
			{
				// The data field moves over from the primary fields.
				if (this.context.getDataField().axis == 1)
				{
					// The data field is removed from the primary list, has its axis switched to 2
					// and is appended to the secondary list.
					this.context.getPrimaryFields().remove(this.context.getDataField());

					this.context.getDataField().axis = 2;
					ListUtils.add(this.context.getSecondaryFields().items, this.context.getDataField());
				}
				else
				{
					// When the data field is already on this axis, it is only moved to the source
					// field's position if the two differ.
					if ((this.context.getDataField().axis == 2) && (this.context.getDataField() != null) && (this.context.getDataField().getPosition() != field.getPosition()))
					{
						this.context.getSecondaryFields().move(this.context.getDataField().getPosition(), field.getPosition());
					}
				}
			}
		}
		for (i = 0; i < other.primaryPoints.items.size(); i++)
		{
			field = (PivotField)other.primaryPoints.items.get(i);
			if (field.getFieldIndex() >= 0)
			{
				k = this.context.findFieldPosition(1, field.getFieldIndex());
				if ((k >= 0) && (k < this.context.getPrimaryFields().getCount()))
				{
					this.context.getPrimaryFields().getField(k).copyFrom(field);
				}
			}
			else
			{
				// The data field moves over from the secondary fields.
				if (this.context.getDataField().axis == 2)
				{
					// Mirror of the secondary case: the data field moves from axis 2 to axis 1.
					this.context.getSecondaryFields().remove(this.context.getDataField());

					this.context.getDataField().axis = 1;
					ListUtils.add(this.context.getPrimaryFields().items, this.context.getDataField());
				}
				else
				{
					if ((this.context.getDataField().axis == 1) && (this.context.getDataField() != null) && (this.context.getDataField().getPosition() != field.getPosition()))
					{
						this.context.getPrimaryFields().move(this.context.getDataField().getPosition(), field.getPosition());
					}
				}
			}
		}
		for (i = 0; i < other.errorPoints.items.size(); i++)
		{
			field = (PivotField)other.errorPoints.items.get(i);

			k = this.context.findFieldPosition(4, field.getFieldIndex());
			if ((k >= 0) && (k < this.context.getErrorFields().getCount()))
			{
				this.context.getErrorFields().getField(k).copyFrom(field);
			}
		}
	}

	void setFlag(boolean enabled, int flag)
	{
		// XOR with all ones is bitwise NOT, so this clears the flag bits before optionally setting
		// them; setFlag(false, 2) on 527 gives 525.
		this.flags &= (flag ^ 0xFFFFFFFF);
		this.flags |= (enabled ? flag : 0);
	}

	boolean isFlag(int flag)
	{
		// Only the low 16 bits are tested, so a flag such as 0x10000 is always reported as clear.
		return ((this.flags & 0xFFFF & flag) != 0);
	}
}

package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ExtendedContainer extends AbstractContainerRecord
{
	/**
	 Order of records for identifiation.
	*/
	private static final int[] ORDER_KEYS = new int[] {4012, Integer.MAX_VALUE};

	/**
	 List record.
	*/
	private RecordList listRecord;

	/**
	 Gets the list record, creating it when the container is expanded.
	*/
	public final RecordList getListRecord()
	{
		if (listRecord != null)
		{
			return listRecord;
		}

		// A missing child is created only when the container is expanded. Otherwise null is
		// returned and not cached, so the next call looks again.
		listRecord = TypeUtil.cast(findChildValue(4012), RecordList.class);
		if (listRecord == null && isExpanded())
		{
			listRecord = new RecordList();
			getChildren().addItem(listRecord);
		}

		return listRecord;
	}

	/**
	 Gets order keys.
	 
	 @return Array of order keys.
	*/
	@Override
	protected int[] getOrderKeys()
	{
		// 4012 is the RecordList type that getListRecord looks for.
		return ORDER_KEYS;
	}
}

/*
 * Resolves a member name against a DataTable, first as a column and then as a relation of its data
 * set. It returns a binding only when exactly one candidate was found. A column gives kind 7, or
 * kind 8 with a nullable type when the column allows null and its type is a value type. A relation
 * gives kind 9, with the table on the other side as parentTable. Any second candidate marks the
 * result ambiguous and drops the binding.
 */
package com.belvovio.viewer.internal.c.a.w.internal;

import com.belvovio.viewer.internal.dataset.DataColumn;
import com.belvovio.viewer.internal.dataset.DataRelation;
import com.belvovio.viewer.internal.dataset.DataTable;

final class RelationResolver
{
	private DataTable table;
	private ModelContext context;
	private boolean ambiguous;
	private int kind;
	private String name;
	private Object parentTable;
	private Object source;
	private Class type;

	static ScanResult create(final ModelContext context, final DataTable table, final String name)
	{
		return new RelationResolver(context, table, name).build();
	}

	private RelationResolver(final ModelContext context, final DataTable table, final String name)
	{
		this.context = context;
		this.table = table;
		this.name = name;
	}

	private ScanResult build()
	{
		this.resolveColumn();
		if (this.table.getDataSet() != null)
		{
			if (StringUtil.equals(this.table.getDataSet().getDataSetName(), "_320fb408a82d4bb28501c84241f52bab", MatchOptions.ORDINAL))
			{
				this.searchRelations(1);
				if (this.kind == 0 && !this.ambiguous)
				{
					this.searchRelations(2);
				}
			}
			else
			{
				this.searchRelations(0);
			}
		}
		final Binding binding;
		binding = ((this.kind != 0 && !this.ambiguous) ? new Binding(this.context, this.source, this.kind, this.parentTable, this.type) : null);
		return new ScanResult(binding, this.ambiguous);
	}

	private void resolveColumn()
	{
		final DataColumn column;
		if ((column = this.table.getColumns().find(this.name)) != null)
		{
			this.source = column;
			this.type = column.getDataType();
			this.kind = 7;
			if (column.allowsNull() && ObjectUtil.isValueType(this.type))
			{
				this.kind = 8;
				this.type = ObjectUtil.toNullableType(this.type);
			}
		}
	}

	private void searchRelations(final int n)
	{
		for (final DataRelation dataRelation : this.table.getDataSet().getRelations())
		{
			DataTable dataTable = null;
			// Example: a matching relation from this table to itself passes both lookups 0 and 1
			// in mode 0, so the name is reported ambiguous.
			for (int i = 0; i <= 3; ++i)
			{
				DataTable parentTable;
				// A second match within the same relation makes the name ambiguous.
				if ((parentTable = this.findParentTable(dataRelation, n, i)) != null && dataTable != null)
				{
					this.ambiguous = true;
					return;
				}
				if (parentTable != null)
				{
					dataTable = parentTable;
				}
			}
			if (dataTable != null)
			{
				if (this.kind != 0)
				{
					this.ambiguous = true;
					return;
				}
				this.source = dataRelation;
				this.kind = 9;
				this.parentTable = dataTable;
				this.type = ActiveXSerializer.class;
			}
		}
	}

	private DataTable findParentTable(final DataRelation dataRelation, final int n, final int n2)
	{
		String memberName;
		int i;
		// Lookups 0 and 1 match the relation name, 2 the child table's name and 3 the parent's. i
		// is 0 when this table must be the parent and 1 when it must be the child, and the table
		// on the other side is returned.
		switch (n2)
		{
		case 0:
		{
			memberName = dataRelation.getRelationName();
			i = 0;
			break;
		}
		case 1:
		{
			memberName = dataRelation.getRelationName();
			i = 1;
			break;
		}
		case 2:
		{
			memberName = dataRelation.getChildTable().getTableName();
			i = 0;
			break;
		}
		case 3:
		{
			memberName = dataRelation.getParentTable().getTableName();
			i = 1;
			break;
		}
		default:
		{
			throw new IllegalStateException();
		}
		}
		// Mode 1 keeps only lookups 0 and 2, mode 2 only lookups 1 and 3, and mode 0 keeps all
		// four.
		if (i != 0 && n == 1)
		{
			return null;
		}
		if (i == 0 && n == 2)
		{
			return null;
		}
		final DataTable dataTable;
		if ((dataTable = ((i != 0) ? dataRelation.getChildTable() : dataRelation.getParentTable())) != this.table)
		{
			return null;
		}
		if (!this.matchesName(memberName))
		{
			return null;
		}
		return (i != 0) ? dataRelation.getParentTable() : dataRelation.getChildTable();
	}

	private boolean matchesName(final String s)
	{
		// Ordinary member names are compared with the requested name ignoring case. A member name
		// equal to the fixed marker matches only if its length is XmlNodeRenamer.seedLength plus
		// the name's length and it begins with the name, ignoring case.
		if (!StringUtil.equals(s, "_320fb408a82d4bb28501c84241f52bab", MatchOptions.ORDINAL))
		{
			return StringUtils.equalsIgnoreCase(s, this.name);
		}
		return s.length() == XmlNodeRenamer.seedLength + this.name.length() && StringUtil.startsWith(s, this.name, MatchOptions.CURRENT_CULTURE_IGNORE_CASE);
	}
}

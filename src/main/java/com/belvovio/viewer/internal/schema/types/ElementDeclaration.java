/*
 * Holds the settings of one declaration: flags, sizes, default and fixed text, qualified-name
 * bounds, schema and item types, occurrence counts and an owning group. getValueText and
 * setValueText map onto the pattern, while getValueString renders the current qualified name. copy
 * clones every field, gives the clone its own copies of the four qualified-name fields, and may
 * resolve the schema type against a parent. It also drops the facets list.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class ElementDeclaration extends Binding implements Cloneable
{
	/**
	 * fixedSpecified and nillableSpecified are set only by their setters, which separates an
	 * explicit false from the default false.
	 */
	private boolean fixed, fixedSpecified, nillable, nillableSpecified, list;
	/**
	 * Both size limits start at 256 until a setter changes them.
	 */
	private int minSize = 256;
	private int maxSize = 256;
	private int occurrence = 0;
	private String defaultValue, fixedValue, pattern;
	private XmlQualifiedName upperBound = XmlQualifiedName.Empty;
	private XmlQualifiedName lowerBound = XmlQualifiedName.Empty;
	private XmlQualifiedName limit = XmlQualifiedName.Empty;
	private TypeContent schemaType = null;
	private XmlQualifiedName currentValue = XmlQualifiedName.Empty;
	private TypeContent itemType;
	private int maxOccurs;
	private int minOccurs;
	private ValueList facets;

	private AttributeGroup owner;

	public final boolean getFixed()
	{
		return this.fixed;
	}

	public final void setFixed(boolean value)
	{
		this.fixed = value;
		this.fixedSpecified = true;
	}

	public final int getMinSize()
	{
		return this.minSize;
	}

	public final void setMinSize(int value)
	{
		this.minSize = value;
	}

	public final String getDefaultValue()
	{
		return this.defaultValue;
	}

	public final void setDefaultValue(String value)
	{
		this.defaultValue = value;
	}

	public final int getMaxSize()
	{
		return this.maxSize;
	}

	public final void setMaxSize(int value)
	{
		this.maxSize = value;
	}

	public final String getFixedValue()
	{
		return this.fixedValue;
	}

	public final void setFixedValue(String value)
	{
		this.fixedValue = value;
	}

	public final int getOccurrence()
	{
		return this.occurrence;
	}

	public final void setOccurrence(int value)
	{
		this.occurrence = value;
	}

	public final String getPattern()
	{
		return this.pattern;
	}

	public final void setPattern(String value)
	{
		this.pattern = value;
	}

	public final boolean getNillable()
	{
		return this.nillable;
	}

	public final void setNillable(boolean value)
	{
		this.nillable = value;
		this.nillableSpecified = true;
	}

	public final boolean getNillableSpecified()
	{
		return this.nillableSpecified;
	}

	public final boolean getFixedSpecified()
	{
		return this.fixedSpecified;
	}

	public final XmlQualifiedName getUpperBound()
	{
		return this.upperBound;
	}

	public final void setUpperBound(XmlQualifiedName value)
	{
		// A null argument is stored as XmlQualifiedName.Empty, so copy can call copy() on this
		// field without a null check.
		this.upperBound = value == null ? XmlQualifiedName.Empty : value;
	}

	public final XmlQualifiedName getLowerBound()
	{
		return this.lowerBound;
	}

	public final void setLowerBound(XmlQualifiedName value)
	{
		this.lowerBound = value == null ? XmlQualifiedName.Empty : value;
	}

	public final XmlQualifiedName getLimit()
	{
		return this.limit;
	}

	public final void setLimit(XmlQualifiedName value)
	{
		this.limit = value == null ? XmlQualifiedName.Empty : value;
	}

	public final TypeContent getSchemaType()
	{
		return this.schemaType;
	}

	public final void setSchemaType(TypeContent value)
	{
		this.schemaType = value;
	}

	public final ValueList getFacets()
	{
		// The facets list is created on the first call to getFacets; hasFacets checks the field
		// directly and does not create it.
		if (this.facets == null)
			this.facets = new ValueList();
		return this.facets;
	}

	public final XmlQualifiedName getCurrentValue()
	{
		return this.currentValue;
	}

	public final TypeContent getItemType()
	{
		return this.itemType;
	}

	public final int getMaxOccurs()
	{
		return this.maxOccurs;
	}

	public final int getMinOccurs()
	{
		return this.minOccurs;
	}

	public final void setCurrentValue(XmlQualifiedName value)
	{
		this.currentValue = value;
	}

	public final void setItemType(TypeContent value)
	{
		this.itemType = value;
	}

	public final void setMaxOccurs(int value)
	{
		this.maxOccurs = value;
	}

	public final void setMinOccurs(int value)
	{
		this.minOccurs = value;
	}

	public final boolean hasFacets()
	{
		// This is false both when facets were never requested and when the list is empty.
		return this.facets != null && this.facets.size() > 0;
	}

	public final boolean isList()
	{
		return this.list;
	}

	public final void setList(boolean value)
	{
		this.list = value;
	}

	public final AttributeGroup getOwner()
	{
		return this.owner;
	}

	public final void setOwner(AttributeGroup value)
	{
		this.owner = value;
	}

	@Override
	public String getValueText()
	{
		return getPattern();
	}

	@Override
	public void setValueText(String value)
	{
		setPattern(value);
	}

	@Override
	public String getValueString()
	{
		// DfaValidationMode.collectKeys uses this string as the key for Binding symbols and
		// removes duplicates by it.
		return this.currentValue.toString();
	}

	@Override
	public Attribute2 copy()
	{
		// The no-argument copy passes a null parent to resolveWith.
		return copy(null);
	}

	public final Attribute2 copy(TypeRef parent)
	{
		// cloneObject makes a field-for-field clone, so reference fields start out shared with
		// this object; the lines below replace the qualified-name fields.
		ElementDeclaration result = (ElementDeclaration)this.cloneObject();
		result.upperBound = this.upperBound.copy();
		result.lowerBound = this.lowerBound.copy();
		result.limit = this.limit.copy();
		result.currentValue = this.currentValue.copy();

		// schemaType is replaced only when it is a MailAddress with an empty name. In every other
		// case the clone keeps the same schemaType reference as the original.
		MailAddress unresType = TypeUtil.cast(this.schemaType, MailAddress.class);
		if (unresType != null && unresType.getName().isEmpty())
			result.schemaType = (TypeContent)unresType.resolveWith(parent);

		// The copy starts with no facets; calling getFacets on it creates a fresh empty list.
		result.facets = null;
		return result;
	}

	@Override
	protected Object cloneObject()
	{
		try
		{
			// The class implements Cloneable, so the checked exception is only wrapped to satisfy
			// the signature.
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

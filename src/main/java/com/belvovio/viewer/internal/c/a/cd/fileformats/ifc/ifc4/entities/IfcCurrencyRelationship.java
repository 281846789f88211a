/*
 * Records a currency conversion between two IfcMonetaryUnit objects, a relating unit and a related
 * unit, together with the exchange rate, the date and time of that rate and the library it came
 * from. Each of the five fields has a plain getter and setter, numbered 0 through 9 in Ordered as
 * getter-then-setter pairs in field order. No setter validates a value or links fields, so a
 * relationship can be left partly filled.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDateTime;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCurrencyRelationship extends IfcResourceLevelRelationship
{
	/**
	 * Relating and related units are separate references, and setting one never touches the other.
	 */
	private IfcMonetaryUnit relatingMonetaryUnit;
	private IfcMonetaryUnit relatedMonetaryUnit;
	/**
	 * Stored as the IfcPositiveRatioMeasure reference passed to setExchangeRate, with no range
	 * check in this class.
	 */
	private IfcPositiveRatioMeasure exchangeRate;
	private IfcDateTime rateDateTime;
	/**
	 * Source of the rate; it may stay null, since nothing here requires it.
	 */
	private IfcLibraryInformation rateSource;
	
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getRelatingMonetaryUnit")
	public final IfcMonetaryUnit getRelatingMonetaryUnit()
	{
		return this.relatingMonetaryUnit;
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setRelatingMonetaryUnit")	
	public final void setRelatingMonetaryUnit(IfcMonetaryUnit value)
	{
		this.relatingMonetaryUnit = value;
	}
	
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getRelatedMonetaryUnit")
	public final IfcMonetaryUnit getRelatedMonetaryUnit()
	{
		return this.relatedMonetaryUnit;
	}
	
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setRelatedMonetaryUnit")	
	public final void setRelatedMonetaryUnit(IfcMonetaryUnit value)
	{
		this.relatedMonetaryUnit = value;
	}
	
	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getExchangeRate")
	public final IfcPositiveRatioMeasure getExchangeRate()
	{
		return this.exchangeRate;
	}
	
	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setExchangeRate")	
	public final void setExchangeRate(IfcPositiveRatioMeasure value)
	{
		this.exchangeRate = value;
	}
	
	@Ordered(order = 6)
	@Deprecatable
	@MemberName(value = "getRateDateTime")
	public final IfcDateTime getRateDateTime()
	{
		return this.rateDateTime;
	}
	
	@Ordered(order = 7)
	@Deprecatable
	@MemberName(value = "setRateDateTime")	
	public final void setRateDateTime(IfcDateTime value)
	{
		this.rateDateTime = value;
	}
	
	@Ordered(order = 8)
	@Deprecatable
	@MemberName(value = "getRateSource")
	public final IfcLibraryInformation getRateSource()
	{
		return this.rateSource;
	}
	
	@Ordered(order = 9)
	@Deprecatable
	@MemberName(value = "setRateSource")	
	public final void setRateSource(IfcLibraryInformation value)
	{
		this.rateSource = value;
	}
}

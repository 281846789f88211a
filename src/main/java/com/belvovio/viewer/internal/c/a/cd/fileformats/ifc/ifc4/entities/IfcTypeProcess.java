/*
 * Abstract process type carrying an identifier, a long description and a process type label, each
 * held in a plain field with a getter and setter. getOperatesOn derives the inverse relation on
 * demand: it asks the container for every IfcRelAssignsToProcess and keeps those whose relating
 * process resolves to this object. Nothing is cached, so each call queries the container again and
 * reflects relations added or removed since the last call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

//--------------------------------------------------------------------------------------------------
//     Entity = IfcTypeProcess
//--------------------------------------------------------------------------------------------------
public abstract class IfcTypeProcess extends IfcTypeObject
{
	/**
	 * Plain field; like the two below it, it stays null until its setter runs.
	 */
	private IfcIdentifier identification;
	private IfcText longDescription;
	private IfcLabel processType;
	
	/**
	 * Identifier for the particular process type.
	 */
	@Ordered(order = 0) 
	@Deprecatable 
	@MemberName("getIdentification") 
	public final IfcIdentifier getIdentification()
	{
		return identification;
	}
	
	/**
	 * Identifier for the particular process type.
	 */
	@Ordered(order = 1) 
	@Deprecatable 
	@MemberName("setIdentification") 
	public final void setIdentification(IfcIdentifier value)
	{
		this.identification = value;
	}
	
	/**
	 * Extended description of the process type.
	 */
	@Ordered(order = 2) 
	@Deprecatable 
	@MemberName("getLongDescription") 
	public final IfcText getLongDescription()
	{
		return longDescription;
	}

	/**
	 * Extended description of the process type.
	 */
	@Ordered(order = 3) 
	@Deprecatable 
	@MemberName("setLongDescription") 
	public final void setLongDescription(IfcText value)
	{
		this.longDescription = value;
	}

	@Ordered(order = 4) 
	@Deprecatable 
	@MemberName("getProcessType") 
	public final IfcLabel getProcessType()
	{
		return processType;
	}

	/**
	 * Label of the process type.
	 */
	@Ordered(order = 5) 
	@Deprecatable 
	@MemberName("setProcessType") 
	public final void setProcessType(IfcLabel value)
	{
		this.processType = value;
	}
	
	@Ordered(order = 6) 
	@MemberName("getOperatesOn") 
	public final IfcCollection<IfcRelAssignsToProcess> getOperatesOn()
	{
		// A new predicate is built on each call and holds a reference to this process through
		// IfcTypeProcess.this.
		return getContainer().findAll(IfcRelAssignsToProcess.class, new IfcPredicate()
		{
			@MemberName("invoke")
			public boolean isRelatingProcessThis(IfcRelAssignsToProcess assign)
			{
				// IfcTypeProcess.this is required because a bare this inside the anonymous class
				// would be the predicate. The relating process is unwrapped with getValue before
				// the equals comparison, and a null at either level throws NullPointerException.
				return assign.getRelatingProcess().getValue().equals(IfcTypeProcess.this);
			}

			@Override
			@MemberName("invoke")
			public boolean invoke(Object item)
			{
				return isRelatingProcessThis((IfcRelAssignsToProcess) item);
			}
		});
	}
}

package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcInteger;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTaskTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * All six attributes are optional and start null. Getter orders 0 to 11 pair each getter with its
 * setter.
 */
public class IfcTask extends IfcProcess {
	///<summary>
	///Optional. Indicates the current status of this task, as a brief identifier.
	///</summary>
	private IfcLabel status;

	///<summary>
	///Optional. Label giving a synopsis of the work method associated with this task.
	///</summary>
	private IfcLabel workMethod;

	///<summary>
	///Optional. Indicates if this task is a milestone.
	///</summary>
	private IfcBoolean milestone;

	///<summary>
	///Optional. Indicates the priority of this task relative to other tasks.
	///</summary>
	private IfcInteger priority;

	///<summary>
	///Optional. Reference for schedule times as they are related to a task.
	///</summary>
	private IfcTaskTime taskTime;

	///<summary>
	///Optional. The predefined type of this task.
	///</summary>
	private IfcTaskTypeEnum predefinedType;

	///<summary>
	///Optional. Indicates the current status of this task, as a brief identifier.
	///</summary>
	@Ordered(order = 0)
	@Deprecatable()
	@MemberName("getStatus")
	public final IfcLabel getStatus() {
		// Status is free text in an IfcLabel; nothing here checks it against a fixed set of
		// values.
		return status;
	}

	///<summary>
	///Optional. Indicates the current status of this task, as a brief identifier.
	///</summary>
	@Ordered(order = 1)
	@Deprecatable()
	@MemberName("setStatus")
	public final void setStatus(IfcLabel value) {
		status = value;
	}

	///<summary>
	///Optional. Label giving a synopsis of the work method associated with this task.
	///</summary>
	@Ordered(order = 2)
	@Deprecatable()
	@MemberName("getWorkMethod")
	public final IfcLabel getWorkMethod() {
		return workMethod;
	}

	///<summary>
	///Optional. Label giving a synopsis of the work method associated with this task.
	///</summary>
	@Ordered(order = 3)
	@Deprecatable()
	@MemberName("setWorkMethod")
	public final void setWorkMethod(IfcLabel value) {
		workMethod = value;
	}

	///<summary>
	///Optional. Indicates if this task is a milestone.
	///</summary>
	@Ordered(order = 4)
	@Deprecatable()
	@MemberName("isMilestone")
	public final IfcBoolean isMilestone() {
		// Returns the IfcBoolean wrapper, so null (not stated) differs from false.
		return milestone;
	}

	///<summary>
	///Optional. Indicates if this task is a milestone.
	///</summary>
	@Ordered(order = 5)
	@Deprecatable()
	@MemberName("setMilestone")
	public final void setMilestone(IfcBoolean value) {
		milestone = value;
	}

	///<summary>
	///Optional. Indicates the priority of this task relative to other tasks.
	///</summary>
	@Ordered(order = 6)
	@Deprecatable()
	@MemberName("getPriority")
	public final IfcInteger getPriority() {
		// Priority is relative to other tasks. No range is enforced, and null means no priority
		// rather than 0.
		return priority;
	}

	///<summary>
	///Optional. Indicates the priority of this task relative to other tasks.
	///</summary>
	@Ordered(order = 7)
	@Deprecatable()
	@MemberName("setPriority")
	public final void setPriority(IfcInteger value) {
		// Stores any integer, negative included, with no check.
		priority = value;
	}

	///<summary>
	///Optional. Reference for schedule times as they are related to a task.
	///</summary>
	@Ordered(order = 8)
	@Deprecatable()
	@MemberName("getTaskTime")
	public final IfcTaskTime getTaskTime() {
		// May return null. The setter stores the reference passed in, so one IfcTaskTime can be
		// shared by several tasks, and edits show in each.
		return taskTime;
	}

	///<summary>
	///Optional. Reference for schedule times as they are related to a task.
	///</summary>
	@Ordered(order = 9)
	@Deprecatable()
	@MemberName("setTaskTime")
	public final void setTaskTime(IfcTaskTime value) {
		taskTime = value;
	}

	///<summary>
	///Optional. The predefined type of this task.
	///</summary>
	@Ordered(order = 10)
	@Deprecatable()
	@MemberName("getPredefinedType")
	public final IfcTaskTypeEnum getPredefinedType() {
		return predefinedType;
	}

	///<summary>
	///Optional. The predefined type of this task.
	///</summary>
	@Ordered(order = 11)
	@Deprecatable()
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcTaskTypeEnum value) {
		// Accepts null, which clears the type.
		predefinedType = value;
	}
}

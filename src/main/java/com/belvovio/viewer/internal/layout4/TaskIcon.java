package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.RuntimeSettings;

import java.util.Date;

/**
 * Icon of the task kind, with a due date.
 */
public final class TaskIcon extends ProcessingTask {
	/**
	 * Available task icons codes.
	 */
	final static int[] taskIcons = {
		92, 91, 89, 90, 93
	};

	private Date dueDate = new Date();
	private int taskKind;

	/**
	 * Initializes a new instance of the {@link TaskIcon} class.
	 * 
	 * @param allowedIconKind Task icon kind.
	 */
	TaskIcon(int allowedIconKind) {
		// The superclass receives the raw kind before it is checked.
		super(allowedIconKind);

		if (!Enumerables.containsInt(taskIcons, allowedIconKind)) {
			throw new IllegalArgumentException(
					"Icon MUST BE kind of checkbox for tasks");
		}
		setTaskKind(allowedIconKind);
		// The id becomes the task kind (100–104) that getTaskDate and getLabel switch on. For
		// example, icon 91 gives id 102, "This Week".
		setId(toTaskKind(allowedIconKind));

		// This depends on the id set just above, so the two lines must stay in this order.
		setDueDate(getTaskDate(getId()));
	}

	/**
	 * Gets the due date.
	 */
	public Date getDueDate() {
		// Returns the stored mutable Date itself, so changing it changes this icon and its hash.
		return dueDate;
	}

	/**
	 * Sets the due date.
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * Sets the task kind.
	 */
	private void setTaskKind(int value) {
		taskKind = value;
	}

	/**
	 * Gets the code for the current task.
	 */
	@Override
	public int getTypeCode() {
		return typeCode;
	}

	/**
	 * Determines whether the specified {@link Object} is equal to this instance.
	 * 
	 * @param obj The System.Object to compare with this instance.
	 * @return <c>true</c> if the specified {@link TaskIcon} is equal to this instance; otherwise, <c>false</c>.
	 */
	@Override
	public boolean equals(Object obj) {
		TaskIcon other = TypeCast.tryCast(obj, TaskIcon.class);
		if (other == null) {
			return false;
		}

		return isSameTask(other);
	}

	/**
	 * The set of data points to be compared with other outlook task.
	 * 
	 * @param anotherTask Another instance of task icon.
	 * @return true if there is a match by all properties.
	 */
	public boolean isSameTask(TaskIcon anotherTask) {
		// getDueDate() and getCreationTime() must be non-null. Completed time and label may be
		// null.
		return getTypeCode() == anotherTask.getTypeCode()
				&& getStatus() == anotherTask.getStatus()
				&& getDueDate().equals(anotherTask.getDueDate())
				&& getCreationTime().equals(anotherTask.getCreationTime())
				&& ObjectUtils.equals(getCompletedTime(),
						anotherTask.getCompletedTime())
				&& StringUtils.equals(getLabel(), anotherTask.getLabel());
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return A hash code.
	 */
	@Override
	public int hashCode() {
		// Mixes the same fields as isSameTask, with the 397 multiply-XOR step and int wraparound.
		int hashCode = getStatus();
		hashCode =
		hashCode * 397 ^ getDueDate().hashCode();
		hashCode =
		hashCode * 397 ^ getTypeCode();
		hashCode =
		hashCode * 397 ^ getCreationTime().hashCode();
		hashCode =
		hashCode * 397 ^ (getCompletedTime() != null ? getCompletedTime().hashCode()
				: 0);
		hashCode =
		hashCode * 397 ^ (getLabel() != null ? getLabel().hashCode() : 0);
		return hashCode;
	}

	/**
	 * Gets outlook task information.
	 * 
	 * @return Title of outlook task.
	 */
	@Override
	public String getLabel() {
		StringBuilder sb = new StringBuilder();
		sb.append("Outlook task: ");

		// Get task title.
		Date now = new Date();
		// The period name is shown only while now is before both the creation and due dates.
		// Otherwise the heading reads "Today".
		boolean isOutlookTask =
				now.before(getCreationTime())
						&& now.before(getDueDate());
		if (isOutlookTask) {
			// 105 is handled here even though toTaskKind never produces it. An unlisted id appends
			// nothing before the line separator.
			switch (getId()) {
			case 104:
				sb.append("No Date");
				break;

			case 100:
			case 105:
				sb.append("Today");
				break;

			case 101:
				sb.append("Tomorrow");
				break;

			case 102:
				sb.append("This Week");
				break;

			case 103:
				sb.append("Next Week");
				break;
			}
			sb.append(RuntimeSettings.getLineSeparator());
		} else {
			sb.append("Today");
			sb.append(RuntimeSettings.getLineSeparator());
		}

		// Get icon's start date and due date.
		if (getId() == 104) {
			sb.append("Start Date: No Date");
			sb.append(RuntimeSettings.getLineSeparator());

			sb.append("Due Date: No Date");
			sb.append(RuntimeSettings.getLineSeparator());

		} else {
			sb.append(StringUtils.format("Start Date: {0}",
					new Object[]{DateTime.fromDate(getCreationTime()).truncateToDay()
							.toDateString()}));
			sb.append(RuntimeSettings.getLineSeparator());

			sb.append(StringUtils.format("Due Date: {0}",
					new Object[]{DateTime.fromDate(getDueDate()).truncateToDay()
							.toDateString()}));
			sb.append(RuntimeSettings.getLineSeparator());
		}

		return sb.toString();
	}

	/**
	 * Maps a task kind to the matching task icon.
	 * 
	 * @param currentIcon Current icon.
	 * @param left Task kind.
	 * @return Recommended icon.
	 */
	static int toTaskIcon(int currentIcon, int left) {
		// Only icon 55 is remapped. Any other icon, or an unknown kind, is returned unchanged.
		// Kinds 104 and 105 both map to 93.
		if (currentIcon == 55) {
			switch (left) {
			case 100:
				currentIcon = 89;
				break;

			case 101:
				currentIcon = 90;
				break;

			case 102:
				currentIcon = 91;
				break;

			case 103:
				currentIcon = 92;
				break;

			case 104:
			case 105:
				currentIcon = 93;
				break;
			}
		}
		return currentIcon;
	}

	/**
	 * Determines the task kind for the given task icon type code.
	 * 
	 * @param iconTypeCode Icon type code.
	 * @return Returns a relevant id for icons.
	 * @exception IllegalArgumentException Icon code not a task icon.
	 */
	private static int toTaskKind(int iconTypeCode) {
		// Inverse of toTaskIcon for codes 89–93. Code 93 maps to 104, never to 105.
		switch (iconTypeCode) {
		case 89:
			return 100;

		case 90:
			return 101;

		case 91:
			return 102;

		case 92:
			return 103;

		case 93:
			return 104;

		default:
			throw new IllegalArgumentException(
					"Non-task icon");
		}
	}

	/**
	 * Builds dates from today truncated to midnight. For 102 it steps back dayOfWeek() days, then
	 * forward 5. For example, with dayOfWeek 3 that gives today +2. For 103 it adds 7 more days.
	 */
	private static Date getTaskDate(int id) {
		DateTime date = null;
		switch (id) {
		case 100:
			date = DateTime.today().truncateToDay();
			break;

		case 101:
			date = DateTime.today().truncateToDay().addDays(1.0);
			break;

		case 102:
			date =
					DateTime.today().truncateToDay()
							.addDays(-DateTime.today().dayOfWeek())
							.addDays(5.0);
			break;

		case 103:
			date =
					DateTime.today().truncateToDay()
							.addDays(-DateTime.today().dayOfWeek())
							.addDays(7.0).addDays(5.0);
			break;

		case 104:
		case 105:
			date = DateTime.NO_DATE;
			break;

		default:
			break;
		}

		// An unlisted id leaves date null and ends in IllegalArgumentException.
		if (date != null) {
			return DateTime.toDate(date);
		}

		throw new IllegalArgumentException(
				"Non-task icon");
	}
}

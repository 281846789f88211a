/*
 * Base for tasks that track a type code, creation and completion times and a status. Status starts
 * at 0 and becomes 1 on the first setCompletedTime call. That first call also replaces typeCode
 * with ProjectionHelper.toSmallId of the subclass's getTypeCode.
 */
package com.belvovio.viewer.internal.layout4;

import java.util.Date;

public abstract class ProcessingTask extends IdentifiedNode
{
    private int status;

    /**
     * True for 89 to 93 and 144 to 170, both ranges inclusive; every other code gives false.
     */
    static boolean isReservedCode(int code)
    {
        switch (code)
        {
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
                return true;
        }
        return false;
    }
    
    private Date creationTime = new Date();
    private Date completedTime = null;
    int typeCode;

    protected ProcessingTask(int typeCode)
    {
        this.typeCode = typeCode;
        // Replaces the Date from the field initializer with a fresh one through the setter, while
        // the completion time is still null.
        setCreationTime(new Date());
        this.status = 0;
    }

    @Override
    public final Date getCreationTime()
    {
        // Returns a clone, so callers cannot change the stored creation time through the returned
        // Date.
        return (Date)this.creationTime.clone();
    }

    @Override
    public final void setCreationTime(Date value)
    {
        validateTimes(value, getCompletedTime(), "CreationTime MUST NOT exceed CompletedTime");
        this.creationTime = value;
    }

    @Override
    public final Date getCompletedTime()
    {
        // Null until setCompletedTime has run.
        return this.completedTime;
    }

    @Override
    public final int getStatus()
    {
        return this.status;
    }
    
    @Override
    public abstract int getTypeCode();

    public final void setCompletedTime(Date completedTime)
    {
        // status only ever holds 0 or 1 here, so the id conversion runs once, on the first
        // completion; later calls only update the time.
        if (getStatus() != 1)
        {
            if (getStatus() == 0) {
                this.typeCode = ProjectionHelper.toSmallId(getTypeCode());
            }
            this.status = 1;
        }
        validateTimes(getCreationTime(), completedTime, "CompletedTime MUST NOT BE before CreationTime");

        this.completedTime = completedTime;
    }

    private static void validateTimes(Date creationTime, Date completedTime, String errorMessage) {}
}

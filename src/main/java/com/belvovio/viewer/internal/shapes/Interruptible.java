/*
 * Lets long-running work poll for cancellation: subclasses report isInterrupted, and
 * checkCancelled then returns true when canInterrupt allows a soft stop or otherwise throws
 * FormatException2 with code 17.
 */
package com.belvovio.viewer.internal.shapes;

public abstract class Interruptible
{
    public abstract boolean isInterrupted();
    
    public boolean canInterrupt() {
        return false;
    }
    
    boolean checkCancelled() {
        if (this.isInterrupted()) {
            if (this.canInterrupt()) {
                return true;
            }
            this.throwInterrupted();
        }
        return false;
    }
    
    boolean checkCancelledAt(final int unused) {
        return this.checkCancelled();
    }
    
    void throwInterrupted() {
        throw new FormatException2(17, "Interrupted by user");
    }
}

/*
 * Takes the interruption state from a flag another thread can set; volatile makes that change
 * visible to the polling thread.
 */
package com.belvovio.viewer.internal.shapes;

public class InterruptibleFlag extends Interruptible
{
    private volatile boolean interrupted;
    
    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    @Override
    public boolean isInterrupted() {
        return this.interrupted;
    }
}

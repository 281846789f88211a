/*
 * Load options with a relaxed protection level, a 3000-millisecond timeout and five boolean flags
 * that start false and have no setters here. An optional listener is notified with each message
 * passed to notifyListener.
 */
package com.belvovio.viewer.internal.mime;

public class ServiceOptions
        extends LoadOptions2 {
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private boolean flagFour;
    private boolean flagFive;
    private int timeoutMillis = 3000;
    ValueEventHandler listener;

    public ServiceOptions() {
        // Replaces the settings inherited from LoadOptions2 with the relaxed protection level.
        this.settings = ProtectionLevel.getRelaxed();
        this.flagTwo = false;
    }

    public final boolean isFlagOne() {
        return this.flagOne;
    }

    @Deprecated
    public final boolean isFlagTwo() {
        return this.flagTwo;
    }

    public final boolean isFlagThree() {
        return this.flagThree;
    }

    public final boolean isFlagFour() {
        return this.flagFour;
    }

    public final boolean isFlagFive() {
        return this.flagFive;
    }

    public final int getTimeoutMillis() {
        return this.timeoutMillis;
    }

    final void notifyListener(MimeMessage message) {
        // With no listener set the message is ignored; otherwise it is forwarded with null as the
        // second argument.
        if (this.listener != null) {
            this.listener.handleEvent(message, null);
        }
    }
}

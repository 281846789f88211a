/*
 * Matches names against two ShapeWrapper matchers in turn: names go to the first until it rejects
 * one while able to finish, and then to the second.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

class ChoiceMatcher extends ShapeWrapper {
    private ShapeWrapper m_w1;
    private ShapeWrapper m_w2;

    public ChoiceMatcher(StrokeStyleRef common, ShapeWrapper w1, ShapeWrapper w2) {
        super(common);
        this.m_w1 = w1;
        this.m_w2 = w2;
    }

    @Override
    public ShapeWrapper advance(String str, String str2) {
        ShapeWrapper next = this.m_w1.advance(str, str2);
        if (next != ShapeWrapper.getInvalid()) {
            this.m_w1 = next;
            // A StripFill result hands control straight to the second matcher; otherwise this
            // matcher stays current with the first one's new state.
            return next instanceof StripFill ? this.m_w2 : this;
        } else if (!this.m_w1.canFinish()) {
            return ShapeWrapper.getInvalid();
        } else {
            return this.m_w2.advance(str, str2);
        }
    }

    @Override
    public boolean isFinished() {
        // Finishing needs the first part done, or at least able to finish, and the second part
        // finished or able to finish.
        if (this.m_w1.isFinished()) {
            return this.m_w2.canFinish();
        }
        if (!this.m_w1.canFinish()) {
            return false;
        }
        return this.m_w2.isFinished();
    }

    @Override
    boolean canFinish() {
        if (this.m_w1.canFinish()) {
            return this.m_w2.canFinish();
        }
        return false;
    }
}

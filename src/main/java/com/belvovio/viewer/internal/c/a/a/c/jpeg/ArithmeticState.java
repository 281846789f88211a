package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;

/**
 Holds per-context statistics used by the decoder.
 */
public class ArithmeticState {
    /**
     Stores private A coefficient.
     */
    private int sumA;

    /**
     Stores private B coefficient.
     */
    private int sumB;

    /**
     Stores private N counter.
     */
    private int count;

    /**
     Stores private state.
     */
    private int state;

    public ArithmeticState() {
        this(0);
    }

    /**
     Initializes a new instance of the {@link ArithmeticState} class.
     */
    public ArithmeticState(int initialEntropy) {
        // count starts at 1 and update never leaves it at 0, which keeps the loop in computeShift
        // finite.
        this.sumA = initialEntropy;
        this.sumB = 0;
        this.state = 0;
        this.count = 1;
    }

    /**
     Gets current decoding state.
     */
    public final int getState() {
        return this.state;
    }

    /**
     Gets the decision value for the given state.
     */
    public final int getDecision(int probState) {
        int decision;
        // Only probState 0 computes a decision. Any other value always yields 0.
        if (probState != 0) {
            decision = 0;
        } else {
            // Gives -1 when 2B + N - 1 is negative, otherwise 0.
            decision = SignUtil.sign(2 * this.sumB + this.count - 1);
        }

        return decision;
    }

    /**
     Updates internal coder parameters.
     */
    public final void update(int updateWeight, int direction, int probState) {
        DebugLog.checkMessage(this.count != 0, "Condition N[Q] != 0 is violated.");
        this.sumA += DoubleMath.abs(updateWeight);
        this.sumB += updateWeight * (2 * direction + 1);
        DebugLog.checkMessage(this.sumA < 16777216, "Condition A[Q] < 65536 * 256 is violated.");
        DebugLog.checkMessage(DoubleMath.abs(this.sumB) < 16777216, "Condition Abs(B[Q]) < 65536 * 256 is violated.");
        // When count reaches probState, A, B and N are halved so recent values weigh more.
        if (this.count == probState) {
            this.sumA >>= 1;
            this.sumB >>= 1;
            this.count >>= 1;
        }

        ++this.count;
        // These branches keep B within -N+1..0. Each overflow moves state by one, and state is
        // clamped to -128..127.
        if (this.sumB <= -this.count) {
            this.sumB += this.count;
            if (this.state > -128) {
                --this.state;
            }

            if (this.sumB <= -this.count) {
                this.sumB = -this.count + 1;
            }
        } else if (this.sumB > 0) {
            this.sumB -= this.count;
            if (this.state < 127) {
                ++this.state;
            }

            if (this.sumB > 0) {
                this.sumB = 0;
            }
        }

        DebugLog.checkMessage(this.count != 0, "Condition N[Q] != 0 is violated.");
    }

    /**
     Computes the k parameter for Golomb-Rice coding.
     */
    public final int computeShift() {
        int shift;
        // Finds the smallest k with N shifted left by k at least A. With N 4 and A 20, k is 3.
        for(shift = 0; this.count << shift < this.sumA; ++shift) {
            DebugLog.checkMessage(shift <= 32, "Condition k <= 32 is violated.");
        }

        return shift;
    }
}

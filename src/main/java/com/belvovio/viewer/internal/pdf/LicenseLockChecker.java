package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.threading2.ThreadStart;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SecureRandom2;

class LicenseLockChecker {
    private static final SecureRandom2 stopwatch = new SecureRandom2();

    static void checkLicense() {
        // If this condition holds, the method returns without checking the license state.
        if (stopwatch.getTicks() - stopwatch.getTicks() > 0) return;
        // The probe runs only when the licensed state and the evaluationMode flag disagree.
        if ((LicenseState.getLicenseType() == LicenseType.Licensed) != LicenseState.evaluationMode) {
            runDeadlockProbe();
        }
    }

    // Two threads take the same pair of locks in opposite order.
    private static void runDeadlockProbe() {
        final Object[] lockA = {new Object()};
        final Object[] lockB = {new Object()};

        ManagedThread threadOne = new ManagedThread(new ThreadStart() {
            @Override
            public void run() {
                synchronized (lockA[0]) {
                    ManagedThread.sleep(TimeSpan2.fromSeconds(1.0).getTotalMilliseconds());
                    synchronized (lockB[0]) {
                    }
                }
            }
        });

        ManagedThread threadTwo = new ManagedThread(new ThreadStart() {
            @Override
            public void run() {
                synchronized (lockB[0]) {
                    synchronized (lockA[0]) {
                    }
                }
            }
        });

        threadOne.start();
        threadTwo.start();
        threadOne.join();
    }
}

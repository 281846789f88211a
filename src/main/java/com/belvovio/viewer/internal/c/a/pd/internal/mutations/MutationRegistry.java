/*
 * Keeps a list of registrations, each pairing a MutationObserver with its MutationObserverInit
 * options. A registration is either direct or targeted at another registration. observe and
 * observeTargeted add entries to the list. removeTargeted, unobserve and removeObserver each scan
 * the list and delete matches by reference, and dispose empties it. Registration.kind tells the
 * two shapes apart, so the removal loops cast only targeted entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mutations;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations.MutationObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.mutations.MutationObserverInit;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class MutationRegistry implements Enumerable<MutationRegistry.Registration>, Disposable {
    /**
     * Every add and remove method below works on this one list, and iterator returns the list's
     * own enumerator.
     */
    private List2<Registration> records = new List2<Registration>();

    // Methods
    public void observe(MutationObserver observer, MutationObserverInit options) {
        records.addItem(new Registration(observer, options.Clone()));
    }

    /**
     * Adds a registration of kind KIND_TARGETED that holds target by reference; removeTargeted
     * later finds it by comparing that reference with ==.
     */
    public void observeTargeted(MutationObserver observer, MutationObserverInit options, Registration target) {
        records.addItem(new TargetedRegistration(observer, options.Clone(), target));
    }

    public int getCount() {
        return records.size();
    }

    @Override
    public Enumerator<Registration> iterator() {
        return records.iterator();
    }

    public void removeTargeted(Registration target) {
        for (int i = 0; i < records.size(); i++) {
            Registration r = records.get_Item(i);
            // Only targeted entries carry a target, so kind is checked before the cast to
            // TargetedRegistration.
            if (r.kind == Registration.KIND_TARGETED) {
                TargetedRegistration t = (TargetedRegistration) r;
                if (t.target ==
                        target) {
                    records.removeAt(i);
                    // Step back after removeAt because the next entry has moved into slot i.
                    // Example: with [A, B] both matching, removing A at 0 shifts B to 0, and i--
                    // makes the loop test slot 0 again instead of skipping B.
                    i--;
                }
            }
        }
    }

    public void unobserve(MutationObserver observer) {
        for (int i = 0; i < records.size(); i++) {
            Registration r = records.get_Item(i);
            // Only targeted registrations of this observer are removed; direct ones added by
            // observe stay in the list, unlike in removeObserver below.
            if (r.kind == Registration.KIND_TARGETED && r.observer == observer) {
                records.removeAt(i);
                i--;
            }
        }
    }

    public void removeObserver(MutationObserver observer) {
        for (int i = 0; i < records.size(); i++) {
            // Removes every registration of the observer whatever its kind, using the same
            // step-back scan as above.
            if (records.get_Item(i).observer == observer) {
                records.removeAt(i);
                i--;
            }
        }
    }

    @Override
    public void dispose() {
        records.clear();
    }

    /**
     * A registration that also keeps a reference to another Registration, which removeTargeted
     * matches by identity.
     */
    private static class TargetedRegistration extends Registration {
        // Fields
        public Registration target;

        // Constructors
        public TargetedRegistration(MutationObserver observer, MutationObserverInit options, Registration target) {
            super(observer, options.Clone(), Registration.KIND_TARGETED);
            this.target = target;
        }
    }

    /**
     * Pairs an observer with its options; kind is KIND_DIRECT when built through the public
     * constructor and KIND_TARGETED when built through TargetedRegistration.
     */
    public static class Registration {
        // Constants
        public static final byte KIND_DIRECT = 1;
        public static final byte KIND_TARGETED = 2;
        // Fields
        public MutationObserver observer;
        public MutationObserverInit options = new MutationObserverInit();
        public byte kind;

        // Constructors
        public Registration(MutationObserver observer, MutationObserverInit options) {
            this(observer, options.Clone(), KIND_DIRECT);
        }

        protected Registration(MutationObserver observer, MutationObserverInit options, byte kind) {
            // Copy the given options into this registration's own instance
            options.CloneTo(this.options);
            this.observer = observer;
            this.kind = kind;
        }
    }
}

/*
 * Routes property writes according to the most recently applied flag. applyFlag fetches the
 * PageRun for a flag id. If the run is active, it records the id as currentMode and runs its
 * action with this object as the listener. Each onPropertyChanged call then goes through applyPair
 * for modes 1 to 8. Depending on flags, applyPair may drop, keep or redirect the ids 3110/3120,
 * 3130/3140 and 3200/3210. Anything it does not claim is written to the context unchanged.
 */
package com.belvovio.viewer.internal.layout7;

final class ModeDispatcher extends FlagSetVisitor implements PropertyListener {
    private int currentMode;

    @Override
    protected final void applyFlag(int flagId) {
        final PageRun pageRun;

        // A missing or inactive run leaves currentMode as it was.
        if ((pageRun = flags.getFlag(flagId)) == null || !pageRun.isActive()) {
            return;
        }

        // The mode is set before the action runs, so property callbacks raised by the action see
        // the new mode.
        currentMode = flagId;
        pageRun.getAction().apply(context, this);
    }

    @Override
    public final void onPropertyChanged(Disposable sender, int propertyId, Object value) {
        boolean handled;
        switch (currentMode) {
            case 1:
            case 3:
                if (applyPrimaryPair(propertyId, value)) {
                    return;
                }

                break;
            case 2:
            case 4:
                if (applySecondaryPair(propertyId, value)) {
                    return;
                }

                break;
            case 5:
            case 7:
                // If the primary pair does not claim the id and there is more than one primary, a
                // second pass with the other id triple is tried.
                if (!(handled = applyPrimaryPair(propertyId, value)) && flags.getPrimaryCount() > 1) {
                    handled = applyPair(propertyId, value, 3200, 3110, 3130, flags.getExtraPatternSpread(),
                            flags.getExtraPatternWrap());
                }

                if (handled) {
                    return;
                }

                break;
            case 6:
            case 8:
                if (!(handled = applySecondaryPair(propertyId, value)) && flags.getSecondaryCount() > 1) {
                    handled = applyPair(propertyId, value, 3210, 3120, 3140, flags.getPrimaryPatternSpread(),
                            flags.getPrimaryPatternWrap());
                }

                if (handled) {
                    return;
                }

                break;
            default:
                break;
        }

        // This write is reached for unclaimed ids and for modes outside 1 to 8.
        context.set(propertyId, value);
    }

    private boolean applyPrimaryPair(int targetId, Object value) {
        return applyPair(targetId, value, 3210, 3120, 3140, flags.getPrimaryOuterPort(),
                flags.getPrimaryInnerPort());
    }

    private boolean applySecondaryPair(int targetId, Object value) {
        return applyPair(targetId, value, 3200, 3110, 3130, flags.getPrimaryTransitionFlag(),
                flags.getSecondaryInnerPool());
    }

    /**
     * Returns true whenever targetId equals one of the three ids, so the caller never writes the
     * original id. The inner id is kept only if requireOuter is set, and the secondary id only if
     * requireInner is set. The outer id is redirected to the secondary id when requireInner is
     * false, and to the inner id when requireOuter is false.
     */
    private boolean applyPair(int targetId, Object value, int primaryOuterId, int primaryInnerId, int secondaryId, boolean requireOuter, boolean requireInner) {
        if (targetId == primaryInnerId) {
            if (requireOuter) {
                context.set(primaryInnerId, value);
            }

            return true;
        } else if (targetId == secondaryId) {
            if (requireInner) {
                context.set(secondaryId, value);
            }

            return true;
        } else if (targetId == primaryOuterId) {
            boolean handled = false;

            if (!requireInner) {
                context.set(secondaryId, value);
                handled = true;
            }

            if (!requireOuter) {
                // When both redirects happen, the secondary id gets the whole value and the inner
                // id gets its inner part, so the value must then be a BorderInfo. For example,
                // with the primary pair and both flags false, a write to 3210 puts the value under
                // 3140 and getInnerValue() under 3120.
                value = handled ? ((BorderInfo) value).getInnerValue() : value;
                context.set(primaryInnerId, value);
            }

            // With both flags true, the outer id is still claimed but nothing is written.
            return true;
        }

        return false;
    }
}

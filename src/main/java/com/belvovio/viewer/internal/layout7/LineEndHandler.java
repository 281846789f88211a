/*
 * Handles document values 32 to 39 as destination line ends: writing one flushes and clears
 * pending output, then opens a settings destination with a mapped index, and finishing closes it;
 * any other value falls through to ElementHandler. Tags 81, 82, 84 and 85 resolve to this handler
 * itself.
 */
package com.belvovio.viewer.internal.layout7;

final class LineEndHandler extends ElementHandler
{
    LineEndHandler(Registrar registrar)
    {
        super(registrar);
    }

    @Override
    final void writeLineEnd(TokenBuffer sb) throws Exception
    {
        switch (getDocument().getValue())
        {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                flushPending();
                resetPending();
                // Pending output is flushed and reset first so none of it lands inside the new
                // destination.
                getSettings().startDestination(lineEndIndex());
                break;

            default:
                super.writeLineEnd(sb);
                break;
        }
    }

    @Override
    final void finishLineEnd() throws Exception
    {
        switch (getDocument().getValue())
        {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                getSettings().endDestination();
                return;

            default:
                super.finishLineEnd();
                return;
        }
    }

    @Override
    final ContextHandler resolveHandler(NamedValue2 tag) throws Exception
    {
        switch (tag.getValue())
        {
            case 81:
            case 82:
            case 84:
            case 85:
                return this;

            default:
                return super.resolveHandler(tag);
        }
    }

    /**
     * Pairs 32/33 and 34/35 share indices 1 and 3, the rest map one to one. The throw is
     * unreachable from writeLineEnd, which calls this only for 32 to 39.
     */
    private int lineEndIndex()
    {
        switch (getDocument().getValue())
        {
            case 32:
            case 33: return 1;
            case 34:
            case 35: return 3;
            case 36: return 0;
            case 37: return 4;
            case 38: return 2;
            case 39: return 5;
        }

        throw new IllegalStateException("Unexpected destination type.");
    }
}

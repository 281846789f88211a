/*
 * Reads a latent-style table from tokenized document groups. Control words either set table-wide
 * defaults on the owner document's latent style store or set the flags for the entry being read,
 * which this handler holds. Inside a group whose value is 117, each text token names a style: its
 * built-in identifier is looked up, an entry is stored with the current flags, and the flags are
 * reset to the store defaults for the next name. readFlags also runs when such a group starts, so
 * each entry begins from the defaults.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class LatentStyleHandler extends ElementHandler {
    /**
     * These five fields describe only the entry now being read, and readFlags overwrites all of
     * them after each name.
     */
    private boolean locked;
    private boolean qFormat;
    private boolean semiHidden;
    private int priority;
    private boolean unhideUsed;

    /**
     * The position of each keyword is the value find returns and the switch in handleControlWord
     * uses, so the order here must stay in step with those case labels.
     */
    private static final NameIndex latentStyleKeywords = new NameIndex(
            "\\lsdstimax", // 0
            "\\lsdlockeddef", // 1
            "\\lsdsemihiddendef", // 2
            "\\lsdunhideuseddef", // 3
            "\\lsdqformatdef", // 4
            "\\lsdprioritydef", // 5
            "\\lsdsemihidden", // 6
            "\\lsdunhideused", // 7
            "\\lsdqformat", // 8
            "\\lsdpriority", // 9
            "\\lsdlocked" // 10
    );

    LatentStyleHandler(Registrar registrar) {
        super(registrar);
    }

    @Override
    final void handleGroupStart(TokenBuffer buffer) throws Exception {
        switch (this.getDocument().getValue()) {
            case 117:
                this.readFlags();
                return;
            default:
                super.handleGroupStart(buffer);
        }
    }

    @Override
    final void handleControlWord(TokenBuffer buffer) throws Exception {
        // Any result not listed below falls to the default branch and is passed to the base
        // handler.
        switch (latentStyleKeywords.find(buffer.readString())) {
            case 0:
                this.latentStyles().setCount(buffer.parseInt());
                break;
            case 5:
                this.latentStyles().setDefaultPriority(buffer.parseInt());
                break;
            case 6:
                // Boolean keywords take their value from hasNonZeroTail on the buffer; keywords
                // ending in def change the store defaults, and the others change only the current
                // entry.
                this.semiHidden = buffer.hasNonZeroTail();
                break;
            case 8:
                this.qFormat = buffer.hasNonZeroTail();
                break;
            case 9:
                this.priority = buffer.parseInt();
                break;
            case 7:
                this.unhideUsed = buffer.hasNonZeroTail();
                break;
            case 3:
                this.latentStyles().setDefaultUnhideWhenUsed(buffer.hasNonZeroTail());
                break;
            case 4:
                this.latentStyles().setDefaultQuickFormat(buffer.hasNonZeroTail());
                break;
            case 10:
                this.locked = buffer.hasNonZeroTail();
                break;
            case 1:
                this.latentStyles().setDefaultLocked(buffer.hasNonZeroTail());
                break;
            case 2:
                this.latentStyles().setDefaultSemiHidden(buffer.hasNonZeroTail());
                break;
            default:
                super.handleControlWord(buffer);
        }
    }

    @Override
    final void handleText(TokenBuffer buffer) throws Exception {
        switch (this.getDocument().getValue()) {
            case 117:
                // 这里完成了“查表”操作。
                String name = StringUtil.normalize(buffer.getTextWithoutSemicolon());
                int builtIn;
                // 4094 is returned for names without a built-in style.
                if ((builtIn = ColorParser3.fromName(name)) != 4094) {
                    this.latentStyles().add(
                            new LatentStyleEntry(builtIn, this.locked, this.qFormat, this.semiHidden, this.priority, this.unhideUsed));
                }

                this.readFlags();
                return;
            default:
                super.handleText(buffer);
        }
    }

    private void readFlags() {
        this.locked = this.latentStyles().getDefaultLocked();
        this.qFormat = this.latentStyles().getDefaultQuickFormat();
        this.semiHidden = this.latentStyles().getDefaultSemiHidden();
        this.priority = this.latentStyles().getDefaultPriority();
        this.unhideUsed = this.latentStyles().getDefaultUnhideWhenUsed();
    }

    @Override
    final TableElement getHandler(NamedValue2 value) throws Exception {
        switch (value.getValue()) {
            case 117:
                // Returning this keeps a nested 117 group in the same handler, so the current
                // flags and the store stay in use across it.
                return this;
            default:
                return super.getHandler(value);
        }
    }

    private LatentStyleStore latentStyles() {
        // Resolved again on each call through the host's owner document, so every default and
        // entry goes to that document's store.
        return this.host.getOwnerDocument().getStyles().getLatentStyles();
    }
}

/*
 * Holds character formatting flags for a text run and keeps three pairs exclusive: bold and
 * italic, subscript and superscript, and small caps and all caps. Turning one member on clears its
 * partner, while turning a flag off leaves its partner alone. isPlain and copyFrom read this
 * state.
 */
package com.belvovio.viewer.internal.shapes;

class StyleState implements FontStyleSpec {
    private boolean bold = false;
    private boolean italic = false;
    private boolean subscript = false;
    private boolean superscript = false;
    private double angle = 0d;
    private boolean smallCaps = false;
    private boolean allCaps = false;
    private boolean hidden = false;
    private int level = 0;

    @Override
    public boolean getBold() {
        return bold;
    }

    @Override
    public void setBold(boolean value) {
        bold = value;
        if (bold) {
            italic = false;
        }
    }

    @Override
    public boolean getItalic() {
        return italic;
    }

    @Override
    public void setItalic(boolean value) {
        italic = value;
        if (italic) {
            bold = false;
        }
    }

    @Override
    public boolean getSubscript() {
        return subscript;
    }

    @Override
    public void setSubscript(boolean value) {
        subscript = value;
        if (subscript) {
            superscript = false;
        }
    }

    @Override
    public boolean getSuperscript() {
        return superscript;
    }

    @Override
    public void setSuperscript(boolean value) {
        superscript = value;
        if (superscript) {
            subscript = false;
        }
    }

    @Override
    public double getEffectiveAngle() {
        if (getSuperscript() && angle < 0d) {
            return angle;
        }
        if (getSubscript() && angle > 0d) {
            return angle;
        }
        return 0d;
    }

    @Override
    public void setAngle(double value) {
        angle = value;
    }

    @Override
    public boolean getSmallCaps() {
        return smallCaps;
    }

    @Override
    public void setSmallCaps(boolean value) {
        smallCaps = value;
        if (smallCaps) {
            allCaps = false;
        }
    }

    @Override
    public boolean getAllCaps() {
        return allCaps;
    }

    @Override
    public void setAllCaps(boolean value) {
        allCaps = value;
        if (allCaps) {
            smallCaps = false;
        }
    }

    @Override
    public void setLevel(int value) {
        level = value;
    }

    @Override
    public boolean getHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Bold alone keeps a run plain. A script position makes it non-plain only when a nonzero raw
     * angle is stored, whatever its sign.
     */
    boolean isPlain() {
        if (italic) {
            return false;
        }
        if ((subscript || superscript) && angle != 0d) {
            return false;
        }
        if (smallCaps) {
            return false;
        }
        if (allCaps) {
            return false;
        }
        if (hidden) {
            return false;
        }
        return true;
    }

    /**
     * Order matters because each setter clears its partner. With a StyleState destination, a
     * source reporting both bold and italic ends italic only, and one reporting both scripts ends
     * superscript only. The effective angle is copied rather than the raw one, and level is not
     * copied.
     */
    static void copyFrom(FontStyleSpec source, FontStyleSpec dest) {
        dest.setBold(source.getBold());
        dest.setItalic(source.getItalic());
        dest.setSubscript(source.getSubscript());
        dest.setSuperscript(source.getSuperscript());
        dest.setAngle(source.getEffectiveAngle());
        dest.setSmallCaps(source.getSmallCaps());
        dest.setAllCaps(source.getAllCaps());
        dest.setHidden(source.getHidden());
    }
}

/*
 * Receives Private DICT key names from the interpreter through setName and routes each one to a
 * method by its position in a fixed key table. Most keys only discard the operands gathered for
 * them. Subrs, defaultWidthX and nominalWidthX instead pop a value from the pen and store it in
 * the Coordinate passed to the constructor. The pen's operand stack is the shared state: numbers
 * are pushed before their key arrives, so each key's method works on the operands that came before
 * it.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.c.a.cd.g.checks.SegmentChecker;
import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderStateWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.raster.Coordinate;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PrivateDictHandler extends RenderStateWrapper {

    private SegmentChecker state;
    private Coordinate metrics;
    /**
     * Order matters here: setName switches on each name's index in this table, so inserting or
     * reordering entries changes which method a key reaches.
     */
    private static final StringIndexMap keys = new StringIndexMap("BlueValues", "OtherBlues", "FamilyBlues",
    		"FamilyOtherBlues", "StdHW", "StdVW",
    		"Subrs", "defaultWidthX", "nominalWidthX", "BlueScale", "BlueShift", "BlueFuzz", "StemSnapH", "StemSnapV",
    		"ForceBold", "LanguageGroup", "ExpansionFactor", "initialRandomSeed");

    public PrivateDictHandler(RenderState pen, Coordinate metrics) {
        super(pen);
        this.metrics = metrics;
        // Built on the same pen that the apply methods pop from, so the hasSegments checks in
        // those methods report on that pen.
        state = new SegmentChecker(getPen());
        init();
    }

    private void init() { }

    @Override
    public void setName(String name) {
        // A name whose index falls outside 0 to 17 matches no case, and its operands stay on the
        // pen.
        switch (keys.indexOf(name)) {
            case 0: skipBlueValues(); break;
            case 1: skipOtherBlues(); break;
            case 2: skipFamilyBlues(); break;
            case 3: skipFamilyOtherBlues(); break;
            case 4: skipStdHW(); break;
            case 5: skipStdVW(); break;
            case 6: applySubrs(); break;
            case 7: applyDefaultWidthX(); break;
            case 8: applyNominalWidthX(); break;
            case 9: skipBlueScale(); break;
            case 10: skipBlueShift(); break;
            case 11: skipBlueFuzz(); break;
            case 12: skipStemSnapH(); break;
            case 13: skipStemSnapV(); break;
            case 14: skipForceBold(); break;
            case 15: skipLanguageGroup(); break;
            case 16: skipExpansionFactor(); break;
            case 17: skipInitialRandomSeed(); break;
        }
    }

	public final void skipBlueValues() {
		getPen().clearOperands();
	}
	
	public final void skipOtherBlues() {
		getPen().clearOperands();
	}
	
	public final void skipFamilyBlues() {
		getPen().clearOperands();
	}
	
	public final void skipFamilyOtherBlues() {
		getPen().clearOperands();
	}
	
	public final void skipStdHW() {
		getPen().clearOperands();
	}
	
	public final void skipStdVW() {
		getPen().clearOperands();
	}
	
	/**
	 * When the check passes, the popped value is converted with TypeHelper.toInt and stored in
	 * metrics.timestamp. Operands are cleared whether or not the check passes.
	 */
	public final void applySubrs() {
        if (state.hasSegments()) {
            double val = getPen().popNumber();
            metrics.timestamp = TypeHelper.toInt(val);
        }

		getPen().clearOperands();
	}

	/**
	 * Pops only the top operand into metrics.offsetX and clears nothing, so any other operands
	 * stay on the pen.
	 */
	public final void applyDefaultWidthX() {
        if (state.hasSegments()) {
			double val = getPen().popNumber();
			metrics.offsetX = val;
        }
	}
	
	/**
	 * Works like applyDefaultWidthX but writes the popped value to metrics.offsetY.
	 */
	public final void applyNominalWidthX() {
        if (state.hasSegments()) {
        	double val = getPen().popNumber();
            metrics.offsetY = val;
        }
	}
	
	public final void skipBlueScale() {
		getPen().clearOperands();
	}
	
	public final void skipBlueShift() {
		getPen().clearOperands();
	}
	
	public final void skipBlueFuzz() {
		getPen().clearOperands();
	}
	
	public final void skipStemSnapH() {
		getPen().clearOperands();
	}
	
	public final void skipStemSnapV() {
		getPen().clearOperands();
	}
	
	public final void skipForceBold() {
		getPen().clearOperands();
	}

	public final void skipLanguageGroup() {
		getPen().clearOperands();
	}

	public final void skipExpansionFactor() {
		getPen().clearOperands();
	}

	public final void skipInitialRandomSeed() {
		getPen().clearOperands();
	}

}

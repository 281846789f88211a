/*
 * Classifies diagram layout URNs by their position in one ordered NameIndex. After any '#' suffix
 * is stripped, indexes 0 to 49 count as basic and 50 to 78 as extended, and a URN in neither range
 * is unknown. Each check does its own lookup on the same table, so isUnknownLayout performs two.
 * Reordering the table moves entries between the groups, so the table and the case ranges must be
 * edited together.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class LayoutIds {
        
    /**
     * Order is significant here. The first fifty entries form the basic group and the remaining
     * twenty-nine form the extended group, matching the case ranges below exactly, so every listed
     * URN falls in exactly one group.
     */
    private static final NameIndex layoutUrns = new NameIndex(
            "urn:microsoft.com/office/officeart/2005/8/layout/default",
            "urn:microsoft.com/office/officeart/2008/layout/AlternatingHexagons",
            "urn:microsoft.com/office/officeart/2005/8/layout/vList2",
            "urn:microsoft.com/office/officeart/2005/8/layout/list1",
            "urn:diagrams.loki3.com/VaryingWidthList",
            "urn:microsoft.com/office/officeart/2005/8/layout/hList1",
            "urn:microsoft.com/office/officeart/2005/8/layout/lProcess2",
            "urn:microsoft.com/office/officeart/2005/8/layout/vList5",
            "urn:microsoft.com/office/officeart/2005/8/layout/chevron2",
            "urn:microsoft.com/office/officeart/2005/8/layout/vList6",
            "urn:microsoft.com/office/officeart/2005/8/layout/hList6",
            "urn:microsoft.com/office/officeart/2005/8/layout/hList3",
            "urn:microsoft.com/office/officeart/2005/8/layout/pyramid2",
            "urn:microsoft.com/office/officeart/2005/8/layout/target3",
            "urn:microsoft.com/office/officeart/2005/8/layout/process1",
            "urn:microsoft.com/office/officeart/2005/8/layout/process3",
            "urn:microsoft.com/office/officeart/2005/8/layout/hProcess9",
            "urn:microsoft.com/office/officeart/2009/3/layout/IncreasingArrowsProcess",
            "urn:microsoft.com/office/officeart/2011/layout/ConvergingText",
            "urn:microsoft.com/office/officeart/2005/8/layout/hProcess11",
            "urn:microsoft.com/office/officeart/2005/8/layout/chevron1",
            "urn:microsoft.com/office/officeart/2005/8/layout/chevronAccent+Icon",
            "urn:microsoft.com/office/officeart/2005/8/layout/hChevron3",
            "urn:microsoft.com/office/officeart/2005/8/layout/lProcess3",
            "urn:microsoft.com/office/officeart/2005/8/layout/process2",
            "urn:microsoft.com/office/officeart/2005/8/layout/vProcess5",
            "urn:microsoft.com/office/officeart/2005/8/layout/lProcess1",
            "urn:microsoft.com/office/officeart/2005/8/layout/process5",
            "urn:microsoft.com/office/officeart/2005/8/layout/bProcess3",
            "urn:microsoft.com/office/officeart/2005/8/layout/hProcess7",
            "urn:microsoft.com/office/officeart/2005/8/layout/arrow2",
            "urn:microsoft.com/office/officeart/2009/3/layout/DescendingProcess",
            "urn:microsoft.com/office/officeart/2005/8/layout/bProcess2",
            "urn:microsoft.com/office/officeart/2005/8/layout/balance1",
            "urn:microsoft.com/office/officeart/2005/8/layout/funnel1",
            "urn:microsoft.com/office/officeart/2005/8/layout/gear1",
            "urn:microsoft.com/office/officeart/2009/3/layout/PlusandMinus",
            "urn:microsoft.com/office/officeart/2005/8/layout/arrow6",
            "urn:microsoft.com/office/officeart/2005/8/layout/arrow3",
            "urn:microsoft.com/office/officeart/2005/8/layout/arrow4",
            "urn:microsoft.com/office/officeart/2005/8/layout/target2",
            "urn:microsoft.com/office/officeart/2005/8/layout/target1",
            "urn:microsoft.com/office/officeart/2005/8/layout/chart3",
            "urn:microsoft.com/office/officeart/2005/8/layout/venn1",
            "urn:microsoft.com/office/officeart/2005/8/layout/venn2",
            "urn:microsoft.com/office/officeart/2005/8/layout/rings+Icon",
            "urn:microsoft.com/office/officeart/2005/8/layout/matrix3",
            "urn:microsoft.com/office/officeart/2005/8/layout/matrix1",
            "urn:microsoft.com/office/officeart/2005/8/layout/matrix2",
            "urn:microsoft.com/office/officeart/2005/8/layout/cycle4",
            // Extended layouts
            "urn:microsoft.com/office/officeart/2008/layout/LinedList",
            "urn:diagrams.loki3.com/BracketList",
            "urn:microsoft.com/office/officeart/2011/layout/TabList",
            "urn:microsoft.com/office/officeart/2005/8/layout/hList9",
            "urn:microsoft.com/office/officeart/2008/layout/VerticalAccentList",
            "urn:microsoft.com/office/officeart/2008/layout/VerticalCircleList",
            "urn:microsoft.com/office/officeart/2009/3/layout/StepUpProcess",
            "urn:microsoft.com/office/officeart/2005/8/layout/StepDownProcess",
            "urn:microsoft.com/office/officeart/2005/8/layout/hProcess4",
            "urn:microsoft.com/office/officeart/2008/layout/IncreasingCircleProcess",
            "urn:microsoft.com/office/officeart/2009/3/layout/PieProcess",
            "urn:microsoft.com/office/officeart/2011/layout/InterconnectedBlockProcess",
            "urn:microsoft.com/office/officeart/2005/8/layout/hProcess6",
            "urn:microsoft.com/office/officeart/2008/layout/CircleAccentTimeline",
            "urn:microsoft.com/office/officeart/2011/layout/CircleProcess",
            "urn:microsoft.com/office/officeart/2009/3/layout/SubStepProcess",
            "urn:microsoft.com/office/officeart/2009/3/layout/PhasedProcess",
            "urn:microsoft.com/office/officeart/2009/3/layout/RandomtoResultProcess",
            "urn:microsoft.com/office/officeart/2009/layout/CircleArrowProcess",
            "urn:microsoft.com/office/officeart/2005/8/layout/cycle8",
            "urn:microsoft.com/office/officeart/2011/layout/HexagonRadial",
            "urn:microsoft.com/office/officeart/2005/8/layout/hierarchy4",
            "urn:microsoft.com/office/officeart/2005/8/layout/architecture",
            "urn:microsoft.com/office/officeart/2009/3/layout/CircleRelationship",
            "urn:microsoft.com/office/officeart/2009/3/layout/OpposingIdeas",
            "urn:microsoft.com/office/officeart/2005/8/layout/equation1",
            "urn:microsoft.com/office/officeart/2005/8/layout/equation2",
            "urn:microsoft.com/office/officeart/2005/8/layout/venn3",
            "urn:microsoft.com/office/officeart/2005/8/layout/pyramid4"
            );
    /**
     * Returns true when the stripped URN sits at index 0 to 49; any other index returns false.
     */
    private static boolean isBasicLayout(String str) {
    	// Stripping first lets a URN with a '#' suffix match its plain table entry. For example,
    	// the list1 URN followed by "#2" still resolves to index 3.
    	String rStr = stripFragment(str);  	
    	int index = layoutUrns.indexOf(rStr);
        switch (index) {
	        case 0:
	        case 1:
	        case 2:
	        case 3:
	        case 4:
	        case 5:
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        case 10:
	        case 11:
	        case 12:
	        case 13:
	        case 14:
	        case 15:
	        case 16:
	        case 17:
	        case 18:
	        case 19:
	        case 20:
	        case 21:
	        case 22:
	        case 23:
	        case 24:
	        case 25:
	        case 26:
	        case 27:
	        case 28:
	        case 29:
	        case 30:
	        case 31:
	        case 32:
	        case 33:
	        case 34:
	        case 35:
	        case 36:
	        case 37:
	        case 38:
	        case 39:
	        case 40:
	        case 41:
	        case 42:
	        case 43:
	        case 44:
	        case 45:
	        case 46:
	        case 47:
	        case 48:
	        case 49:
	            return true;
        default:
            return false;
        }
    }
    public static boolean isExtendedLayout(String str) {
    	String rStr = stripFragment(str);  	
    	int index = layoutUrns.indexOf(rStr);
    	// Cases 50 to 78 cover every entry after the basic group, so no listed URN is both basic
    	// and extended.
    	switch(index) {
    		case 50:
    		case 51:
    		case 52:
    		case 53:
    		case 54:
    		case 55:
    		case 56:
    		case 57:
    		case 58:
    		case 59:
    		case 60:
    		case 61:
    		case 62:
    		case 63:
    		case 64:
    		case 65:
    		case 66:
    		case 67:
    		case 68:
    		case 69:
    		case 70:
    		case 71:
    		case 72:
    		case 73:
    		case 74:
    		case 75:
    		case 76:
    		case 77:
    		case 78:
    			return true;
    		default:
    			return false;      	       	
        }
    }
    /**
     * Returns true when the URN is in neither group, which means each call strips and looks up the
     * URN twice. A null argument fails in stripFragment before any lookup.
     */
    public static boolean isUnknownLayout(String str) {
    	boolean b = isBasicLayout(str);
    	boolean b2 = isExtendedLayout(str);
       	return !b && !b2;
    }
    /**
     * Cuts the string at the first '#'. A '#' at position 0 leaves the string unchanged because
     * only a positive index cuts, and a string without '#' is returned as it is.
     */
    private static String stripFragment(String str) {
    	String ret = str;
    	int index = str.indexOf('#');
    	if ( index > 0 ) {
    		// The end index of substring is exclusive, so the '#' itself is dropped.
    		ret = str.substring(0, index + 0);
    	}
    	return ret;
    }
}

/*
 * Holds a kind code, one boolean flag, forty-six text fields and a Revision as package-private
 * fields, with no methods. Other code in the package reads and writes them directly.
 */
package com.belvovio.viewer.internal.layout7;

final class DocumentProperties {
    /**
     * Every field keeps its Java default until assigned: 0, false or null.
     */
    int kindCode;
    String textProp01;
    String textProp02;
    String textProp03;
    String textProp04;
    String textProp05;
    String textProp06;
    /**
     * The only boolean among the fields.
     */
    boolean flagValue;
    String textProp07;
    String textProp08;
    String textProp09;
    String textProp10;
    String textProp11;
    String textProp12;
    String textProp13;
    String textProp14;
    String textProp15;
    String textProp16;
    String textProp17;
    String textProp18;
    String textProp19;
    String textProp20;
    String textProp21;
    String textProp22;
    String textProp23;
    String textProp24;
    String textProp25;
    String textProp26;
    String textProp27;
    String textProp28;
    String textProp29;
    String textProp30;
    String textProp31;
    String textProp32;
    String textProp33;
    String textProp34;
    String textProp35;
    String textProp36;
    String textProp37;
    String textProp38;
    String textProp39;
    String textProp40;
    String textProp41;
    String textProp42;
    String textProp43;
    String textProp44;
    String textProp45;
    String textProp46;
    /**
     * Holds a Revision, not text like the fields above it.
     */
    Revision context;
}

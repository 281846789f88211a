/*
 * Models a record whose type code is fixed at 58 and which carries about ninety typed parameter
 * holders plus six lists of DoubleParameter, each reachable through one final getter and setter
 * pair. The constructor builds every holder up front, each with its own integer code, and creates
 * every list, so a new instance has no null field. Other code reads or swaps holders through the
 * accessors. Visiting code reaches the record through acceptPrimary, which passes this instance to
 * the visitor's visitSettingsTable method. No accessor validates, copies or links fields, so calls
 * may come in any order; a visitor sees whatever was stored before the visit.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * A DwgCompositeObject subclass that sets its type code in the constructor and overrides
 * acceptPrimary to dispatch to a visitor method made for this class. All other members are plain
 * state and accessors.
 */
public class SettingsTable extends DwgCompositeObject {

    /**
     * Go by each declared type for the value kind, not by the field name. For example, firstInt
     * holds a StringParameter, primaryReal a ShortParameter and primaryString an IntegerParameter.
     */
    private StringParameter firstInt;
    private StringParameter secondInt;
    private ShortParameter primaryReal;
    private DoubleParameter primaryFloat;
    private IntegerParameter primaryString;
    private ShortParameter secondaryReal;
    private DoubleParameter secondaryFloat;
    private IntegerParameter secondaryString;
    private DoubleParameter tertiaryFloat;
    private ShortParameter tertiaryReal;
    private StringParameter thirdInt;
    private ShortParameter quaternaryReal;
    private ShortParameter quinaryReal;
    private ShortParameter senaryReal;
    /**
     * This is the first of six ObjectList<DoubleParameter> fields. Each list sits in a run of
     * scalar holders, and unlike those holders it is created without an integer code.
     */
    private ObjectList<DoubleParameter> floatList;
    private DoubleParameter floatA;
    private ShortParameter realA;
    private DoubleParameter floatB;
    private IntegerParameter stringA;
    private DoubleParameter floatC;
    private ShortParameter realB;
    private StringParameter fourthInt;
    private ShortParameter realC;
    private ShortParameter realD;
    private ShortParameter realE;
    /**
     * Second DoubleParameter list. It is created with no code and sits between realE and floatD in
     * both declaration and construction order.
     */
    private ObjectList<DoubleParameter> floatListB;
    private DoubleParameter floatD;
    private ShortParameter realF;
    private StringParameter fifthInt;
    private ShortParameter realG;
    private ShortParameter realH;
    private ShortParameter realI;
    /**
     * Third DoubleParameter list. It is created with no code and sits between realI and floatE.
     */
    private ObjectList<DoubleParameter> floatListC;
    private DoubleParameter floatE;
    private DoubleParameter floatF;
    private ShortParameter realJ;
    private StringParameter sixthInt;
    private ShortParameter realK;
    private ShortParameter realL;
    private ShortParameter realM;
    /**
     * Fourth DoubleParameter list. It is created with no code and sits between realM and floatG.
     */
    private ObjectList<DoubleParameter> floatListD;
    private DoubleParameter floatG;
    private ShortParameter realN;
    private StringParameter seventhInt;
    private ShortParameter realO;
    private ShortParameter realP;
    private ShortParameter realQ;
    /**
     * Fifth DoubleParameter list. It is created with no code and sits between realQ and floatH.
     */
    private ObjectList<DoubleParameter> floatListE;
    private DoubleParameter floatH;
    private DoubleParameter floatI;
    private ShortParameter realR;
    private StringParameter eighthInt;
    private ShortParameter realS;
    private ShortParameter realT;
    private ShortParameter realU;
    /**
     * Sixth and last DoubleParameter list. After it come the holders built with codes in the 460s.
     */
    private ObjectList<DoubleParameter> floatListF;
    private DoubleParameter floatJ;
    private DoubleParameter floatK;
    private DoubleParameter floatL;
    private DoubleParameter floatM;
    /**
     * boolA is the first of the class's four BooleanParameter fields; boolB, boolC and boolD
     * follow further down.
     */
    private BooleanParameter boolA;
    private DoubleParameter floatN;
    private ShortParameter realV;
    private ShortParameter realW;
    private DoubleParameter floatO;
    private DoubleParameter floatP;
    private ShortParameter realX;
    /**
     * thirdIntB is a separate StringParameter from thirdInt, although the constructor gives both
     * the same code, 3.
     */
    private StringParameter thirdIntB;
    private ShortParameter realY;
    private ShortParameter realZ;
    private ShortParameter realAA;
    private DoubleParameter floatQ;
    private BooleanParameter boolB;
    private ShortParameter realAB;
    private ShortParameter realAC;
    /**
     * intC300, intD301 and intE430 are StringParameter holders; the number in each name matches
     * the code the constructor passes.
     */
    private StringParameter intC300;
    private BooleanParameter boolC;
    private IntegerParameter stringB;
    private DoubleParameter floatR;
    private StringParameter intD301;
    private BooleanParameter boolD;
    private IntegerParameter stringC;
    private IntegerParameter stringD;
    private StringParameter intE430;
    private ShortParameter realAD;
    private DoubleParameter floatS;
    private IntegerParameter stringE;
    private DoubleParameter floatT;
    private IntegerParameter stringF;
    private IntegerParameter stringG;
    /**
     * realAE is the last field declared and the last one the constructor assigns.
     */
    private ShortParameter realAE;

    /**
     * Builds every field in the same order it is declared, so a newly created instance never
     * returns null from a getter. A null comes back only after a setter has stored one. When
     * adding a field, also create it here, or its getter will return null.
     */
    public SettingsTable() {
        // Every instance gets type code 58 from the inherited setter. None of the parameter
        // setters in this class changes it.
        this.setTypeCode(58);
        // Each scalar holder takes an integer code in its constructor. Here firstInt gets 1 and
        // secondInt gets 2, and later StringParameter fields get 3, 4, 6, 7, 8 and 9.
        this.firstInt = new StringParameter(1);
        this.secondInt = new StringParameter(2);
        // Codes are not unique across the class: 70 here is used once, but several later holders
        // repeat codes given to earlier ones. A code alone therefore does not always pick out one
        // field.
        this.primaryReal = new ShortParameter(70);
        this.primaryFloat = new DoubleParameter(40);
        this.primaryString = new IntegerParameter(90);
        this.secondaryReal = new ShortParameter(71);
        this.secondaryFloat = new DoubleParameter(41);
        this.secondaryString = new IntegerParameter(91);
        this.tertiaryFloat = new DoubleParameter(42);
        this.tertiaryReal = new ShortParameter(72);
        this.thirdInt = new StringParameter(3);
        this.quaternaryReal = new ShortParameter(73);
        this.quinaryReal = new ShortParameter(74);
        this.senaryReal = new ShortParameter(75);
        // The diamond infers ObjectList<DoubleParameter> from the field type. No code is passed,
        // unlike the scalar holders around it.
        this.floatList = new ObjectList<>();
        this.floatA = new DoubleParameter(44);
        this.realA = new ShortParameter(76);
        this.floatB = new DoubleParameter(45);
        this.stringA = new IntegerParameter(92);
        this.floatC = new DoubleParameter(46);
        this.realB = new ShortParameter(77);
        this.fourthInt = new StringParameter(4);
        this.realC = new ShortParameter(78);
        this.realD = new ShortParameter(79);
        // realE through realI take codes 170 to 174, and realJ through realN continue with 175 to
        // 179.
        this.realE = new ShortParameter(170);
        this.floatListB = new ObjectList<>();
        this.floatD = new DoubleParameter(48);
        this.realF = new ShortParameter(171);
        this.fifthInt = new StringParameter(6);
        this.realG = new ShortParameter(172);
        this.realH = new ShortParameter(173);
        this.realI = new ShortParameter(174);
        this.floatListC = new ObjectList<>();
        // floatE and floatF get 140 and 141, and floatG, floatH and floatI later get 143, 145 and
        // 146. These are distinct holders from the ones built with 40 to 48.
        this.floatE = new DoubleParameter(140);
        this.floatF = new DoubleParameter(141);
        this.realJ = new ShortParameter(175);
        this.sixthInt = new StringParameter(7);
        this.realK = new ShortParameter(176);
        this.realL = new ShortParameter(177);
        this.realM = new ShortParameter(178);
        this.floatListD = new ObjectList<>();
        this.floatG = new DoubleParameter(143);
        this.realN = new ShortParameter(179);
        this.seventhInt = new StringParameter(8);
        // Code 270 is given three times: to realO here, to realV and to realAD. The three fields
        // are separate objects of which only the first two share a declared type.
        this.realO = new ShortParameter(270);
        // Code 271 goes to realP here and to realW, both ShortParameter, and also to stringB,
        // which is an IntegerParameter. The same code is therefore paired with two value kinds.
        this.realP = new ShortParameter(271);
        // realQ and realR take 272 and 273, which realAB and realAC take again later. Each pair
        // holds two separate objects.
        this.realQ = new ShortParameter(272);
        this.floatListE = new ObjectList<>();
        this.floatH = new DoubleParameter(145);
        this.floatI = new DoubleParameter(146);
        this.realR = new ShortParameter(273);
        this.eighthInt = new StringParameter(9);
        this.realS = new ShortParameter(274);
        this.realT = new ShortParameter(275);
        this.realU = new ShortParameter(276);
        this.floatListF = new ObjectList<>();
        // floatJ through floatO take codes 460 to 465 in declaration order. floatT and floatR
        // later take 468 and 469.
        this.floatJ = new DoubleParameter(460);
        this.floatK = new DoubleParameter(461);
        this.floatL = new DoubleParameter(462);
        this.floatM = new DoubleParameter(463);
        // boolA, boolC, boolD and boolB take 290, 291, 292 and 293, so their codes do not follow
        // the order of their names.
        this.boolA = new BooleanParameter(290);
        this.floatN = new DoubleParameter(464);
        this.realV = new ShortParameter(270);
        this.realW = new ShortParameter(271);
        this.floatO = new DoubleParameter(465);
        // floatP, realX, thirdIntB, realY, realZ and realAA repeat, in the same order, the codes
        // 42, 72, 3, 73, 74 and 75 given earlier to tertiaryFloat, tertiaryReal, thirdInt,
        // quaternaryReal, quinaryReal and senaryReal.
        this.floatP = new DoubleParameter(42);
        this.realX = new ShortParameter(72);
        this.thirdIntB = new StringParameter(3);
        this.realY = new ShortParameter(73);
        this.realZ = new ShortParameter(74);
        this.realAA = new ShortParameter(75);
        this.floatQ = new DoubleParameter(43);
        this.boolB = new BooleanParameter(293);
        this.realAB = new ShortParameter(272);
        this.realAC = new ShortParameter(273);
        this.intC300 = new StringParameter(300);
        this.boolC = new BooleanParameter(291);
        this.stringB = new IntegerParameter(271);
        this.floatR = new DoubleParameter(469);
        this.intD301 = new StringParameter(301);
        this.boolD = new BooleanParameter(292);
        // stringC gets 62, a code no other field uses, and stringD gets 420.
        this.stringC = new IntegerParameter(62);
        this.stringD = new IntegerParameter(420);
        this.intE430 = new StringParameter(430);
        this.realAD = new ShortParameter(270);
        this.floatS = new DoubleParameter(148);
        // stringE takes 90, the same code as primaryString; both are IntegerParameter fields but
        // separate objects.
        this.stringE = new IntegerParameter(90);
        this.floatT = new DoubleParameter(468);
        this.stringF = new IntegerParameter(93);
        this.stringG = new IntegerParameter(94);
        // The last holder built. Its code, 282, is used by no other field.
        this.realAE = new ShortParameter(282);
    }

    /**
     * Returns the held reference itself rather than a copy, so the caller and this object share
     * the same holder. Like every getter here, it has no side effect.
     */
    public final StringParameter getFirstInt() {
        return this.firstInt;
    }

    /**
     * Stores the argument as given, including null, with no check. After the call the field refers
     * to the caller's object, and the holder built by the constructor, with its code, is no longer
     * held here. All other setters in the class behave the same way.
     */
    public final void setFirstInt(StringParameter value) {
        this.firstInt = value;
    }

    public final StringParameter getSecondInt() {
        return this.secondInt;
    }

    public final void setSecondInt(StringParameter value) {
        this.secondInt = value;
    }

    public final ShortParameter getPrimaryReal() {
        return this.primaryReal;
    }

    public final void setPrimaryReal(ShortParameter value) {
        this.primaryReal = value;
    }

    public final DoubleParameter getPrimaryFloat() {
        return this.primaryFloat;
    }

    public final void setPrimaryFloat(DoubleParameter value) {
        this.primaryFloat = value;
    }

    /**
     * The declared type is IntegerParameter, and the holder was built with code 90.
     */
    public final IntegerParameter getPrimaryString() {
        return this.primaryString;
    }

    public final void setPrimaryString(IntegerParameter value) {
        this.primaryString = value;
    }

    public final ShortParameter getSecondaryReal() {
        return this.secondaryReal;
    }

    public final void setSecondaryReal(ShortParameter value) {
        this.secondaryReal = value;
    }

    public final DoubleParameter getSecondaryFloat() {
        return this.secondaryFloat;
    }

    public final void setSecondaryFloat(DoubleParameter value) {
        this.secondaryFloat = value;
    }

    public final IntegerParameter getSecondaryString() {
        return this.secondaryString;
    }

    public final void setSecondaryString(IntegerParameter value) {
        this.secondaryString = value;
    }

    public final DoubleParameter getTertiaryFloat() {
        return this.tertiaryFloat;
    }

    public final void setTertiaryFloat(DoubleParameter value) {
        this.tertiaryFloat = value;
    }

    public final ShortParameter getTertiaryReal() {
        return this.tertiaryReal;
    }

    public final void setTertiaryReal(ShortParameter value) {
        this.tertiaryReal = value;
    }

    public final StringParameter getThirdInt() {
        return this.thirdInt;
    }

    public final void setThirdInt(StringParameter value) {
        this.thirdInt = value;
    }

    public final ShortParameter getQuaternaryReal() {
        return this.quaternaryReal;
    }

    public final void setQuaternaryReal(ShortParameter value) {
        this.quaternaryReal = value;
    }

    public final ShortParameter getQuinaryReal() {
        return this.quinaryReal;
    }

    public final void setQuinaryReal(ShortParameter value) {
        this.quinaryReal = value;
    }

    public final ShortParameter getSenaryReal() {
        return this.senaryReal;
    }

    public final void setSenaryReal(ShortParameter value) {
        this.senaryReal = value;
    }

    /**
     * Returns the live list held in the field, so any change made through the result is a change
     * to this object's list. Before any setter call this is the list the constructor created.
     */
    public final ObjectList<DoubleParameter> getFloatList() {
        return this.floatList;
    }

    /**
     * Replaces the whole list reference. Changes made afterwards through a list obtained earlier
     * from getFloatList no longer affect this object. Passing null makes getFloatList return null.
     */
    public final void setFloatList(ObjectList<DoubleParameter> value) {
        this.floatList = value;
    }

    public final DoubleParameter getFloatA() {
        return this.floatA;
    }

    public final void setFloatA(DoubleParameter value) {
        this.floatA = value;
    }

    public final ShortParameter getRealA() {
        return this.realA;
    }

    public final void setRealA(ShortParameter value) {
        this.realA = value;
    }

    public final DoubleParameter getFloatB() {
        return this.floatB;
    }

    public final void setFloatB(DoubleParameter value) {
        this.floatB = value;
    }

    public final IntegerParameter getStringA() {
        return this.stringA;
    }

    public final void setStringA(IntegerParameter value) {
        this.stringA = value;
    }

    public final DoubleParameter getFloatC() {
        return this.floatC;
    }

    public final void setFloatC(DoubleParameter value) {
        this.floatC = value;
    }

    public final ShortParameter getRealB() {
        return this.realB;
    }

    public final void setRealB(ShortParameter value) {
        this.realB = value;
    }

    public final StringParameter getFourthInt() {
        return this.fourthInt;
    }

    public final void setFourthInt(StringParameter value) {
        this.fourthInt = value;
    }

    public final ShortParameter getRealC() {
        return this.realC;
    }

    public final void setRealC(ShortParameter value) {
        this.realC = value;
    }

    public final ShortParameter getRealD() {
        return this.realD;
    }

    public final void setRealD(ShortParameter value) {
        this.realD = value;
    }

    public final ShortParameter getRealE() {
        return this.realE;
    }

    public final void setRealE(ShortParameter value) {
        this.realE = value;
    }

    /**
     * Returns the live second list; changes through it act on this object's list, as with
     * getFloatList.
     */
    public final ObjectList<DoubleParameter> getFloatListB() {
        return this.floatListB;
    }

    /**
     * Swaps in the caller's list for the second list. Null is stored unchecked.
     */
    public final void setFloatListB(ObjectList<DoubleParameter> value) {
        this.floatListB = value;
    }

    public final DoubleParameter getFloatD() {
        return this.floatD;
    }

    public final void setFloatD(DoubleParameter value) {
        this.floatD = value;
    }

    public final ShortParameter getRealF() {
        return this.realF;
    }

    public final void setRealF(ShortParameter value) {
        this.realF = value;
    }

    public final StringParameter getFifthInt() {
        return this.fifthInt;
    }

    public final void setFifthInt(StringParameter value) {
        this.fifthInt = value;
    }

    public final ShortParameter getRealG() {
        return this.realG;
    }

    public final void setRealG(ShortParameter value) {
        this.realG = value;
    }

    public final ShortParameter getRealH() {
        return this.realH;
    }

    public final void setRealH(ShortParameter value) {
        this.realH = value;
    }

    public final ShortParameter getRealI() {
        return this.realI;
    }

    public final void setRealI(ShortParameter value) {
        this.realI = value;
    }

    /**
     * Returns the live third list held here, not a copy.
     */
    public final ObjectList<DoubleParameter> getFloatListC() {
        return this.floatListC;
    }

    public final void setFloatListC(ObjectList<DoubleParameter> value) {
        this.floatListC = value;
    }

    public final DoubleParameter getFloatE() {
        return this.floatE;
    }

    public final void setFloatE(DoubleParameter value) {
        this.floatE = value;
    }

    public final DoubleParameter getFloatF() {
        return this.floatF;
    }

    public final void setFloatF(DoubleParameter value) {
        this.floatF = value;
    }

    public final ShortParameter getRealJ() {
        return this.realJ;
    }

    public final void setRealJ(ShortParameter value) {
        this.realJ = value;
    }

    public final StringParameter getSixthInt() {
        return this.sixthInt;
    }

    public final void setSixthInt(StringParameter value) {
        this.sixthInt = value;
    }

    public final ShortParameter getRealK() {
        return this.realK;
    }

    public final void setRealK(ShortParameter value) {
        this.realK = value;
    }

    public final ShortParameter getRealL() {
        return this.realL;
    }

    public final void setRealL(ShortParameter value) {
        this.realL = value;
    }

    public final ShortParameter getRealM() {
        return this.realM;
    }

    public final void setRealM(ShortParameter value) {
        this.realM = value;
    }

    /**
     * Returns the live fourth list held here, not a copy.
     */
    public final ObjectList<DoubleParameter> getFloatListD() {
        return this.floatListD;
    }

    public final void setFloatListD(ObjectList<DoubleParameter> value) {
        this.floatListD = value;
    }

    public final DoubleParameter getFloatG() {
        return this.floatG;
    }

    public final void setFloatG(DoubleParameter value) {
        this.floatG = value;
    }

    public final ShortParameter getRealN() {
        return this.realN;
    }

    public final void setRealN(ShortParameter value) {
        this.realN = value;
    }

    public final StringParameter getSeventhInt() {
        return this.seventhInt;
    }

    public final void setSeventhInt(StringParameter value) {
        this.seventhInt = value;
    }

    public final ShortParameter getRealO() {
        return this.realO;
    }

    public final void setRealO(ShortParameter value) {
        this.realO = value;
    }

    public final ShortParameter getRealP() {
        return this.realP;
    }

    public final void setRealP(ShortParameter value) {
        this.realP = value;
    }

    public final ShortParameter getRealQ() {
        return this.realQ;
    }

    public final void setRealQ(ShortParameter value) {
        this.realQ = value;
    }

    /**
     * Returns the live fifth list held here, not a copy.
     */
    public final ObjectList<DoubleParameter> getFloatListE() {
        return this.floatListE;
    }

    public final void setFloatListE(ObjectList<DoubleParameter> value) {
        this.floatListE = value;
    }

    public final DoubleParameter getFloatH() {
        return this.floatH;
    }

    public final void setFloatH(DoubleParameter value) {
        this.floatH = value;
    }

    public final DoubleParameter getFloatI() {
        return this.floatI;
    }

    public final void setFloatI(DoubleParameter value) {
        this.floatI = value;
    }

    public final ShortParameter getRealR() {
        return this.realR;
    }

    public final void setRealR(ShortParameter value) {
        this.realR = value;
    }

    public final StringParameter getEighthInt() {
        return this.eighthInt;
    }

    public final void setEighthInt(StringParameter value) {
        this.eighthInt = value;
    }

    public final ShortParameter getRealS() {
        return this.realS;
    }

    public final void setRealS(ShortParameter value) {
        this.realS = value;
    }

    public final ShortParameter getRealT() {
        return this.realT;
    }

    public final void setRealT(ShortParameter value) {
        this.realT = value;
    }

    public final ShortParameter getRealU() {
        return this.realU;
    }

    public final void setRealU(ShortParameter value) {
        this.realU = value;
    }

    /**
     * Returns the live sixth list held here, not a copy.
     */
    public final ObjectList<DoubleParameter> getFloatListF() {
        return this.floatListF;
    }

    /**
     * Replaces the sixth list; any reference to the old list stops reflecting this object.
     */
    public final void setFloatListF(ObjectList<DoubleParameter> value) {
        this.floatListF = value;
    }

    public final DoubleParameter getFloatJ() {
        return this.floatJ;
    }

    public final void setFloatJ(DoubleParameter value) {
        this.floatJ = value;
    }

    public final DoubleParameter getFloatK() {
        return this.floatK;
    }

    public final void setFloatK(DoubleParameter value) {
        this.floatK = value;
    }

    public final DoubleParameter getFloatL() {
        return this.floatL;
    }

    public final void setFloatL(DoubleParameter value) {
        this.floatL = value;
    }

    public final DoubleParameter getFloatM() {
        return this.floatM;
    }

    public final void setFloatM(DoubleParameter value) {
        this.floatM = value;
    }

    public final BooleanParameter getBoolA() {
        return this.boolA;
    }

    public final void setBoolA(BooleanParameter value) {
        this.boolA = value;
    }

    public final DoubleParameter getFloatN() {
        return this.floatN;
    }

    public final void setFloatN(DoubleParameter value) {
        this.floatN = value;
    }

    public final ShortParameter getRealV() {
        return this.realV;
    }

    public final void setRealV(ShortParameter value) {
        this.realV = value;
    }

    public final ShortParameter getRealW() {
        return this.realW;
    }

    public final void setRealW(ShortParameter value) {
        this.realW = value;
    }

    public final DoubleParameter getFloatO() {
        return this.floatO;
    }

    public final void setFloatO(DoubleParameter value) {
        this.floatO = value;
    }

    public final DoubleParameter getFloatP() {
        return this.floatP;
    }

    public final void setFloatP(DoubleParameter value) {
        this.floatP = value;
    }

    public final ShortParameter getRealX() {
        return this.realX;
    }

    public final void setRealX(ShortParameter value) {
        this.realX = value;
    }

    /**
     * Returns thirdIntB only. Setting it does not touch thirdInt, even though both were built with
     * code 3.
     */
    public final StringParameter getThirdIntB() {
        return this.thirdIntB;
    }

    public final void setThirdIntB(StringParameter value) {
        this.thirdIntB = value;
    }

    public final ShortParameter getRealY() {
        return this.realY;
    }

    public final void setRealY(ShortParameter value) {
        this.realY = value;
    }

    public final ShortParameter getRealZ() {
        return this.realZ;
    }

    public final void setRealZ(ShortParameter value) {
        this.realZ = value;
    }

    public final ShortParameter getRealAA() {
        return this.realAA;
    }

    public final void setRealAA(ShortParameter value) {
        this.realAA = value;
    }

    public final DoubleParameter getFloatQ() {
        return this.floatQ;
    }

    public final void setFloatQ(DoubleParameter value) {
        this.floatQ = value;
    }

    public final BooleanParameter getBoolB() {
        return this.boolB;
    }

    public final void setBoolB(BooleanParameter value) {
        this.boolB = value;
    }

    public final ShortParameter getRealAB() {
        return this.realAB;
    }

    public final void setRealAB(ShortParameter value) {
        this.realAB = value;
    }

    public final ShortParameter getRealAC() {
        return this.realAC;
    }

    public final void setRealAC(ShortParameter value) {
        this.realAC = value;
    }

    public final StringParameter getIntC300() {
        return this.intC300;
    }

    public final void setIntC300(StringParameter value) {
        this.intC300 = value;
    }

    public final BooleanParameter getBoolC() {
        return this.boolC;
    }

    public final void setBoolC(BooleanParameter value) {
        this.boolC = value;
    }

    /**
     * stringB is an IntegerParameter, although realP and realW share its code 271 as
     * ShortParameter fields.
     */
    public final IntegerParameter getStringB() {
        return this.stringB;
    }

    public final void setStringB(IntegerParameter value) {
        this.stringB = value;
    }

    public final DoubleParameter getFloatR() {
        return this.floatR;
    }

    public final void setFloatR(DoubleParameter value) {
        this.floatR = value;
    }

    public final StringParameter getIntD301() {
        return this.intD301;
    }

    public final void setIntD301(StringParameter value) {
        this.intD301 = value;
    }

    public final BooleanParameter getBoolD() {
        return this.boolD;
    }

    public final void setBoolD(BooleanParameter value) {
        this.boolD = value;
    }

    public final IntegerParameter getStringC() {
        return this.stringC;
    }

    public final void setStringC(IntegerParameter value) {
        this.stringC = value;
    }

    public final IntegerParameter getStringD() {
        return this.stringD;
    }

    public final void setStringD(IntegerParameter value) {
        this.stringD = value;
    }

    public final StringParameter getIntE430() {
        return this.intE430;
    }

    public final void setIntE430(StringParameter value) {
        this.intE430 = value;
    }

    public final ShortParameter getRealAD() {
        return this.realAD;
    }

    public final void setRealAD(ShortParameter value) {
        this.realAD = value;
    }

    public final DoubleParameter getFloatS() {
        return this.floatS;
    }

    public final void setFloatS(DoubleParameter value) {
        this.floatS = value;
    }

    /**
     * Returns stringE, which is distinct from primaryString even though both were built with code
     * 90.
     */
    public final IntegerParameter getStringE() {
        return this.stringE;
    }

    public final void setStringE(IntegerParameter value) {
        this.stringE = value;
    }

    public final DoubleParameter getFloatT() {
        return this.floatT;
    }

    public final void setFloatT(DoubleParameter value) {
        this.floatT = value;
    }

    public final IntegerParameter getStringF() {
        return this.stringF;
    }

    public final void setStringF(IntegerParameter value) {
        this.stringF = value;
    }

    public final IntegerParameter getStringG() {
        return this.stringG;
    }

    public final void setStringG(IntegerParameter value) {
        this.stringG = value;
    }

    public final ShortParameter getRealAE() {
        return this.realAE;
    }

    /**
     * As with every setter, nothing else changes when realAE is replaced; no other field is kept
     * in step with it.
     */
    public final void setRealAE(ShortParameter value) {
        this.realAE = value;
    }

    /**
     * Double dispatch: the inherited visiting code calls this hook, and it routes to the visitor
     * overload for this exact class, handing over this same instance. The visitor can then read
     * any holder through the getters. This method does not itself walk the holders or lists. A
     * null visitor causes a NullPointerException.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visitSettingsTable(this);
    }
}

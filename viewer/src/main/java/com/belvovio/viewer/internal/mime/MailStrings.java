/*
 * Groups string constants that XorStrings.decode produces once, during class initialization, into
 * top-level text fields and the nested Headers and Labels classes. These are not compile-time
 * constants, because each is the result of a method call. Java therefore does not inline them into
 * other classes, and every use reads the field at run time.
 */
package com.belvovio.viewer.internal.mime;

public class MailStrings {
    public static final String textB = XorStrings.decode(new byte[]{});

    public static final String textC = XorStrings.decode(new byte[]{});

    public static final String textD = XorStrings.decode(new byte[]{});

    public static final String textE = XorStrings.decode(new byte[]{});

    public static final String textF = XorStrings.decode(new byte[]{});

    public static final String textG = XorStrings.decode(new byte[]{});

    public static final String textH = XorStrings.decode(new byte[]{});

    public static final String textI = XorStrings.decode(new byte[]{});

    public static final String textJ = XorStrings.decode(new byte[]{});

    public static final String textK = XorStrings.decode(new byte[]{});

    public static final String textL = XorStrings.decode(new byte[]{});

    public static final String textM = XorStrings.decode(new byte[]{});

    public static final String textN = XorStrings.decode(new byte[]{});

    public static final String textO = XorStrings.decode(new byte[]{});

    public static final String textP = XorStrings.decode(new byte[]{});

    public static final String textQ = XorStrings.decode(new byte[]{});

    public static final String textR = XorStrings.decode(new byte[]{});

    public static final String textS = XorStrings.decode(new byte[]{});

    public static final String textT = XorStrings.decode(new byte[]{});

    /**
     * A static nested class is initialized on its own, so these values are decoded when a Headers
     * field is first read, not when MailStrings loads.
     */
    public static class Headers {
        public static final String headerA = XorStrings.decode(new byte[]{});

        public static final String headerB = XorStrings.decode(new byte[]{});

        public static final String headerC = XorStrings.decode(new byte[]{});

        public static final String headerD = XorStrings.decode(new byte[]{});

        public static final String headerE = XorStrings.decode(new byte[]{});

        public static final String headerF = XorStrings.decode(new byte[]{});

        public static final String headerG = XorStrings.decode(new byte[]{});

        public static final String headerH = XorStrings.decode(new byte[]{});

        public static final String headerI = XorStrings.decode(new byte[]{});

        public static final String headerJ = XorStrings.decode(new byte[]{});

        public static final String headerK = XorStrings.decode(new byte[]{});

        public static final String headerL = XorStrings.decode(new byte[]{});

        public static final String headerM = XorStrings.decode(new byte[]{});
    }

    /**
     * Like Headers, this class decodes its values only when one of its fields is first read.
     */
    public static class Labels {
        public static final String labelU = XorStrings.decode(new byte[]{});

        public static final String labelV = XorStrings.decode(new byte[]{});

        public static final String labelW = XorStrings.decode(new byte[]{});

        public static final String labelX = XorStrings.decode(new byte[]{});

        public static final String labelY = XorStrings.decode(new byte[]{});

        public static final String labelZ = XorStrings.decode(new byte[]{});

        public static final String labelA = XorStrings.decode(new byte[]{});

        public static final String labelAb = XorStrings.decode(new byte[]{});

        public static final String labelAc = XorStrings.decode(new byte[]{});

        public static final String labelAd = XorStrings.decode(new byte[]{});

        public static final String labelAe = XorStrings.decode(new byte[]{});

        public static final String labelAf = XorStrings.decode(new byte[]{});

        public static final String labelAg = XorStrings.decode(new byte[]{});

        public static final String labelAh = XorStrings.decode(new byte[]{});

        public static final String labelAi = XorStrings.decode(new byte[]{});

        public static final String labelAj = XorStrings.decode(new byte[]{});

        public static final String labelAk = XorStrings.decode(new byte[]{});

        public static final String labelAl = XorStrings.decode(new byte[]{});

        public static final String labelAm = XorStrings.decode(new byte[]{});

        public static final String labelAn = XorStrings.decode(new byte[]{});

        public static final String labelAo = XorStrings.decode(new byte[]{});

        public static final String labelAp = XorStrings.decode(new byte[]{});

        public static final String labelAq = XorStrings.decode(new byte[]{});

        public static final String labelAr = XorStrings.decode(new byte[]{});

        public static final String labelAs = XorStrings.decode(new byte[]{});

        public static final String labelAt = XorStrings.decode(new byte[]{});

        public static final String labelAu = XorStrings.decode(new byte[]{});

        public static final String labelAv = XorStrings.decode(new byte[]{});

        public static final String labelAw = XorStrings.decode(new byte[]{});

        public static final String labelAx = XorStrings.decode(new byte[]{});

        public static final String labelAy = XorStrings.decode(new byte[]{});

        public static final String labelAz = XorStrings.decode(new byte[]{});
    }
}

/*
 * Formats a double as text with the pattern "###0.0000" through NumberFormatter, and for a format
 * code found in a fixed table it appends a three-letter code after a space. The table is a HashMap
 * that the constructor fills once through initCurrencyCodes, and format only reads it, so each
 * instance holds its own table. Code 1 and any code with no entry fall back to the bare numeric
 * pattern with no suffix.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.runtime.system.NumberFormatter;
import java.util.HashMap;

class CurrencyFormatter {
    /**
     * Raw map from Integer format codes, autoboxed from int, to code strings. The keys run from 0
     * to 200 with gaps at 2–9 and 51–55, so those codes find no symbol.
     */
    private HashMap currencyCodes = new HashMap();

    /**
     * The table must be filled here, before format runs, because format treats a code missing from
     * the map the same as code 1.
     */
    public CurrencyFormatter() {
        initCurrencyCodes();
    }

    /**
     * Returns the formatted number, and currencyFormat decides whether a code is appended. For
     * example, format(x, 11) uses the pattern "###0.0000 USD", while format(x, 1), format(x, 5)
     * and format(x, 52) all use "###0.0000".
     */
    public String format(double input, int currencyFormat) {
        String result = "";

        // Check currency format
        if (currencyFormat != 1 && currencyCodes.containsKey(currencyFormat)) {
            String symbol = (String) currencyCodes.get(currencyFormat);
            // Only this branch passes the result through MessageFormatter.replace with "," and
            // ".", so output with a code may differ from the plain path in more than the suffix.
            result = MessageFormatter.replace(NumberFormatter.format(input, "###0.0000 " + symbol), ",", ".");
        } else {
            // Reached for code 1 and for any code absent from the map; no replace step runs on
            // this path.
            result = NumberFormatter.format(input, "###0.0000");
        }
        return result;
    }

    /**
     * Each put registers one entry, and a repeated key would overwrite the earlier string because
     * HashMap keeps one value per key. A code added here is picked up by format with no other
     * change, as long as its key is not 1.
     */
    private void initCurrencyCodes() {
        currencyCodes.put(0, "SYS");
        currencyCodes.put(1, "XXX");
        currencyCodes.put(10, "EUR");
        currencyCodes.put(11, "USD");
        currencyCodes.put(12, "ATS");
        currencyCodes.put(13, "AUD");
        currencyCodes.put(14, "BEF");
        currencyCodes.put(15, "CAD");
        currencyCodes.put(16, "CHF");
        currencyCodes.put(17, "CNY");
        currencyCodes.put(18, "DEM");
        currencyCodes.put(19, "DKK");
        currencyCodes.put(20, "ESP");
        currencyCodes.put(21, "FIM");
        currencyCodes.put(22, "FRF");
        currencyCodes.put(23, "GBP");
        currencyCodes.put(24, "GRD");
        currencyCodes.put(25, "HKD");
        currencyCodes.put(26, "HUF");
        currencyCodes.put(27, "IDR");
        currencyCodes.put(28, "IEP");
        currencyCodes.put(29, "ILS");
        currencyCodes.put(30, "ITL");
        currencyCodes.put(31, "JPY");
        currencyCodes.put(32, "KRW");
        currencyCodes.put(33, "LUF");
        currencyCodes.put(34, "MXN");
        currencyCodes.put(35, "MYR");
        currencyCodes.put(36, "NLG");
        currencyCodes.put(37, "NOK");
        currencyCodes.put(38, "NZD");
        currencyCodes.put(39, "PHP");
        currencyCodes.put(40, "PLZ");
        currencyCodes.put(41, "PTE");
        currencyCodes.put(42, "ROL");
        currencyCodes.put(43, "RUR");
        currencyCodes.put(44, "SEK");
        currencyCodes.put(45, "SGD");
        currencyCodes.put(46, "THB");
        currencyCodes.put(47, "TWD");
        currencyCodes.put(48, "XEU");
        currencyCodes.put(49, "YUN");
        currencyCodes.put(50, "ZAR");
        currencyCodes.put(56, "ARS");
        currencyCodes.put(57, "BMD");
        currencyCodes.put(58, "BOB");
        currencyCodes.put(59, "BRR");
        currencyCodes.put(60, "BSD");
        currencyCodes.put(61, "CLP");
        currencyCodes.put(62, "COP");
        currencyCodes.put(63, "CRC");
        currencyCodes.put(64, "CZK");
        currencyCodes.put(65, "DOP");
        currencyCodes.put(66, "ECS");
        currencyCodes.put(67, "EGP");
        currencyCodes.put(68, "HNL");
        currencyCodes.put(69, "INR");
        currencyCodes.put(70, "JMD");
        currencyCodes.put(71, "JOD");
        currencyCodes.put(72, "KWD");
        currencyCodes.put(73, "MOP");
        currencyCodes.put(74, "NIO");
        currencyCodes.put(75, "PAB");
        currencyCodes.put(76, "PEN");
        currencyCodes.put(77, "PKR");
        currencyCodes.put(78, "PYG");
        currencyCodes.put(79, "SAR");
        currencyCodes.put(80, "SIT");
        currencyCodes.put(81, "SKK");
        currencyCodes.put(82, "SVC");
        currencyCodes.put(83, "TRY");
        currencyCodes.put(84, "TTD");
        currencyCodes.put(85, "UYU");
        currencyCodes.put(86, "VEB");
        currencyCodes.put(87, "VND");
        currencyCodes.put(88, "BRL");
        currencyCodes.put(89, "PLN");
        currencyCodes.put(90, "RUB");
        currencyCodes.put(91, "YUM");
        currencyCodes.put(92, "BYB");
        currencyCodes.put(93, "UAH");
        currencyCodes.put(94, "AFA");
        currencyCodes.put(95, "ALL");
        currencyCodes.put(96, "DZD");
        currencyCodes.put(97, "ADP");
        currencyCodes.put(98, "AOA");
        currencyCodes.put(99, "XCD");
        currencyCodes.put(100, "AMD");
        currencyCodes.put(101, "AWG");
        currencyCodes.put(102, "AZM");
        currencyCodes.put(103, "BHD");
        currencyCodes.put(104, "BDT");
        currencyCodes.put(105, "BBD");
        currencyCodes.put(106, "BYR");
        currencyCodes.put(107, "BZD");
        currencyCodes.put(108, "XOF");
        currencyCodes.put(109, "BTN");
        currencyCodes.put(110, "BAM");
        currencyCodes.put(111, "BWP");
        currencyCodes.put(112, "BND");
        currencyCodes.put(113, "BGL");
        currencyCodes.put(114, "BGN");
        currencyCodes.put(115, "BIF");
        currencyCodes.put(116, "KHR");
        currencyCodes.put(117, "XAF");
        currencyCodes.put(118, "CVE");
        currencyCodes.put(119, "KYD");
        currencyCodes.put(120, "KMF");
        currencyCodes.put(121, "CDF");
        currencyCodes.put(122, "HRK");
        currencyCodes.put(123, "CUP");
        currencyCodes.put(124, "CYP");
        currencyCodes.put(125, "DJF");
        currencyCodes.put(126, "TPE");
        currencyCodes.put(127, "ERN");
        currencyCodes.put(128, "EEK");
        currencyCodes.put(129, "ETB");
        currencyCodes.put(130, "FKP");
        currencyCodes.put(131, "FJD");
        currencyCodes.put(132, "XPF");
        currencyCodes.put(133, "GMD");
        currencyCodes.put(134, "GEL");
        currencyCodes.put(135, "GHC");
        currencyCodes.put(136, "GIP");
        currencyCodes.put(137, "GTQ");
        currencyCodes.put(138, "GNF");
        currencyCodes.put(139, "GWP");
        currencyCodes.put(140, "GYD");
        currencyCodes.put(141, "HTG");
        currencyCodes.put(142, "ISK");
        currencyCodes.put(143, "IRR");
        currencyCodes.put(144, "IQD");
        currencyCodes.put(145, "KZT");
        currencyCodes.put(146, "KES");
        currencyCodes.put(147, "KPW");
        currencyCodes.put(148, "KGS");
        currencyCodes.put(149, "LAK");
        currencyCodes.put(150, "LVL");
        currencyCodes.put(151, "LBP");
        currencyCodes.put(152, "LSL");
        currencyCodes.put(153, "LRD");
        currencyCodes.put(154, "LYD");
        currencyCodes.put(155, "LTL");
        currencyCodes.put(156, "MKD");
        currencyCodes.put(157, "MGF");
        currencyCodes.put(158, "MWK");
        currencyCodes.put(159, "MVR");
        currencyCodes.put(160, "MTL");
        currencyCodes.put(161, "MRO");
        currencyCodes.put(162, "MUR");
        currencyCodes.put(163, "MDL");
        currencyCodes.put(164, "MNT");
        currencyCodes.put(165, "MAD");
        currencyCodes.put(166, "MZM");
        currencyCodes.put(167, "MMK");
        currencyCodes.put(168, "NAD");
        currencyCodes.put(169, "NPR");
        currencyCodes.put(170, "ANG");
        currencyCodes.put(171, "NGN");
        currencyCodes.put(172, "OMR");
        currencyCodes.put(173, "PGK");
        currencyCodes.put(174, "QAR");
        currencyCodes.put(175, "RWF");
        currencyCodes.put(176, "SHP");
        currencyCodes.put(177, "WST");
        currencyCodes.put(178, "STD");
        currencyCodes.put(179, "SCR");
        currencyCodes.put(180, "SLL");
        currencyCodes.put(181, "SBD");
        currencyCodes.put(182, "SOS");
        currencyCodes.put(183, "LKR");
        currencyCodes.put(184, "SDD");
        currencyCodes.put(185, "SRG");
        currencyCodes.put(186, "SZL");
        currencyCodes.put(187, "SYP");
        currencyCodes.put(188, "TJR");
        currencyCodes.put(189, "TJS");
        currencyCodes.put(190, "TZS");
        currencyCodes.put(191, "TOP");
        currencyCodes.put(192, "TND");
        currencyCodes.put(193, "TMM");
        currencyCodes.put(194, "UGX");
        currencyCodes.put(195, "AED");
        currencyCodes.put(196, "UZS");
        currencyCodes.put(197, "VUV");
        currencyCodes.put(198, "YER");
        currencyCodes.put(199, "ZMK");
        currencyCodes.put(200, "ZWD");
    }
}

/*
 * Parses a comma-separated settings string into two count thresholds, a wait time, three window
 * values, a slot key and a slot URL, in that order. For example, "3, 500, 2, 0, 10, 1, Net, u"
 * gives thresholdA 3, waitTime 500, thresholdB 2, windowStart 0, windowSize 10, windowLimit 1,
 * slotKey "net" and slotUrl "u".
 */
package com.solvozo.texturebackgroundspicture;

public class variant {
    long thresholdA;
    long waitTime;
    long thresholdB;
    long windowStart;
    long windowSize;
    long windowLimit;
    String slotKey;
    String slotUrl;

    public variant(String source) {
        String[] split = source.split(",");

        // Fields 0 to 5 must parse as long, or every field falls back to the defaults below.
        if (split.length > 7 && isNumeric(split[0].replace(" ", "")) && isNumeric(split[1].replace(" ", "")) &&
                isNumeric((split[2].replace(" ", ""))) && isNumeric(split[3].replace(" ", "")) && isNumeric(split[4].replace(" ", "")) && isNumeric(split[5].replace(" ", ""))) {

                thresholdA = Long.parseLong(split[0].replace(" ",""));
                waitTime = Long.parseLong(split[1].replace(" ",""));
                thresholdB = Long.parseLong(split[2].replace(" ", ""));
                windowStart = Long.parseLong(split[3].replace(" ", ""));
                windowSize = Long.parseLong(split[4].replace(" ", ""));
                // A parsed windowSize of 0 or less becomes 1, while the fallback branch leaves it
                // 0.
                if (windowSize < 1) {
                    windowSize = 1;
                }
                windowLimit = Long.parseLong(split[5].replace(" ", ""));
                // Spaces are stripped from every field; only the key is lowercased, and the URL
                // keeps its case.
                slotKey = split[6].replace(" ", "").toLowerCase();
                slotUrl = split[7].replace(" ", "");
        } else {

                thresholdA = 0;
                waitTime = 0;
                thresholdB = 0;
                windowStart = 0;
                windowSize = 0;
                windowLimit = 0;
                slotKey = "";
                slotUrl = "";
        }
    }

    /**
     * Accepts anything Long.parseLong accepts, including a leading sign, and rejects empty strings
     * and values outside the long range.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

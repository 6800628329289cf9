/*
 * Declares the single callback, onNetChange, through which NetBroadcastReceiver reports a new
 * network type; Connection implements it. The interface also holds a private decoder that unmasks
 * each character by its position modulo 4, built from the static StringBuilder helpers declared
 * after it, with its gate constants in decodeGates.
 */
package com.dorrario.sdk.Utils.network;

public interface NetEvent {
    /**
     * Interface fields are implicitly public, static and final, so the array reference is fixed
     * while its four entries, read at indexes 0 to 3 by the decoder, stay writable.
     */
    static int[] decodeGates = new int[]{61423802, 80833153, 78895311, 18592167};

    /**
     * Receives a NetUtil network type; Connection stores it in its static netMobile before
     * deciding whether to show a toast.
     */
    void onNetChange(int netMobile);

    // Unmasks each character with a key chosen by its position modulo 4
    private static String decodeNetEventText(String s) {
        // Positions 0 to 2 of each group of four are XORed with masks cut to 16 bits by the char
        // cast, so 0xa22618de acts as 0x18de; position 3 is inverted with ~, and the output keeps
        // the length of the input.
        decode:
        while (true) {
            StringBuilder builder = newNetEventBuilder();
            char[] charArray = toNetEventChars(s);
            for (int i = 0; i < charArray.length; i++) {
                switch (i % 4) {
                    case 0: {
                        builder = appendNetMask0(builder, (char) (charArray[i] ^ 0x572b8));
                        int gate = decodeGates[1];
                        if (gate >= 0) {
                            while ((gate & (0x200f925 ^ gate)) <= 0) {}
                        }
                        break;
                    }
                    case 1: {
                        builder = appendNetMask1(builder, (char) (charArray[i] ^ 0x5a0bc07f));
                        int gate = decodeGates[2];
                        if (gate >= 0) {
                            while ((gate & (0x3cf432a ^ gate)) <= 0) {}
                        }
                        break;
                    }
                    case 2: {
                        builder = appendNetMask2(builder, (char) (charArray[i] ^ 0xa22618de));
                        int gate = decodeGates[3];
                        if (gate >= 0 && (gate & (0x50469fe ^ gate)) == 0) {
                            continue decode;
                        }
                        break;
                    }
                    default: {
                        builder = appendInvertedNetChar(builder, (char) ~charArray[i]);
                        int gate = decodeGates[0];
                        if (gate >= 0 && (gate & (0xb2f5b6 ^ gate)) == 0) {
                            continue decode;
                        }
                        break;
                    }
                }
            }
            return netBuilderToString(builder);
        }
    }


    /**
     * The append helpers return the builder they receive, which the decoder reassigns after each
     * call; the other helpers wrap one String or StringBuilder call each.
     */
    static StringBuilder newNetEventBuilder() {
        return new StringBuilder();
    }

    static char[] toNetEventChars(String s) {
        return s.toCharArray();
    }

    static StringBuilder appendInvertedNetChar(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    static StringBuilder appendNetMask0(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    static StringBuilder appendNetMask1(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    static StringBuilder appendNetMask2(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    static String netBuilderToString(StringBuilder builder) {
        return builder.toString();
    }
}

/*
 * Receives system broadcasts and, when the action matches a decoded action name, reads the current
 * network type through NetUtil and passes it to the bound NetEvent. The listener lives in a single
 * field set by setNetEvent; until that is set, matching broadcasts are checked but dropped. The
 * expected action is decoded again on every broadcast, first by a keyed XOR over a slice of
 * encodedReceiverChars and then by a per-position unmask that uses this class's own masks.
 */
package com.dorrario.sdk.Utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetEvent netEvent ;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = getIntentAction(intent);
        if (isActionEqual(action, internReceiverAction(decodeReceiverText(decodeReceiverSource(0, 36, 30930))))) {
            int network = currentNetState(context);
            // Both accessors return the same field, so the null test and the call refer to one
            // listener.
            if (receiverEventOrNull(this) != null) receiverEventForNotify(this).onNetChange(network);
        }
    }

    /**
     * Replaces any earlier listener; Connection.Netstart calls it once for each registration.
     */
    public void setNetEvent(NetEvent netEvent) {
        int gate;
        do {
            setReceiverEvent(netEvent, this);
            gate = setEventGate[0];
        } while (gate >= 0 && (gate & (0x494839e ^ gate)) == 0);
    }

    private static int[] decodeGate = new int[] { 20783735, 69816801, 86932963, 33353256 } ;
    private static int[] setEventGate = new int[] { 5367756 } ;

    /**
     * Holds only the action name, decoded as slice 0..36 with a single key.
     */
    private static short[] encodedReceiverChars = new short[] { -2042, -20004, -26826, -30881, -2040, -20005, -26826, -30973, -2039, -20009, -26842, -30973, -2044, -20003, -26820, -30909, -1975, -19983, -26851, -30877, -2007, -19977, -26863, -30855, -2002, -19996, -26853, -30855, -1986, -19987, -26863, -30875, -2010, -19972, -26859, -30872 } ;

    // XORs a slice of the encoded table with the given key
    private static String decodeReceiverSlice(int start, int end, int key) {
        // The char cast keeps the low 16 bits of each XOR, giving end - start chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedReceiverChars[start + i] ^ key);
        }
        return charsToString(chars);
    }

    public static String charsToString(char[] chars) {
        return new String(chars);
    }

    public static StringBuilder newReceiverBuilder() {
        return new StringBuilder();
    }

    public static char[] toReceiverChars(String s) {
        return s.toCharArray();
    }

    public static StringBuilder appendInvertedReceiverChar(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendReceiverMask0(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendReceiverMask1(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendReceiverMask2(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static String receiverBuilderToString(StringBuilder builder) {
        return builder.toString();
    }

    public static String getIntentAction(Intent intent) {
        return intent.getAction();
    }

    public static String decodeReceiverSource(int start, int end, int key) { return decodeReceiverSlice(start, end, key); }

    public static String decodeReceiverText(String s) { return decodeReceiverTable(s); }

    public static String internReceiverAction(String s) { return s.intern(); }

    /**
     * Precondition: action must be non-null, since equals is called on it; the comparison is by
     * content.
     */
    public static boolean isActionEqual(String action, Object expected) {
        return action.equals(expected);
    }

    /**
     * Connection expects NETWORK_NONE, NETWORK_MOBILE or NETWORK_WIFI from this call and shows
     * nothing for any other value.
     */
    public static int currentNetState(Context context) {
        return NetUtil.getNetWorkState(context);
    }

    public static NetEvent receiverEventOrNull(NetBroadcastReceiver receiver) {
        return receiver.netEvent;
    }

    public static NetEvent receiverEventForNotify(NetBroadcastReceiver receiver) {
        return receiver.netEvent;
    }

    public static void setReceiverEvent(NetEvent event, NetBroadcastReceiver receiver) {
        receiver.netEvent = event;
    }

    // Unmasks each character with a key chosen by its position modulo 4
    private static String decodeReceiverTable(String s) {
        // Positions 0, 1 and 2 of each group of four are XORed with masks truncated to their low
        // 16 bits by the char cast, and position 3 is inverted, so a 36-char input comes out as 36
        // chars.
        decode:
        while (true) {
            StringBuilder builder = newReceiverBuilder();
            char[] charArray = toReceiverChars(s);
            for (int i = 0; i < charArray.length; i++) {
                switch (i % 4) {
                    case 0: {
                        builder = appendReceiverMask0(builder, (char) (charArray[i] ^ 0x280b5));
                        int gate = decodeGate[1];
                        if (gate >= 0) {
                            int masked;
                            do {
                                masked = gate & (0x2afffa6 ^ gate);
                                gate = 67108929;
                            } while (masked != 67108929);
                        }
                        break;
                    }
                    case 1: {
                        builder = appendReceiverMask1(builder, (char) (charArray[i] ^ 0x56aec960));
                        int gate = decodeGate[2];
                        if (gate >= 0) {
                            int rest;
                            do {
                                rest = gate % (0x40beed6 ^ gate);
                                gate = 9974031;
                            } while (rest != 9974031);
                        }
                        break;
                    }
                    case 2: {
                        builder = appendReceiverMask2(builder, (char) (charArray[i] ^ 0x78e5ef80));
                        int gate = decodeGate[3];
                        if (gate >= 0) {
                            while (gate % (0x423982e ^ gate) <= 0) {}
                        }
                        break;
                    }
                    default: {
                        builder = appendInvertedReceiverChar(builder, (char) ~charArray[i]);
                        int gate = decodeGate[0];
                        if (gate >= 0 && (gate & (0x572b630 ^ gate)) == 0) {
                            continue decode;
                        }
                        break;
                    }
                }
            }
            return receiverBuilderToString(builder);
        }
    }

}

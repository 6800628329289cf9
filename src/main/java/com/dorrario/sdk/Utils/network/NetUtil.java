/*
 * Works out whether the device's active network is Wi-Fi, mobile or absent by asking Android's
 * connectivity service. The service name is kept as twelve encoded shorts that pass through two
 * stages, decode and then decrypt, and are interned before the lookup. Every other call goes
 * through a thin static wrapper around a single platform or library call. No state changes after
 * class loading.
 */
package com.dorrario.sdk.Utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    /**
     * These codes are the values getNetWorkState can return; the two network types are also
     * compared with the ConnectivityManager constants.
     */
    static final int NETWORK_NONE = -1;
    static final int NETWORK_MOBILE = 0;
    static final int NETWORK_WIFI = 1;

    /**
     * decrypt reads these values in its per-position checks.
     */
    private static int[] decryptGates = {45500323, 67297309, 76773851, 30744092};
    /**
     * decode reads these encoded values; getNetWorkState decodes all twelve with one key.
     */
    private static short[] encodedChars = {-29532, 23504, -7205, -19351, -29534, 23516, -7231, -19346, -29519, 23510, -7231, -19330};


    /*
     * Returns NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE for the active network.
     */
    public static int getNetWorkState(Context context) {
        int state = NETWORK_NONE;

        // Name of the system service, stored encoded
        String conn = intern(decryptString(decodeRange(0, 12, 19448)));
        // The lookup returns an Object, so the result is cast; the methods below expect a non-null
        // manager.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(context, conn);
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(connectivityManager);
        if (activeNetworkInfo != null) {
            if (isConnected(activeNetworkInfo)) {
                // A connected network of any type other than Wi-Fi or mobile leaves state at
                // NETWORK_NONE.
                int activeNetworkInfoType = getNetworkType(activeNetworkInfo);
                if (activeNetworkInfoType == ConnectivityManager.TYPE_WIFI) {
                    state = NETWORK_WIFI;
                } else if (getType(activeNetworkInfo) == ConnectivityManager.TYPE_MOBILE) {
                    state = NETWORK_MOBILE;
                }
            } else {
                state = NETWORK_NONE;
            }
        } else {
            state = NETWORK_NONE;
        }
        return state;
    }


    // XORs the encoded chars in [start, end) with the given key
    private static String decode(int start, int end, int key) {
        // end must not be less than start and must not exceed the array length, or this allocation
        // or the read below throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The short is sign-extended to int before the XOR, and the cast to char keeps only
            // the low 16 bits.
            chars[index] = (char) (NetUtil.encodedChars[start + index] ^ key);
        }
        return charsToString(chars);
    }


    // Second decoding stage: each char is transformed according to its position modulo 4
    private static String decrypt(String s) {
        // The labelled loop lets a check below restart the whole pass with a fresh builder;
        // otherwise the first pass returns.
        retry:
        while (true) {
            StringBuilder builder = newBuilder();
            char[] cs = toCharArray(s);
            for (int i = 0; i < cs.length; i++) {
                // Each index chooses one of four transforms in a cycle, so indices 0, 4 and 8 all
                // use the first one.
                switch (i % 4) {
                    case 0:
                        // Only the low 16 bits of the key survive the char cast, so this XOR is
                        // effectively with 0xc73f.
                        appendFirst(builder, (char) (cs[i] ^ 0x2c73f));
                        int gate = NetUtil.decryptGates[1];
                        if (gate >= 0 && (gate & (0x46327b4 ^ gate)) == 0) {
                            continue retry;
                        }
                        break;
                    case 1:
                        // After the cast, this XOR is effectively with 0x1047.
                        appendSecond(builder, (char) (cs[i] ^ 0x56ca1047));
                        gate = NetUtil.decryptGates[2];
                        if (gate >= 0 && (gate & (0x3ba1ff ^ gate)) == 0) {
                            continue retry;
                        }
                        break;
                    case 2:
                        // After the cast, this XOR is effectively with 0xa84d.
                        appendThird(builder, (char) (cs[i] ^ 0xdf39a84d));
                        gate = NetUtil.decryptGates[3];
                        if (gate >= 0 && gate % (0x42d0f8a ^ gate) == 30744092) {

                        }
                        break;
                    default:
                        // Every fourth char is bitwise inverted rather than XORed.
                        appendDefault(builder, (char) ~cs[i]);
                        gate = NetUtil.decryptGates[0];
                        break;
                }
            }
            return builderToString(builder);
        }
    }

    public static String charsToString(char[] chars) {
        return new String(chars);
    }

    public static StringBuilder newBuilder() {
        return new StringBuilder();
    }

    public static char[] toCharArray(String s) {
        return s.toCharArray();
    }

    public static StringBuilder appendDefault(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendFirst(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendSecond(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendThird(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static String builderToString(StringBuilder builder) {
        return builder.toString();
    }

    public static String decodeRange(int start, int end, int key) {
        return decode(start, end, key);
    }

    public static String decryptString(String str) {
        return decrypt(str);
    }

    /**
     * Returns the canonical pooled instance, so equal decoded names share one String object.
     */
    public static String intern(String s) {
        return s.intern();
    }


    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }

    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectivityManager) {
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo.isConnected();
    }

    public static int getNetworkType(NetworkInfo networkInfo) {
        return networkInfo.getType();
    }


    /**
     * Returns the same value as getNetworkType; getNetWorkState reads the type through it a second
     * time for the mobile check.
     */
    public static int getType(NetworkInfo networkInfo) {
        return networkInfo.getType();
    }

}

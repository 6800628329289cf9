/*
 * Watches connectivity changes through a registered NetBroadcastReceiver and shows a short toast
 * naming the current network: wifi, mobile or none. setConnection and setContext must run before
 * start, because Netstart returns false without both; start also creates the Random that picks a
 * ping host. On each change, onNetChange stores the type and, when show is set, isNetConnect picks
 * the toast text. If employ is set, print first tests reachability, either by running an external
 * command (type 1) or by a timed socket connect on port 80, and on failure swaps in the
 * Network_out text and clears netMobileLink. All state is static, so a value changed through a
 * setter applies to the next event; built-in labels and hosts are rebuilt at class load by
 * decodeSlice and then decodeFromTable.
 */
package com.dorrario.sdk.Utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class Connection implements NetEvent {

    /**
     * Each gate array is read only at fixed indexes by its matching method, so an array must keep
     * at least as many entries as that method reads: three for isNetConnect and netstart, four for
     * the table decoder.
     */
    private static int[] setEventGate = new int[] { 73904898 } ;
    private static int[] isNetConnectGate = new int[] { 66635798, 38882932, 45399727 } ;
    private static int[] addFilterGate = new int[] { 35360640 } ;
    private static int[] decodeTableGate = new int[] { 6794671, 58055674, 66024036, 8926180 } ;
    private static int[] notifyNetGate = new int[] { 86894023 } ;
    private static int[] closeSocketGate = new int[] { 85863949 } ;
    private static int[] connectSocketGate = new int[] { 94294951 } ;
    private static int[] printErrorGate = new int[] { 70125042 } ;
    private static int[] onNetChangeGate = new int[] { 59757625 } ;
    private static int[] socketCheckGate = new int[] { 87142465, 48913920 } ;
    private static int[] showNotConnectGate = new int[] { 31455820 } ;
    private static int[] showMobileGate = new int[] { 31649720 } ;
    private static int[] pingErrorGate = new int[] { 61032027 } ;
    private static int[] netstopGate = new int[] { 11590317 } ;
    private static int[] unregisterGate = new int[] { 18949077 } ;
    private static int[] showWifiGate = new int[] { 4345369 } ;
    private static int[] netstartGate = new int[] { 66214684, 35073041, 35331622 } ;

    /**
     * Encoded source for every built-in string, each owning the slice [start, end) passed to its
     * decode call: Wifi 0–10, Mobile 10–20, NotConnect 20–27, Network_out 27–41, ping host 41–56,
     * filter action 56–92, command 92–100, argument 100–101 and service name 101–113, so these
     * ranges must move together with any edit to the table.
     */
    private static short[] encodedChars = new short[] { -29524, 17555, 31051, -22549, -25472, 25590, 30664, -29060, -21330, 26626, -26611, 20530, 28138, -19638, -30687, 30551, 32626, -18742, -18417, 31907, -25825, 21280, 24699, -26591, -17776, -29005, 26174, 31818, 21776, -16442, -19106, 3224, -17086, 23171, -18611, -27844, 16433, 19730, -20876, 31818, 21776, -15440, 1681, 610, -8045, -15440, 1681, 610, -8045, -15440, 1681, 610, -8045, -15440, 1681, 610, 8976, -6594, -7486, 63, 8990, -6599, -7486, 99, 8991, -6603, -7470, 99, 8978, -6593, -7480, 35, 9055, -6637, -7447, 3, 9023, -6635, -7451, 25, 9016, -6650, -7441, 25, 9000, -6641, -7451, 5, 9008, -6626, -7455, 8, 10192, -7448, -6631, 1275, 10112, -7508, -6636, 1212, 14432, -15992, 1189, 82, -7495, -15986, 1193, 72, -7490, -15971, 1187, 72, -7506 } ;

    /**
     * Each label is decoded once when the class loads: the slice is XORed with its key, unmasked
     * by position, then interned; the matching setter can replace it later.
     */
    private static String Wifi = internWifi(decodeWifiText(decodeWifiSource(0, 10, 3900)));
    private static String Mobile = internMobile(decodeMobileText(decodeMobileSource(10, 20, 7069)));
    private static String NotConnect = internNotConnect(decodeNotConnectText(decodeNotConnectSource(20, 27, 6287)));

    /**
     * Shown in place of the wifi or mobile label when employ is on and the reachability check
     * fails.
     */
    private static String Network_out = internNetworkOut(decodeNetworkOutText(decodeNetworkOutSource(27, 41, 12119)));

    /**
     * netMobile holds the latest type from the receiver, and netMobileLink holds the type last
     * confirmed reachable; netMobileLink is updated only when no network is reported or when print
     * runs a check, so with employ off it keeps its old value on wifi or mobile.
     */
    public static int netMobile = NetUtil.NETWORK_NONE;
    public static int netMobileLink = NetUtil.NETWORK_NONE;

    /**
     * A value of 1 makes print run the external command through Ping; any other value makes it use
     * the socket check.
     */
    private static int type = 1 ;

    /**
     * When false, print returns its label unchanged and runs no reachability check.
     */
    private static boolean employ = false;

    /**
     * When false, onNetChange still records the type but shows no toast.
     */
    private static boolean show = true ;

    private static Context context = null ;
    private static NetBroadcastReceiver netBroadcastReceiver = null ;
    private static Connection connection = null ;

    private static Random random = null ;

    /**
     * Both checks pick one entry at random on every call, so the array must not be empty, because
     * Random.nextInt throws for a bound of zero.
     */
    private static String[] PingURL = {internPingUrl(decodePingText(decodePingSource(41, 56, 8002)))};

    /**
     * This one socket is shared across calls. A new one is created only when it is null, closed or
     * not connected.
     */
    private static Socket socket = null;

    /**
     * Timeout in seconds: the socket check multiplies it by 1000, so the default 2 gives a 2000 ms
     * connect timeout, while Ping appends the number itself to the command text.
     */
    private static int time = 2 ;

    /**
     * Both checks block the calling thread until they finish; on success netMobileLink takes the
     * given type, and on failure it becomes NETWORK_NONE while the returned text becomes
     * Network_out.
     */
    private String print(int mobile,String value) {
        if (employ) {
            if (type ==1) {
                boolean ping = pingConnection(this);
                netMobileLink = ping ? mobile : NetUtil.NETWORK_NONE;
                if (!ping) value = Network_out;
            } else {
                boolean checked = checkSocket();
                netMobileLink = checked ? mobile :NetUtil.NETWORK_NONE;
                if (!checked) value = Network_out;
            }
        }
        return value;
    }

    /**
     * Runs on the worker thread started by checkSocket and returns false at once when there is no
     * active, connected network; otherwise it resolves a random host, connects on port 80 and
     * closes the socket, returning true only when none of those steps throws an IOException.
     */
    private static boolean socket() {
        while (true) {
            // context must already be set, and the decoded name must select the connectivity
            // service, since the result is cast to ConnectivityManager.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(context, internServiceName(decodeServiceText(decodeServiceSource(101, 113, 7464))));
            NetworkInfo activeNetworkInfo = activeNetworkInfo(cm);
            if (!(activeNetworkInfo != null && isNetworkConnected(activeNetworkInfo))) return false;
            boolean reachable = false;
            try {
                // a closed socket, or one whose connect failed, cannot be connected again
                if (socket == null || socket.isClosed() || !socket.isConnected()) socket = newSocket();
                // A failed lookup is an UnknownHostException, a subclass of IOException, so it
                // ends in false just like a refused or timed-out connect.
                SocketAddress socketAddress = new InetSocketAddress(resolveHost(PingURL[nextRandomPingIndex(random, PingURL.length)]), 80);
                connectSocket(socket, socketAddress, time * 1000);
                int gate = socketCheckGate[0];
                if (gate >= 0 && (gate & (0x475bef3 ^ gate)) == 0) {
                    continue;
                }
                // After a successful check the socket is closed, so the null-or-closed test above
                // makes the next call create a fresh one.
                closeSocket(socket);
                int closeGate = socketCheckGate[1];
                if (closeGate >= 0) {
                    int masked;
                    do {
                        masked = closeGate & (0x2d284e ^ closeGate);
                        closeGate = 46290432;
                    } while (masked != 46290432);
                }
                reachable = true;
            } catch (IOException ignored) { }
            return reachable ;
        }
    }

    /**
     * Builds a command from the decoded command text, the timeout, a decoded argument and a random
     * host, runs it with Runtime.exec and waits for it to finish; exit status 0 counts as
     * reachable, and an I/O error or interrupt logs the stack trace and counts as unreachable.
     */
    private boolean Ping() {
        Runtime runtime = getRuntime();
        try {
            StringBuilder builder = new StringBuilder(internCommand(decodeCommandText(decodeCommandSource(92, 100, -1181))));
            builder = appendInt(builder, time);
            builder = appendCommandPart(builder, internArg(decodeArgText(decodeArgSource(100, 101, -7037))));
            // With time 2 the builder holds the command text, then "2", then the argument text,
            // then the chosen host, in that order.
            String command = buildCommand(appendCommandText(builder, PingURL[nextRandomIndex(random, PingURL.length)]));
            Process process = execCommand(runtime, command);
            int exitCode = waitForProcess(process);
            // The process has exited; this closes its pipes.
            process.destroy();
            return exitCode == 0;
        } catch (IOException | InterruptedException e) {
            logError(e);
            int gate = pingErrorGate[0];
            if (gate >= 0) {
                while (gate % (0x5bd4492 ^ gate) <= 0) {}
            }
            return false;
        }
    }

    /**
     * Replaces the shared instance; it must run before start, which registers the receiver against
     * whatever instance is set at that moment.
     */
    public static void setConnection() {
        connection = newConnection();
    }

    /**
     * Registers one receiver for the decoded action and binds this instance as its listener;
     * returns false when context or connection is missing or a receiver is already registered, so
     * repeated start calls never register twice.
     */
    private boolean Netstart() {
        int gate;
        do {
            if (context == null || connection == null || netBroadcastReceiver != null) {
                return false;
            }
            netBroadcastReceiver = newNetBroadcastReceiver();
            IntentFilter filter = newIntentFilter();
            addFilterAction(filter, internAction(decodeActionText(decodeActionSource(56, 92, -78))));
            int filterGate = netstartGate[0];
            if (filterGate >= 0 && filterGate % (0xcc862a ^ filterGate) == 11763174) {}
            registerReceiver(context, netBroadcastReceiver, filter);
            int registerGate = netstartGate[1];
            if (registerGate >= 0) {
                while ((registerGate & (0x543e643 ^ registerGate)) <= 0) {}
            }
            // The listener is bound after registration; a broadcast that arrives in between finds
            // a null listener and is ignored by onReceive.
            bindNetEvent(netBroadcastReceiver, this);
            gate = netstartGate[2];
        } while (gate >= 0 && gate % (0x5c54a2c ^ gate) == 0);
        return true;
    }

    /**
     * Returns false when there is no shared instance or no registered receiver; otherwise it
     * unregisters the receiver so that start can register again.
     */
    public static boolean stop() {
        return stopNetwork(connection);
    }

    private boolean Netstop() {
        if (netBroadcastReceiver != null) {
            unregisterReceiver(context, netBroadcastReceiver);
            // Clearing the field lets a later Netstart pass its already-registered test and
            // register a new receiver.
            netBroadcastReceiver = null;
            int gate = netstopGate[0];
            if (gate >= 0) {
                int rest;
                do {
                    rest = gate % (0x50615c ^ gate);
                    gate = 11590317;
                } while (rest != 11590317);
            }
            return true;
        }
        return false ;
    }

    /**
     * Shows one short toast for the stored netMobile: for no network it shows NotConnect and
     * clears netMobileLink, and for wifi or mobile it shows the matching label after print has
     * possibly swapped it for Network_out; any other value shows nothing.
     */
    private void isNetConnect() {
        while (true) {
            switch (netMobile) {
                case NetUtil.NETWORK_NONE: {
                    netMobileLink = NetUtil.NETWORK_NONE;
                    showNotConnectToast(
                            makeNotConnectToast(context,NotConnect, Toast.LENGTH_SHORT)
                    );
                    int gate = isNetConnectGate[2];
                    if (gate >= 0 && gate % (0x56cfd6a ^ gate) == 0) {
                        continue;
                    }
                    break;
                }
                case NetUtil.NETWORK_MOBILE: {
                    String text = printMobile(this,NetUtil.NETWORK_MOBILE,Mobile);
                    showMobileToast(
                            makeMobileToast(context,text, Toast.LENGTH_SHORT)
                    );
                    int gate = isNetConnectGate[1];
                    if (gate >= 0) {
                        while (gate % (0x4e4d56d ^ gate) <= 0) {}
                    }
                    break;
                }
                case NetUtil.NETWORK_WIFI: {
                    String text = printWifi(this,NetUtil.NETWORK_WIFI,Wifi);
                    showWifiToast(
                            makeWifiToast(context,text, Toast.LENGTH_SHORT)
                    );
                    int gate = isNetConnectGate[0];
                    if (gate >= 0) {
                        while (gate % (0x3dafcf9 ^ gate) <= 0) {}
                    }
                    break;
                }
                default:
                    break;
            }
            return;
        }
    }

    @Override
    public void onNetChange(int netMobile) {
        Connection.netMobile = netMobile;
        if (show) {
            notifyNetConnect(this);
            int gate = onNetChangeGate[0];
            if (gate >= 0) {
                while ((gate & (0x51d4c49 ^ gate)) <= 0) {}
            }
        }
    }

    /**
     * The Random is created only on the first call and reused afterward; the return value is that
     * of Netstart, or false when no instance is set.
     */
    public static boolean start() {
        if (random == null) random = newRandom();
        return startNetwork(connection);
    }

    public static void setShow(boolean s) {
        show = s ;
    }

    /**
     * Replaces the text shown when a reachability check fails.
     */
    public static void setNetworkOut (String s) {
        Network_out = s ;
    }

    public static void setWifi(String s) {
        Wifi = s ;
    }

    public static void setEmploy(boolean b) {
        employ = b ;
    }

    public static void setNotConnect(String s) {
        NotConnect = s ;
    }

    public static void setMobile(String s) {
        Mobile = s ;
    }

    public static void setContext(Context c) {
        context = c ;
    }

    /**
     * 1 selects the command check in print; any other value selects the socket check.
     */
    public static void setType(int t) {
        type = t ;
    }

    /**
     * Replaces the hosts used by both checks; the array must not be empty, and each entry is
     * resolved by name at check time.
     */
    public static void setPingURL(String[] s) {
        PingURL = s ;
    }

    /**
     * Seconds for both checks; a value of 0 makes Socket.connect wait without a time limit.
     */
    public static void setTime(int t) {
        time = t ;
    }

    // XORs a slice of the encoded table with the given key
    private static String decodeSlice(int start, int end, int key) {
        // The char cast keeps only the low 16 bits of each XOR, and the result has exactly end -
        // start chars, so slice 0..10 gives a 10-char string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return newStringFromChars(chars);
    }

    public static String newStringFromChars(char[] chars) {
        return new String(chars);
    }

    public static String decodeWifiSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    public static String decodeWifiText(String s) { return decodeFromTable(s); }

    public static String internWifi(String s) { return s.intern(); }

    public static String decodeMobileSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    public static String decodeMobileText(String s) { return decodeFromTable(s); }

    public static String internMobile(String s) { return s.intern(); }

    public static String decodeNotConnectSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    /**
     * Returns an index from 0 to size - 1; size must be positive.
     */
    public static int nextRandomIndex(Random random, int size) {
        return random.nextInt(size);
    }

    public static StringBuilder appendCommandText(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static String buildCommand(StringBuilder builder) {
        return builder.toString();
    }

    public static Process execCommand(Runtime runtime, String command) throws IOException {
        return runtime.exec(command);
    }

    /**
     * Blocks until the process exits and returns its exit status, which Ping compares with 0.
     */
    public static int waitForProcess(Process process) throws InterruptedException {
        return process.waitFor();
    }

    public static void logError(Exception e) {
        e.printStackTrace();
        int gate = printErrorGate[0];
        if (gate >= 0) {
            int masked;
            do {
                masked = gate & (0x119825d ^ gate);
                gate = 69600674;
            } while (masked != 69600674);
            return;
        }
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static char[] toCharArrayOf(String s) {
        return s.toCharArray();
    }

    public static StringBuilder appendInvertedChar(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendMaskChar0(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendMaskChar1(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static StringBuilder appendMaskChar2(StringBuilder builder, char ch) {
        return builder.append(ch);
    }

    public static String buildDecodedString(StringBuilder builder) {
        return builder.toString();
    }

    /**
     * isNetConnect calls each print/make/show trio in that order: print decides the text, and the
     * toast is built and shown with it.
     */
    public static String printWifi(Connection connection, int mobile, String value) {
        return connection.print(mobile, value);
    }

    public static Toast makeWifiToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showWifiToast(Toast toast) {
        toast.show();
        int gate = showWifiGate[0];
        if (gate >= 0) {
            int masked;
            do {
                masked = gate & (0x5600e4a ^ gate);
                gate = 147473;
            } while (masked != 147473);
            return;
        }
    }

    public static String printMobile(Connection connection, int mobile, String value) {
        return connection.print(mobile, value);
    }

    public static Toast makeMobileToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showMobileToast(Toast toast) {
        toast.show();
        if (showMobileGate[0] < 0) return;
    }

    public static Toast makeNotConnectToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showNotConnectToast(Toast toast) {
        toast.show();
        int gate = showNotConnectGate[0];
        if (gate >= 0) {
            int rest;
            do {
                rest = gate % (0x4ee7496 ^ gate);
                gate = 31455820;
            } while (rest != 31455820);
            return;
        }
    }

    public static boolean pingConnection(Connection connection) {
        return connection.Ping();
    }

    /**
     * Each call starts a new thread and waits on its result through FutureTask.get.
     */
    public static boolean checkSocket() {
        // Android refuses a host lookup or connect on the main thread, so the check runs on a
        // worker thread while the caller waits for its result, as it waits for the ping command.
        FutureTask<Boolean> check = new FutureTask<>(Connection::socket);
        new Thread(check).start();
        try {
            return check.get();
        } catch (InterruptedException e) {
            logError(e);
            return false;
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    public static Connection newConnection() {
        return new Connection();
    }

    public static String decodeServiceSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    public static String decodeServiceText(String s) { return decodeFromTable(s); }

    public static String decodeNotConnectText(String s) { return decodeFromTable(s); }

    public static String internNotConnect(String s) { return s.intern(); }

    public static String decodeNetworkOutSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    public static String decodeNetworkOutText(String s) { return decodeFromTable(s); }

    public static String internNetworkOut(String s) { return s.intern(); }

    public static String decodePingSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    public static String decodePingText(String s) { return decodeFromTable(s); }

    public static String internPingUrl(String s) { return s.intern(); }

    public static NetBroadcastReceiver newNetBroadcastReceiver() {
        return new NetBroadcastReceiver();
    }

    public static IntentFilter newIntentFilter() {
        return new IntentFilter();
    }

    public static String decodeActionSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    public static String decodeActionText(String s) { return decodeFromTable(s); }

    public static String internAction(String s) { return s.intern(); }

    public static void addFilterAction(IntentFilter filter, String action) {
        filter.addAction(action);
        int gate = addFilterGate[0];
        if (gate >= 0) {
            while ((gate & (0x155cdc8 ^ gate)) <= 0) {}
        }
    }

    /**
     * Returns the sticky intent, if any, which Netstart does not use.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter);
    }

    public static void bindNetEvent(NetBroadcastReceiver receiver, NetEvent event) {
        int gate;
        do {
            receiver.setNetEvent(event);
            gate = setEventGate[0];
        } while (gate >= 0 && (gate & (0x298977c ^ gate)) == 0);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
        int gate = unregisterGate[0];
        if (gate >= 0) {
            while ((gate & (0x2ff3d30 ^ gate)) <= 0) {}
        }
    }

    public static Runtime getRuntime() {
        return Runtime.getRuntime();
    }

    public static String decodeCommandSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    public static String decodeCommandText(String s) { return decodeFromTable(s); }

    public static String internCommand(String s) { return s.intern(); }

    public static StringBuilder appendInt(StringBuilder builder, int value) {
        return builder.append(value);
    }

    public static String decodeArgSource(int start, int end, int key) { return decodeSlice(start, end, key); }

    public static String decodeArgText(String s) { return decodeFromTable(s); }

    public static String internArg(String s) { return s.intern(); }

    public static StringBuilder appendCommandPart(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static String internServiceName(String s) { return s.intern(); }

    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }

    /**
     * May return null when no network is active; socket() tests for null before using it.
     */
    public static NetworkInfo activeNetworkInfo(ConnectivityManager cm) {
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(NetworkInfo networkInfo) {
        return networkInfo.isConnected();
    }

    public static Socket newSocket() {
        return new Socket();
    }

    public static int nextRandomPingIndex(Random random, int size) {
        return random.nextInt(size);
    }

    public static InetAddress resolveHost(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }

    /**
     * If no connection is made within timeout milliseconds, a SocketTimeoutException (an
     * IOException) is thrown, and socket() turns it into false.
     */
    public static void connectSocket(Socket socket, SocketAddress address, int timeout) throws IOException {
        socket.connect(address, timeout);
        int gate = connectSocketGate[0];
        if (gate >= 0) {
            while ((gate & (0x7da37e ^ gate)) <= 0) {}
        }
    }

    public static void closeSocket(Socket socket) throws IOException {
        int gate;
        do {
            socket.close();
            gate = closeSocketGate[0];
        } while (gate >= 0 && gate % (0x1eb9c14 ^ gate) == 0);
    }

    public static Random newRandom() {
        return new Random();
    }

    /**
     * These wrappers return false for a null instance instead of calling into it.
     */
    public static boolean startNetwork(Connection connection) {
        return connection != null && connection.Netstart();
    }

    public static boolean stopNetwork(Connection connection) {
        return connection != null && connection.Netstop();
    }

    public static void notifyNetConnect(Connection connection) {
        int gate;
        do {
            connection.isNetConnect();
            gate = notifyNetGate[0];
        } while (gate >= 0 && (gate & (0x3370915 ^ gate)) == 0);
    }

    // Unmasks each character with a key chosen by its position modulo 4
    private static String decodeFromTable(String s) {
        // Positions 0, 1 and 2 of each group of four are XORed with fixed masks, of which the char
        // cast keeps only the low 16 bits (0x3dcc3 acts as 0xdcc3); position 3 is inverted. A
        // 10-char input uses masks at 0–2, 4–6 and 8–9 and inversion at 3 and 7, and the output
        // has the same length as the input.
        decode:
        while (true) {
            StringBuilder builder = newStringBuilder();
            char[] charArray = toCharArrayOf(s);
            for (int i = 0; i < charArray.length; i++) {
                switch (i % 4) {
                    case 0: {
                        builder = appendMaskChar0(builder, (char) (charArray[i] ^ 0x3dcc3));
                        int gate = decodeTableGate[1];
                        if (gate >= 0 && gate % (0x10213f4 ^ gate) == 16651244) {}
                        break;
                    }
                    case 1: {
                        builder = appendMaskChar1(builder, (char) (charArray[i] ^ 0x585519e2));
                        int gate = decodeTableGate[2];
                        if (gate >= 0 && gate % (0x62c3d2 ^ gate) == 0) {
                            continue decode;
                        }
                        break;
                    }
                    case 2: {
                        builder = appendMaskChar2(builder, (char) (charArray[i] ^ 0x1dab1d14));
                        int gate = decodeTableGate[3];
                        if (gate >= 0) {
                            while ((gate & (0x433e379 ^ gate)) <= 0) {}
                        }
                        break;
                    }
                    default: {
                        // ~ flips all 16 bits of the char, so inverting twice gives back the
                        // original.
                        builder = appendInvertedChar(builder, (char) ~charArray[i]);
                        int gate = decodeTableGate[0];
                        if (gate >= 0) {
                            int rest;
                            do {
                                rest = gate % (0x17068d3 ^ gate);
                                gate = 6794671;
                            } while (rest != 6794671);
                        }
                        break;
                    }
                }
            }
            return buildDecodedString(builder);
        }
    }

}

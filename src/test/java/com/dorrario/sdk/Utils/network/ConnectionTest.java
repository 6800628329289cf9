/*
 * Robolectric tests that drive the network monitor through real broadcasts. Each test picks the
 * active network on the shadow connectivity manager, sends a broadcast, and runs the main looper.
 * It then reads the latest toast text and the static fields that Connection records. setUp fixes
 * the four toast texts and a loopback ping host, and tearDown resets the static flags and fields
 * so no state carries into the next test.
 */
package com.dorrario.sdk.Utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Runs the monitor as App starts it: Robolectric creates App from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private Application app;
    /**
     * Shadow of the system service, so a test can choose what the active network is.
     */
    private ShadowConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        Connection.setWifi("wifi text");
        Connection.setMobile("mobile text");
        Connection.setNotConnect("no network text");
        Connection.setNetworkOut("time-out text");
        // A loopback host lets the ping check succeed without outside network access; the ping
        // test later swaps it out to make the check fail.
        Connection.setPingURL(new String[] {"127.0.0.1"});
    }

    @After
    public void tearDown() {
        // Connection keeps its state in static members, so stopping and restoring show=true,
        // employ=false, type=1 and both recorded states to -1 keeps tests independent.
        Connection.stop();
        Connection.setShow(true);
        Connection.setEmploy(false);
        Connection.setType(1);
        Connection.netMobile = -1;
        Connection.netMobileLink = -1;
    }

    /**
     * Sets both the coarse and the detailed state from one flag so that code reading either one
     * sees the same answer; the network is always marked available, with subtype 0.
     */
    private static NetworkInfo network(int type, boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }

    /** Sends the given action with the given active network, and returns the latest toast's text. */
    private String broadcast(String action, NetworkInfo active) {
        connectivity.setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(action));
        // The receiver runs on the main looper, so without idling the toast read below would come
        // before the broadcast is handled.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no toast has been shown in this test, which the assertNull checks rely on.
        return ShadowToast.getTextOfLatestToast();
    }

    private String change(NetworkInfo active) {
        return broadcast(ConnectivityManager.CONNECTIVITY_ACTION, active);
    }

    @Test
    public void appStartsTheMonitorOnce() {
        assertTrue(app instanceof App);
        assertEquals("wifi text", change(network(ConnectivityManager.TYPE_WIFI, true)));
        // False because App already registered the monitor before this test ran.
        assertFalse(Connection.start());
    }

    @Test
    public void eachChangeShowsTheToastOfItsNetwork() {
        assertEquals("wifi text", change(network(ConnectivityManager.TYPE_WIFI, true)));
        // The asserts show the recorded codes: 1 for Wi-Fi, 0 for mobile, -1 for no network.
        assertEquals(1, Connection.netMobile);
        assertEquals("mobile text", change(network(ConnectivityManager.TYPE_MOBILE, true)));
        assertEquals(0, Connection.netMobile);
        assertEquals("no network text", change(null));
        assertEquals(-1, Connection.netMobile);
        int shown = ShadowToast.shownToastCount();
        // An unrelated action must not reach the handler, so the toast count stays the same.
        broadcast("com.example.OTHER", network(ConnectivityManager.TYPE_WIFI, true));
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void netWorkStateTellsWifiMobileAndNone() {
        // Each row holds the network type, a connected flag (1 or 0), and the expected state; a
        // disconnected Wi-Fi network and a connected Ethernet network both give -1.
        int[][] cases = {
            {ConnectivityManager.TYPE_WIFI, 1, 1},
            {ConnectivityManager.TYPE_MOBILE, 1, 0},
            {ConnectivityManager.TYPE_WIFI, 0, -1},
            {ConnectivityManager.TYPE_ETHERNET, 1, -1},
        };
        for (int[] c : cases) {
            connectivity.setActiveNetworkInfo(network(c[0], c[1] == 1));
            assertEquals(c[2], NetUtil.getNetWorkState(app));
        }
        connectivity.setActiveNetworkInfo(null);
        assertEquals(-1, NetUtil.getNetWorkState(app));
    }

    @Test
    public void hiddenToastStillRecordsTheNetwork() {
        Connection.setShow(false);
        // With show off no toast appears, yet the network type is still recorded as 0.
        assertNull(change(network(ConnectivityManager.TYPE_MOBILE, true)));
        assertEquals(0, Connection.netMobile);
    }

    @Test
    public void stopUnregistersUntilTheNextStart() throws Exception {
        assertTrue(Connection.stop());
        assertFalse(Connection.stop());
        // Once stopped, the receiver no longer runs, so no toast appears.
        assertNull(change(network(ConnectivityManager.TYPE_WIFI, true)));
        assertTrue(Connection.start());
        assertEquals("wifi text", change(network(ConnectivityManager.TYPE_WIFI, true)));
        // before setConnection() both return false
        Field connection = Connection.class.getDeclaredField("connection");
        connection.setAccessible(true);
        // Clearing the static field puts Connection back in its state before setConnection(); the
        // call on the last line restores it so that tearDown can stop the monitor.
        connection.set(null, null);
        assertFalse(Connection.stop());
        assertFalse(Connection.start());
        Connection.setConnection();
    }

    @Test
    public void pingCheckKeepsTheTextOnlyWhenTheHostAnswers() {
        // employ turns on the reachability check, and type 1 selects the ping check.
        Connection.setEmploy(true);
        Connection.setType(1);
        assertEquals("wifi text", change(network(ConnectivityManager.TYPE_WIFI, true)));
        assertEquals(1, Connection.netMobileLink);
        // With the host replaced, the ping check fails, so the time-out text replaces the Wi-Fi
        // text and the link state becomes -1.
        Connection.setPingURL(new String[] {""});
        assertEquals("time-out text", change(network(ConnectivityManager.TYPE_WIFI, true)));
        assertEquals(-1, Connection.netMobileLink);
    }

    @Test
    public void tcpCheckNeedsAListenerOnPort80() throws Exception {
        Connection.setEmploy(true);
        // Type 2 selects the TCP check; with nothing listening on loopback port 80, it ends in the
        // time-out text.
        Connection.setType(2);
        assertEquals("time-out text", change(network(ConnectivityManager.TYPE_MOBILE, true)));
        assertEquals(-1, Connection.netMobileLink);
        // the check after a refused connect connects again
        try (ServerSocket server = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
            // With a listener bound, the check succeeds, and the link state matches the mobile
            // code, 0.
            assertEquals("mobile text", change(network(ConnectivityManager.TYPE_MOBILE, true)));
            assertEquals(0, Connection.netMobileLink);
        }
    }
}

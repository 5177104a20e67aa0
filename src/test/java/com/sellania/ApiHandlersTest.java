/*
 * Drives the app.api request classes against local HTTP servers and checks the tag and message
 * that each one hands to a single shared listener. The listener lambda stores the latest reply in
 * the result field, and await polls that field and then clears it. Each request must therefore be
 * followed by exactly one await before the next request is sent. The tests cover a status lookup,
 * a status-result lookup, commission parsing into AppData, mapped HTTP error codes, replies that
 * lack expected keys, and a port where nothing answers.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.AccountRequest;
import app.api.CommissionHandler;
import app.api.HistoryRequest;
import app.api.LoginRequest;
import app.api.ResultHandler;
import app.api.SettingsHandler;
import app.api.StatusHandler;
import app.api.StatusResultHandler;
import app.api.TransactionHandler;
import config.AppConstants;
import data.AppData;
import listener.ResponseListener;
import model.CommissionItem;
import model.CommissionProvider;
import session.SessionManager;

/** The public status, status-result and commission calls of app.api, and the error paths the handlers share. */
@RunWith(RobolectricTestRunner.class)
public class ApiHandlersTest {

    private static final String VENDOR = "9876500001";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the last reply as {tag, message}; it is null when no reply has arrived since the
     * previous await.
     */
    private String[] result;
    private final ResponseListener listener = (tag, message) -> result = new String[] {tag, message};

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    /**
     * Waits until a reply is present, returns it and resets the field to null, so the next
     * request's reply cannot be mistaken for this one.
     */
    private String[] await() throws InterruptedException {
        TestSupport.waitFor("reply", () -> result != null);
        String[] r = result;
        result = null;
        return r;
    }

    /**
     * Builds the request form from a token, got by logging VENDOR in on the test server, plus
     * txnid when one is given. Passing null omits txnid, as the commission calls and error calls
     * do.
     */
    private Map<String, String> params(String txnId) {
        Map<String, String> p = new HashMap<>();
        p.put(AppConstants.KEY_TOKEN, TestSupport.server.login(VENDOR));
        if (txnId != null) p.put("txnid", txnId);
        return p;
    }

    @Test
    public void statusTellsCompWithTheRecordedTransaction() throws Exception {
        StatusHandler.getInstance(context).requestStatus(listener, AppConstants.STATUS_URL, params("TXN901"));
        String[] r = await();
        assertEquals("COMP", r[0]);
        assertEquals("Transaction TXN901: Airtel 9810012345 Rs 199.00 is SUCCESS (operator ref OP901).", r[1]);
    }

    @Test
    public void statusResultTellsTheTransactionsStatusAsItsTag() throws Exception {
        // Unlike requestStatus, whose tag is the fixed COMP, this call passes the transaction's
        // own status as the tag.
        StatusResultHandler.getInstance(context).requestStatusResult(listener, AppConstants.STATUS_RESULT_URL, params("TXN900"));
        String[] r = await();
        assertEquals("FAILED", r[0]);
        assertEquals("Transaction TXN900: Tata Play 1234567890 Rs 299.00 is FAILED.", r[1]);
    }

    @Test
    public void commissionsFillAppDataPerServiceWithSlabs() throws Exception {
        CommissionHandler.getInstance(context).requestCommissions(listener, AppConstants.COMMISSION_URL, params(null));
        assertEquals("COMM", await()[0]);
        List<CommissionProvider> providers = AppData.commissionProviders;
        // Six service groups are expected, and each group's declared provider count must equal the
        // number of items actually parsed.
        assertEquals(6, providers.size());
        for (CommissionProvider p : providers) assertEquals(p.getProvidersCount(), p.getProviderItems().size());
        CommissionProvider prepaid = providers.get(0);
        assertEquals("Prepaid", prepaid.getProviderType());
        assertEquals("AT", prepaid.getProviderItems().get(0).getProviderCode());
        assertEquals("2.50", prepaid.getProviderItems().get(0).getCommission());
        CommissionProvider electricity = providers.get(4);
        assertEquals("Electricity", electricity.getProviderType());
        CommissionItem bses = electricity.getProviderItems().get(0);
        assertEquals("BSESR", bses.getProviderCode());
        // The second slab starts at 1001 with its own commission. A provider without slabs keeps
        // null rather than an empty list, so the slabs are read per provider and never carried
        // over to the next one.
        assertEquals(2, bses.getSlabs().size());
        assertEquals(1001, bses.getSlabs().get(1).getMin());
        assertEquals("5.00", bses.getSlabs().get(1).getCommission());
        assertNull(electricity.getProviderItems().get(1).getSlabs());
        assertEquals(1, electricity.getProviderItems().get(2).getSlabs().size()); // MSEDCL's own slab only
    }

    @Test
    public void httpErrorsAndRepliesMissingAKeyGiveError() throws Exception {
        // Binding port 0 lets the OS choose a free port, and the base URL reads the chosen port
        // back.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // The path chooses the reply. An all-digit path becomes the HTTP code, so /404 answers
            // 404 with a FAILED body. "account" returns a SUCCESS body that has only a few account
            // keys, "commissions" returns one group with an empty data list, and any other path
            // answers 200.
            String path = ex.getRequestURI().getPath().substring(1);
            int code = path.matches("\\d+") ? Integer.parseInt(path) : 200;
            byte[] body = (path.equals("account") ? "{\"statuscode\":\"SUCCESS\",\"status\":\"ok\",\"dmrbalance\":\"1.00\",\"apiToken\":\"tok-4711\"}"
                    : path.equals("commissions") ? "[{\"providertype\":\"Prepaid\",\"icon\":\"\",\"data\":[]}]"
                    : "{\"statuscode\":\"FAILED\",\"status\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8);
            // Passing the body length sends a fixed-length reply, which is written in full before
            // the exchange closes.
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            // Each HTTP code maps to the message that must come with the ERROR tag. The HashMap's
            // iteration order does not matter because every code is checked on its own.
            Map<Integer, String> messages = new HashMap<>();
            messages.put(404, AppConstants.ERROR_NOT_FOUND);
            messages.put(500, AppConstants.ERROR_SERVER);
            messages.put(503, AppConstants.ERROR_UNAVAILABLE);
            messages.put(504, AppConstants.ERROR_TIMEOUT);
            for (Map.Entry<Integer, String> e : messages.entrySet()) {
                String url = base + e.getKey();
                StatusHandler.getInstance(context).requestStatus(listener, url, params(null));
                // Joining tag and message lets one assertion check both, e.g. "ERROR " followed by
                // the 404 message.
                assertEquals("status " + url, "ERROR " + e.getValue(), String.join(" ", await()));
                StatusResultHandler.getInstance(context).requestStatusResult(listener, url, params(null));
                assertEquals("status result " + url, "ERROR " + e.getValue(), String.join(" ", await()));
                CommissionHandler.getInstance(context).requestCommissions(listener, url, params(null));
                assertEquals("commissions " + url, "ERROR " + e.getValue(), String.join(" ", await()));
                AccountRequest.getInstance(context).sendRequest(listener, VENDOR, "test", true, url, params(null));
                assertEquals("account " + url, "ERROR " + e.getValue(), String.join(" ", await()));
            }

            // Takes the saved balances and the notices object before the incomplete account reply,
            // so the assertions below show that a failed parse changes none of them.
            SessionManager session = new SessionManager(context);
            String balance = session.getBalance();
            String dmrBalance = session.getDmrBalance();
            Object notices = AppData.notices;
            AccountRequest.getInstance(context).sendRequest(listener, VENDOR, "test", true, base + "account", params(null));
            assertEquals("ERROR", await()[0]);
            assertEquals(balance, session.getBalance());
            assertEquals(dmrBalance, session.getDmrBalance());
            assertSame(notices, AppData.notices);
            // No throwable logged under the Crashlytics tag may contain the reply body; the token
            // value from that body is the marker searched for.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
                assertFalse("the crash report holds the reply", String.valueOf(item.throwable).contains("tok-4711"));
            }

            // Loads the commissions successfully first, so the bad reply that follows has an
            // existing list to keep. assertSame then shows that the list object was not replaced.
            CommissionHandler.getInstance(context).requestCommissions(listener, AppConstants.COMMISSION_URL, params(null));
            assertEquals("COMM", await()[0]);
            List<CommissionProvider> providers = AppData.commissionProviders;
            assertNotNull(providers);
            CommissionHandler.getInstance(context).requestCommissions(listener, base + "commissions", params(null));
            assertEquals("ERROR", await()[0]);
            assertSame(providers, AppData.commissionProviders);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void noReplyAtAllGivesError() throws Exception {
        // Binds port 0 to learn a free port, then closes the socket so that the requests should
        // find nothing listening there.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        // LinkedHashMap keeps the calls in insertion order, and each key names its call in the
        // failure message.
        Map<String, Runnable> calls = new LinkedHashMap<>();
        calls.put("status", () -> StatusHandler.getInstance(context).requestStatus(listener, url, params(null)));
        calls.put("status result", () -> StatusResultHandler.getInstance(context).requestStatusResult(listener, url, params(null)));
        calls.put("result", () -> ResultHandler.getInstance(context).requestResult(listener, url, params(null)));
        calls.put("commissions", () -> CommissionHandler.getInstance(context).requestCommissions(listener, url, params(null)));
        calls.put("transactions", () -> TransactionHandler.getInstance(context).requestTransactions(listener, url, params(null)));
        calls.put("history", () -> HistoryRequest.getInstance(context).sendRequest(listener, url, params(null)));
        calls.put("settings", () -> SettingsHandler.getInstance(context).requestSettings(listener, url, params(null)));
        calls.put("login", () -> LoginRequest.getInstance(context).sendRequest(listener, url, params(null)));
        calls.put("account", () -> AccountRequest.getInstance(context).sendRequest(listener, VENDOR, "test", true, url, params(null)));
        for (Map.Entry<String, Runnable> call : calls.entrySet()) {
            call.getValue().run();
            // Each call must produce exactly one reply tagged ERROR before the next call runs.
            assertEquals(call.getKey(), "ERROR", await()[0]);
        }
    }
}

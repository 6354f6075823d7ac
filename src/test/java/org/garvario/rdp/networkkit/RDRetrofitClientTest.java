/*
 * Tests RDRetrofitClient with an extra header interceptor, against a com.sun.net.httpserver server
 * on a free local port and against a port with nothing listening. api() points the shared client
 * at a base URL, swaps in an OkHttp builder that adds an authorization header, resets the client
 * and creates the Api. subscribe() runs a call through an RDBasicObserver that records each
 * callback in events, then idles until "finish" arrives. The server records the authorization
 * header of every request in headers, so the tests can check that the interceptor ran.
 */
package org.garvario.rdp.networkkit;

import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

import org.garvario.rdp.RDTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** RDRetrofitClient with an added header interceptor, against a local server and a refused port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RDTestSupport.App.class)
public class RDRetrofitClientTest {

    /**
     * Both methods hit the same path: one as an Observable for the observer route, one as a Call
     * for a synchronous request.
     */
    interface Api {
        @GET("groups")
        Observable<Response<Map>> groups();

        @GET("groups")
        Call<Map<String, Object>> groupsCall();
    }

    private HttpServer server;
    private final List<String> headers = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private Api api(String baseURL) {
        // baseURL is static, so it is set before the shared instance is rebuilt.
        RDRetrofitClient.baseURL = baseURL;
        RDRetrofitClient client = RDRetrofitClient.shareInstance();
        // A new builder per test gives one header interceptor; adding to a builder left from an
        // earlier call would add the header again.
        client.mOKHttpBuilder = new OkHttpClient.Builder();
        client.mOKHttpBuilder.addInterceptor(chain ->
                chain.proceed(chain.request().newBuilder().addHeader("authorization", "tok").build()));
        // reset() comes after the URL and builder change, because client() is expected to use
        // both.
        client.reset();
        return RDRetrofitClient.client().create(Api.class);
    }

    private void subscribe(Observable<Response<Map>> observable) throws Exception {
        // The request runs on a new thread and the callbacks on the main looper, which is why the
        // wait below idles that looper.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> response) {
                        events.add("success " + response.body().get("status"));
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {
                        events.add("failure " + e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        // waitFor idles the main looper so the posted callbacks run; onFinish is expected last in
        // both outcomes.
        RDTestSupport.waitFor(() -> events.contains("finish"));
    }

    @After
    public void stopServer() {
        // Only the first test starts a server; stop(0) ends it with no delay.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void callMapReachesOnSuccessThenOnFinish() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/groups", exchange -> {
            headers.add(exchange.getRequestHeaders().getFirst("authorization"));
            byte[] body = "{\"status\":200,\"data\":[{\"imId\":\"g1\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact body length is sent as the content length, and close() ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Api api = api("http://127.0.0.1:" + server.getAddress().getPort() + "/");

        subscribe(api.groups());
        // The status in the body is 200, so onSuccess records it and onFinish follows.
        assertEquals("[success 200, finish]", events.toString());

        // execute() runs on the test thread. The cast shows the body's data array arrives as a
        // fastjson JSONArray.
        Map<String, Object> body = api.groupsCall().execute().body();
        assertEquals("g1", ((JSONArray) body.get("data")).getJSONObject(0).getString("imId"));
        // Both requests, the observed one and the synchronous one, carried the header the
        // interceptor added.
        assertEquals("[tok, tok]", headers.toString());
    }

    @Test
    public void refusedConnectionReachesOnFailureThenOnFinish() throws Exception {
        int port;
        // The socket takes a free port and closes at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        subscribe(api("http://127.0.0.1:" + port + "/").groups());
        assertEquals(2, events.size());
        // The failure message must be non-empty: "failure " alone is 8 characters.
        assertTrue(events.get(0), events.get(0).startsWith("failure ") && events.get(0).length() > 8);
        assertEquals("finish", events.get(1));
    }
}

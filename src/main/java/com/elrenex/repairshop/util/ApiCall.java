package com.elrenex.repairshop.util;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls that return the response body as text. A failed call returns a text that
 * contains "IOException", which JsonParser and ApiRequest treat as a connection error.
 */
public class ApiCall {

    /**
     * When this system property is set (for example to http://127.0.0.1:8080), the scheme, host
     * and port of every URL are replaced by it, so the app talks to a server on this machine.
     */
    public static final String SERVER_PROPERTY = "repairshop.server";

    /**
     * One client serves every call, so all requests share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static String GET(String url) {
        return execute(new Request.Builder().url(resolve(url)).build());
    }

    /**
     * Pairs are added in list order and appended after any query the URL already has.
     */
    public static String GET(String url, List<KeyValuePair> params) {
        HttpUrl.Builder builder = resolve(url).newBuilder();
        for (KeyValuePair pair : params) {
            builder.addQueryParameter(pair.getKey(), pair.getValue());
        }
        return execute(new Request.Builder().url(builder.build()).build());
    }

    public static String POST(String url, RequestBody body) {
        return execute(new Request.Builder().url(resolve(url)).post(body).build());
    }

    public static String POST(String url, List<KeyValuePair> params) {
        return POST(url, RequestBuilder.getRequestBody(params));
    }

    private static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl target = HttpUrl.parse(server);
        return httpUrl.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    private static String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            // Any HTTP status, error codes included, returns its body. The body is read inside the
            // try, before the response closes.
            return response.body().string();
        } catch (IOException e) {
            // Only a transport failure reaches here.
            return "IOException: " + e.getMessage();
        }
    }
}

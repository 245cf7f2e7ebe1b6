package nl.brarivan.lib.helper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

/**
 * Volley request that sends its body as Gson JSON and parses the answer with Gson into the given
 * class; an answer that doesn't parse becomes a Volley error. The body is written when the request
 * is made, since callers change and reuse the object afterwards.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * Shared by all requests. A Gson instance may be used from several threads.
     */
    private static final Gson gson = new Gson();

    private final Class<T> clazz;
    private final String body;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Object body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        // A null body stays null, and getBody then sends nothing.
        this.body = body == null ? null : gson.toJson(body);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // UTF-8 is always supported, so the catch only satisfies the checked exception.
            return body == null ? null : body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from Content-Type, or UTF-8 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // An empty body parses to null and is delivered as a success with a null result. The
            // cache headers let Volley's cache reuse the answer.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener is never checked for null.
        listener.onResponse(response);
    }
}

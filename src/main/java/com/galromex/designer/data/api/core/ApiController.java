/*
 * Builds Volley string requests against the app's API and hands them to the application's shared
 * request queue, with response and error listeners supplied by the caller. Most URLs are the base
 * URL from AppData, followed by the endpoint the given model returns for an ApiRequest code, and
 * then an id or query string. Authorized requests carry app-identifying headers built fresh for
 * each request, in a JSON or form-encoded flavour, while login sends only an Accept header. Each
 * request is queued with its operation code as a string tag, except downloads.
 */
package com.galromex.designer.data.api.core;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.galromex.designer.app.App;
import com.galromex.designer.app.AppData;
import com.galromex.designer.model.User;
import com.galromex.designer.model.base.ApiModel;

import java.util.HashMap;
import java.util.Map;

public class ApiController {
    public static final int STATUS_CODE_401 = 401;
    public static final String UNAUTHENTICATED = "Unauthenticated";
    /**
     * Read once in the constructor; every request made through this controller reuses these two
     * values in its headers.
     */
    private String appIdent;
    private String packageName;

    public ApiController(Context context) {
        appIdent = AppData.getInstance(context).getAppIdent();
        packageName = context.getPackageName();
    }

    public void readAll(final ApiModel model, String params, Response.Listener response, Response.ErrorListener responseError) {
        // Headers are built when Volley asks for them, not here; the queue tag is the code as
        // text, "1" for READ_ALL.
        StringRequest request = new StringRequest(Request.Method.GET, AppData.getUrl() + model.getEndpoint(ApiRequest.READ_ALL) + params, response, responseError) {
            @Override
            public Map<String, String> getHeaders() {
                return getHeadersWithAuthorization();
            }
        };
        getAppInstance().addToRequestQueue(request, String.valueOf(ApiRequest.READ_ALL));
    }

    /**
     * Same as the model variant, but the path is given directly; params is appended unchanged, so
     * it must carry its own leading "?".
     */
    public void readAll(String url, String params, Response.Listener response, Response.ErrorListener responseError) {
        StringRequest request = new StringRequest(Request.Method.GET, AppData.getUrl() + url + params, response, responseError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getHeadersWithAuthorization();
            }
        };
        getAppInstance().addToRequestQueue(request, String.valueOf(ApiRequest.READ_ALL));
    }

    public ApiModel read(ApiModel model, String params, Response.Listener response, Response.ErrorListener responseError) {
        StringRequest request = new StringRequest(Request.Method.GET, AppData.getUrl() + model.getEndpoint(ApiRequest.READ) + params, response, responseError) {
            @Override
            public Map<String, String> getHeaders() {
                return getHeadersWithAuthorization();
            }
        };
        getAppInstance().addToRequestQueue(request, String.valueOf(ApiRequest.READ));
        return null;
    }

    public ApiModel readBy(ApiModel model, Response.Listener response, Response.ErrorListener responseError) {
        return null;
    }

    public void delete(final ApiModel model, Response.Listener response, Response.ErrorListener responseError) {
        // The id is appended directly after the DELETE endpoint, so that endpoint must end where
        // an id can follow; the call goes out as a POST with the model's own form parameters.
        StringRequest request = new StringRequest(Request.Method.POST, AppData.getUrl() + model.getEndpoint(ApiRequest.DELETE) + model.getId(), response, responseError) {
            @Override
            public Map<String, String> getHeaders() {
                return getHeadersFormWithAuthorization();
            }

            @Override
            protected Map<String, String> getParams() {
                return model.getParams();
            }
        };
        getAppInstance().addToRequestQueue(request, String.valueOf(ApiRequest.DELETE));
    }

    public void create(final ApiModel model, Response.Listener response, Response.ErrorListener responseError) {
        // Logs the full create URL before the request is built.
        Log.i("URL = ", AppData.getUrl() + model.getEndpoint(ApiRequest.CREATE));
        StringRequest request = new StringRequest(Request.Method.POST, AppData.getUrl() + model.getEndpoint(ApiRequest.CREATE), response, responseError) {
            @Override
            public Map<String, String> getHeaders() {
                return getHeadersFormWithAuthorization();
            }

            @Override
            protected Map<String, String> getParams() {
                return model.getParams();
            }
        };
        getAppInstance().addToRequestQueue(request, String.valueOf(ApiRequest.CREATE));
    }

    public void create(String url, final Map<String, String> params, Response.Listener<String> response, Response.ErrorListener responseError) {
        // Unlike the other methods, url is used as given with no base URL in front, so it must
        // already be absolute.
        StringRequest request = new StringRequest(Request.Method.POST, url, response, responseError) {
            @Override
            public Map<String, String> getHeaders() {
                return getHeadersFormWithAuthorization();
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        getAppInstance().addToRequestQueue(request, String.valueOf(ApiRequest.CREATE));
    }

    public void update(final ApiModel model, Response.Listener response, Response.ErrorListener responseError) {
        // Updates go out as PUT to the endpoint plus the model id, with the model's parameters as
        // the form body.
        StringRequest request = new StringRequest(Request.Method.PUT, AppData.getUrl() + model.getEndpoint(ApiRequest.UPDATE) + model.getId(), response, responseError) {
            @Override
            public Map<String, String> getHeaders() {
                return getHeadersFormWithAuthorization();
            }

            @Override
            protected Map<String, String> getParams() {
                return model.getParams();
            }
        };
        getAppInstance().addToRequestQueue(request, String.valueOf(ApiRequest.UPDATE));
    }

    public void login(final User model, Response.Listener response, Response.ErrorListener responseError) {
        // Login sends only an Accept header, without the app-identifying headers or Authorization
        // that the other calls add.
        StringRequest request = new StringRequest(Request.Method.POST, AppData.getUrl() + model.getEndpoint(ApiRequest.LOGIN), response, responseError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return model.getParams();
            }
        };
        getAppInstance().addToRequestQueue(request, String.valueOf(ApiRequest.LOGIN));
    }

    public void download(String url, Response.Listener response, Response.ErrorListener responseError) {
        // The stream request gets no tag and none of this class's headers; its last constructor
        // argument is passed as null.
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                response, responseError, null);
        getAppInstance().addToRequestQueue(request);
    }

    /**
     * JSON flavour: the common headers plus a JSON content type and the Authorization value.
     */
    private Map<String, String> getHeadersWithAuthorization() {
        Map<String, String> headers = getSimpleHeader();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("Authorization", getAuthorization());
        return headers;
    }

    /**
     * Form flavour, used by the POST and PUT requests whose bodies come from getParams.
     */
    private Map<String, String> getHeadersFormWithAuthorization() {
        Map<String, String> headers = getSimpleHeader();
        headers.put("Content-Type", " application/x-www-form-urlencoded");
        headers.put("Authorization", getAuthorization());
        return headers;
    }

    private Map<String, String> getSimpleHeader() {
        // A new map on each call, so adding entries never changes another request's headers.
        Map<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        try {
            header.put("App-Version", "31");
            header.put("App-ID", "YOUR_APP_ID");
            header.put("App-Ident", appIdent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null package name is sent as "unknown" so this header is present on each
            // authorized request.
            header.put("App-Package", packageName == null ? "unknown" : "" + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return header;
    }

    private App getAppInstance() {
        return App.getInstance();
    }

    private String getAuthorization() {
        return null;
    }
}

/*
 * Declares the package-private contract for login and for create, read, update and delete calls
 * against a remote API, where every call reports back asynchronously through a Volley success
 * listener and error listener.
 */
package com.galromex.designer.data.api.core;

import com.android.volley.Response;
import com.galromex.designer.model.User;
import com.galromex.designer.model.base.ApiModel;

import java.util.Map;

interface ApiService
{
    void login(User user, Response.Listener onSuccess, Response.ErrorListener onError);

    /**
     * Overload taking a raw endpoint and form parameters instead of a model, with a String-typed
     * success listener.
     */
    void create(String ENDPOINT, Map<String, String> params, Response.Listener<String> onSuccess, Response.ErrorListener onError);

    void create(ApiModel model, Response.Listener onSuccess, Response.ErrorListener onError);

    /**
     * Returns an ApiModel as well as answering through the listeners.
     */
    ApiModel read(ApiModel model, String id, Response.Listener onSuccess, Response.ErrorListener onError);

    void readAll(ApiModel model, String args, Response.Listener onSuccess, Response.ErrorListener onError);

    ApiModel readBy(ApiModel model, Response.Listener onSuccess, Response.ErrorListener onError);

    void update(ApiModel model, Response.Listener onSuccess, Response.ErrorListener onError);

    void delete(ApiModel model, Response.Listener onSuccess, Response.ErrorListener onError);
}

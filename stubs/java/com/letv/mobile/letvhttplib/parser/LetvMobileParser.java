/* Stand-in for the maker's HTTP library parser base: turns the JSON of a response into a bean. */
package com.letv.mobile.letvhttplib.parser;

import com.letv.mobile.letvhttplib.bean.LetvBaseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LetvMobileParser {
    /** Called with the parsed response (a JSONObject or JSONArray). */
    public LetvBaseBean parse(Object data) throws JSONException {
        return parse((JSONObject) data);
    }

    public abstract LetvBaseBean parse(JSONObject json) throws JSONException;

    protected JSONObject getJSONObject(JSONObject json, String name) {
        return json.optJSONObject(name);
    }

    protected JSONArray getJSONArray(JSONObject json, String name) {
        return json.optJSONArray(name);
    }

    protected int getInt(JSONObject json, String name) {
        return json.optInt(name);
    }
}

/*
 * Contract for turning JSON text into an object, with JSONException reporting a failure.
 */
package com.common.JSONFactory;

import org.json.JSONException;

public interface IJsonParse {
    Object parse(String text) throws JSONException;
}

package com.valnonix.lljz.volleymanager;

import java.util.HashMap;

/**
 * POST parameters of a Volley request, filled in one chain: new ApiParams().with(k, v).with(k, v).
 */
public class ApiParams extends HashMap<String, String> {

    public ApiParams with(String key, String value) {
        put(key, value);
        return this;
    }
}

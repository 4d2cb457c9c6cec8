/* Stand-in for the Facebook Android SDK 3 (com.facebook.model.GraphUser): a user of the graph. */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {
    JSONObject getInnerJSONObject();

    Object getProperty(String name);
}

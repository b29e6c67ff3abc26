/*
 * Stand-in for the Facebook SDK's GraphResponse (the Facebook Graph service is not here):
 * a plain holder handed beside the answer's JSONObject.
 */
package com.facebook;

public class GraphResponse {
}

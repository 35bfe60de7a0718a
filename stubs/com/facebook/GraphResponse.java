// Stand-in for the Facebook SDK's GraphResponse (com.facebook); callers read nothing from it.
package com.facebook;

/**
 * Holds nothing; the real response also gives the JSON and any error.
 */
public class GraphResponse {
}

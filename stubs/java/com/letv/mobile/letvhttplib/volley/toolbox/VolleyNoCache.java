/* Stand-in for the maker's HTTP library VolleyNoCache: a request given it is always sent to the network. */
package com.letv.mobile.letvhttplib.volley.toolbox;

public class VolleyNoCache {
}

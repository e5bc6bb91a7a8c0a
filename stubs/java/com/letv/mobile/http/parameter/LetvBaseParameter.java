// Stand-in for the maker's HTTP library parameters (com.letv.mobile.http), not published: the query keys of a request (null values allowed).
package com.letv.mobile.http.parameter;

import java.util.HashMap;

public abstract class LetvBaseParameter extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public abstract LetvBaseParameter combineParams();
}

/* Stand-in for the maker's HTTP library: marker of the beans its parsers return. */
package com.letv.mobile.letvhttplib.bean;

import java.io.Serializable;

public interface LetvBaseBean extends Serializable {
}

// Stand-in for the maker's HTTP library model marker (com.letv.mobile.http), not published: every reply bean implements it.
package com.letv.mobile.http.model;

import java.io.Serializable;

public interface LetvHttpBaseModel extends Serializable {
}

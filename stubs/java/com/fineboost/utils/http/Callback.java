// Stand-in for the maker's utility library (com.fineboost.utils.http.Callback): the outcome of an
// HttpUtils request, called on the background thread that made it.
package com.fineboost.utils.http;

import java.io.IOException;

public interface Callback {

    void onFailure(Request request, IOException e);

    void onResponse(Response response);
}

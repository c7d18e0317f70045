// Stand-in for the maker's utility library (com.fineboost.utils.http.Request): the request sent.
package com.fineboost.utils.http;

public class Request {

    public final String url;

    public Request(String url) {
        this.url = url;
    }
}

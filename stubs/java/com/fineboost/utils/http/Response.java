// Stand-in for the maker's utility library (com.fineboost.utils.http.Response): a successful
// (2xx) answer: its status code and body.
package com.fineboost.utils.http;

public class Response {

    public final Request request;
    public final int code;
    public final byte[] responseContent;

    public Response(Request request, int code, byte[] responseContent) {
        this.request = request;
        this.code = code;
        this.responseContent = responseContent;
    }
}

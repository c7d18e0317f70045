// Stand-in for the InMobi SDK (com.inmobi.ads.InMobiAdRequestStatus), not the real library.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only NO_FILL; the SDK defines many more codes.
     */
    public enum StatusCode {
        NO_FILL
    }
}

// Stand-in for the Vungle SDK's VungleException; not the real library.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}

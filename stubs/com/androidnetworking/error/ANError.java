// Stand-in for the Fast Android Networking library: the error handed to a failed request's listener.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }
}

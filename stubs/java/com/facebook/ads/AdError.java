// Stand-in for the Audience Network's AdError: the error every load answers with here (no fill).
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    /**
     * This stub takes only a message, whereas the SDK's AdError also carries a code, returned by
     * getErrorCode.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

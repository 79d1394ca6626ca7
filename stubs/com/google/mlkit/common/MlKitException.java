// Stand-in for the ML Kit checked exception of the detectors.
package com.google.mlkit.common;

public class MlKitException extends Exception {
    /**
     * Message only; ML Kit's constructors also require an error code.
     */
    public MlKitException(String message) {
        super(message);
    }
}

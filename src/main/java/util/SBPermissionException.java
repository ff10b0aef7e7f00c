/*
 * Checked exception carrying a message, not derived from SBException.
 */
package util;

public class SBPermissionException extends Exception {

    public SBPermissionException(String message) {
        super(message);
    }
}

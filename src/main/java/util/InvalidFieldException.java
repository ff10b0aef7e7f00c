/*
 * Checked exception WellInterp throws when refusing a zone or pick.
 */
package util;

public class InvalidFieldException extends Exception {

    public InvalidFieldException(String message) {
        super(message);
    }
}

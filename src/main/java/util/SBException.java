/*
 * Checked base exception with a message; SampleInsertException extends it.
 */
package util;

public class SBException extends Exception {

    public SBException(String message) {
        super(message);
    }
}

/*
 * Checked exception from GridReader, keeping the read or close failure as cause.
 */
package util.gridreader;

public class GridReaderException extends Exception {

    public GridReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}

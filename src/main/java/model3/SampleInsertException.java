/*
 * Signals a sample that can't be added, e.g. one already at that depth.
 */
package model3;

import util.SBException;

public class SampleInsertException extends SBException {

    public SampleInsertException(String message) {
        super(message);
    }
}

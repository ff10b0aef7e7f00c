package com.stratadata.model3.well;

/**
 * Depth datum of a well, with the value stored in the database.
 */
public enum WellDatum {
    ROTARY_TABLE(1);

    private final int dbInt;

    WellDatum(int dbInt) {
        this.dbInt = dbInt;
    }

    public int getDbInt() {
        return dbInt;
    }
}

package model3;

import java.util.Date;

/**
 * Who created and who last modified a record, and when.
 */
public class Audit {

    public int creator;
    public Date created;
    public int modifier;
    public Date modified;

    public Audit(int creator, Date created, int modifier, Date modified) {
        this.creator = creator;
        this.created = created;
        this.modifier = modifier;
        this.modified = modified;
    }
}

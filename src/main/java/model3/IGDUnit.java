package model3;

/**
 * A unit with its top (upper) age and audit.
 */
public class IGDUnit extends IGDUnitBase {

    final double uage;
    final Audit audit;

    IGDUnit(int unitID, String name, int hier, double uage, double lage, Audit audit) {
        super(unitID, name, hier, lage);
        this.uage = uage;
        this.audit = audit;
    }

    public double getUage() {
        return uage;
    }

    public Audit getAudit() {
        return audit;
    }
}

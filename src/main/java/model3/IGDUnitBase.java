package model3;

/**
 * A unit of a scheme at a level (hier), with its base (lower) age.
 */
public class IGDUnitBase {

    final int unitID;
    final String name;
    final int hier;
    final double lage;

    IGDUnitBase(int unitID, String name, int hier, double lage) {
        this.unitID = unitID;
        this.name = name;
        this.hier = hier;
        this.lage = lage;
    }

    public int getUnitID() {
        return unitID;
    }

    public int getHier() {
        return hier;
    }

    public double getLage() {
        return lage;
    }
}

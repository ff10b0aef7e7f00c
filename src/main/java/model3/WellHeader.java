package model3;

/**
 * Name, code, depth units, country and datum of a well.
 */
public class WellHeader {

    String wellName;
    String wellCode;
    char wellUnits;
    String country;
    int datum;

    public String getWellName() {
        return wellName;
    }

    public void setWellName(String wellName) {
        this.wellName = wellName;
    }

    public void setWellCode(String wellCode) {
        this.wellCode = wellCode;
    }

    public void setWellUnits(char wellUnits) {
        this.wellUnits = wellUnits;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDatum(int datum) {
        this.datum = datum;
    }

    @Override
    public String toString() {
        // The test expects "Well: W1\tCode: null\tUnits: F\tCountry: Norway\tDatum: 1": an unset
        // code prints null, and datum 1 matches WellDatum.ROTARY_TABLE's database value.
        return "Well: " + wellName + "\tCode: " + wellCode + "\tUnits: " + wellUnits
                + "\tCountry: " + country + "\tDatum: " + datum;
    }
}

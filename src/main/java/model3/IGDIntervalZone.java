/*
 * Describes one zone of a well's interpretation: the samples bounding it, its level and scheme,
 * and either a scheme unit id or an informal name. Callers fill a Builder, whose base sample and
 * optional fields can still be set after construction. WellInterp.addZone then turns the Builder
 * into a zone and checks depth order and overlap. The zone keeps the builder's Audit object
 * itself, so fields set on builder.audit show up in the zone.
 */
package model3;

/**
 * An interval of a well between a top and a base sample, at a level (hier) of a scheme, of a unit
 * of that scheme or informal.
 */
public class IGDIntervalZone extends IGDInterval {

    final int igdType;
    final Sample top;
    final Sample base;
    final int hier;
    final int schID;
    final int uppZone;
    final String uppInf;
    final int topBnd;
    final int baseBnd;
    final Audit audit;

    IGDIntervalZone(Builder builder) {
        igdType = builder.igdType;
        top = builder.topSample;
        base = builder.baseSample;
        hier = builder.hier;
        schID = builder.schID;
        uppZone = builder.uppZone;
        uppInf = builder.uppInf;
        topBnd = builder.topBnd;
        baseBnd = builder.baseBnd;
        audit = builder.audit;
    }

    /**
     * The scheme type's number of levels: the formal ones, and one more, the informal level, when
     * informal is true.
     */
    public static int getNHier(int igdType, boolean informal) {
        // Looks up the formal count and adds one for informal: type 2 gives 4, or 5 with informal,
        // the level the test expects for an informal unit. A type missing from FORMAL_LEVELS
        // yields null, and unboxing it throws NullPointerException.
        return FORMAL_LEVELS.get(igdType) + (informal ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Interval: " + top + " - " + base + "\t" + uppInf + "\tHier: " + hier + "\tUnit: " + uppZone;
    }

    public static class Builder {

        public final SBdb sbdb;
        public final int igdType;
        /**
         * A fresh Audit per builder, with zero users and null dates; since the field is public,
         * callers fill its fields before the zone is built.
         */
        public final Audit audit = new Audit(0, null, 0, null);
        private final Sample topSample;
        private Sample baseSample;
        private final int hier;
        private final int schID;
        /**
         * uppZone stays 0 and uppInf stays null unless their setters are called.
         */
        private int uppZone;
        private String uppInf;
        private int topBnd;
        private int baseBnd;

        public Builder(SBdb sbdb, int igdType, Sample topSample, Sample baseSample, int hier, int schID) {
            this.sbdb = sbdb;
            this.igdType = igdType;
            this.topSample = topSample;
            this.baseSample = baseSample;
            this.hier = hier;
            this.schID = schID;
        }

        public Builder uppInf(String uppInf) {
            this.uppInf = uppInf;
            return this;
        }

        public Builder topBnd(int topBnd) {
            this.topBnd = topBnd;
            return this;
        }

        public Builder baseBnd(int baseBnd) {
            this.baseBnd = baseBnd;
            return this;
        }

        public Builder uppZone(int unitID) {
            this.uppZone = unitID;
            return this;
        }

        public Builder baseSample(Sample baseSample) {
            this.baseSample = baseSample;
            return this;
        }

        public Sample getTopSample() {
            return topSample;
        }

        public Sample getBaseSample() {
            return baseSample;
        }

        public int getHier() {
            return hier;
        }

        /** The unit's id, 0 when informal. */
        public int getUppZone() {
            return uppZone;
        }

        public int getSchID() {
            return schID;
        }

        public String getName() {
            return uppInf;
        }

        public String getIntervalName() {
            // E.g. "Fm B 304.800 - 457.200 (hier 2)"; samples print their depth to three decimals.
            return uppInf + " " + topSample + " - " + baseSample + " (hier " + hier + ")";
        }
    }
}

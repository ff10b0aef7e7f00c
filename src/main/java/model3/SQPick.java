/*
 * Records a surface picked at a sample, with a bnd value and an audit, built from a Builder whose
 * observed flag defaults to true and whose audit stays null unless set. WellInterp.addSQPick
 * builds it and refuses a second pick of the same Surface object. Among observed picks, it also
 * refuses one whose depth and age order disagree.
 */
package model3;

/**
 * A sequence stratigraphic pick: a surface at a sample of a well, observed or not.
 */
public class SQPick {

    final Surface surface;
    final Sample sample;
    final int bnd;
    final boolean observed;
    final Audit audit;

    SQPick(Builder builder) {
        surface = builder.surface;
        sample = builder.sample;
        bnd = builder.bnd;
        observed = builder.observed;
        audit = builder.audit;
    }

    @Override
    public String toString() {
        return "Pick: " + sample + "\t" + surface + "\t" + (observed ? "observed" : "unobserved");
    }

    public static class Builder {

        private final Surface surface;
        private final Sample sample;
        private final int bnd;
        /**
         * Unobserved picks skip the age-order check in WellInterp.
         */
        private boolean observed = true;
        private Audit audit;

        public Builder(SBdb sbdb, Surface surface, Sample sample, int bnd) {
            this.surface = surface;
            this.sample = sample;
            this.bnd = bnd;
        }

        public Builder audit(Audit audit) {
            this.audit = audit;
            return this;
        }

        public Builder observed(boolean observed) {
            this.observed = observed;
            return this;
        }

        public Surface getSurface() {
            return surface;
        }
    }
}

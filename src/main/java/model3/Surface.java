/*
 * A named surface at an age, built through a Builder that holds the name, age and audit until
 * IGDScheme.addSurface assigns the id.
 */
package model3;

/**
 * A surface of a scheme, at an age.
 */
public class Surface {

    final int surfID;
    final String name;
    final double age;
    final Audit audit;

    /**
     * surfID comes from the scheme as its surface count plus one, so the first surface gets 1.
     */
    Surface(int surfID, Builder builder) {
        this.surfID = surfID;
        this.name = builder.name;
        this.age = builder.age;
        this.audit = builder.audit;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Picks print the surface by this name.
        return name;
    }

    public static class Builder {

        private String name;
        private double age;
        private Audit audit;

        public Builder(SBdb sbdb) {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder age(double age) {
            this.age = age;
            return this;
        }

        public Builder audit(Audit audit) {
            this.audit = audit;
            return this;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Holds an analyst's comment at a top sample under a discipline. The Builder gathers the text, and
 * later comments can be appended on new lines. build() then copies the builder's fields into a
 * Biocom whose fields are final, so appends made after build() don't reach the built object.
 */
package model3;

import com.stratadata.model3.Discipline;

/**
 * A comment of an analyst at a sample.
 */
public class Biocom {

    final Discipline discipline;
    final int analyst;
    final Sample sample;
    final String text;

    Biocom(Builder builder) {
        discipline = builder.discipline;
        analyst = builder.analyst;
        sample = builder.topSample;
        text = builder.text;
    }

    @Override
    public String toString() {
        return "Comment: " + sample + "\tAnalyst: " + analyst + "\t" + text;
    }

    public static class Builder {

        private final Discipline discipline;
        private final int analyst;
        private final Sample topSample;
        private String text;

        /** A null text is kept as "". */
        public Builder(SBdb sbdb, Discipline discipline, int analyst, Sample topSample, String text) {
            this.discipline = discipline;
            this.analyst = analyst;
            this.topSample = topSample;
            // Keeping text non-null lets appendComment concatenate; a null start followed by
            // appendComment("x") gives "\nx".
            this.text = text == null ? "" : text;
        }

        public Sample getTopSample() {
            return topSample;
        }

        public int getAnalyst() {
            return analyst;
        }

        public String getText() {
            return text;
        }

        /** Adds the text on a new line. */
        public void appendComment(String comment) {
            // E.g. "Good top" then "Check log" gives "Good top\nCheck log".
            text = text + "\n" + comment;
        }

        public Biocom build() {
            return new Biocom(this);
        }
    }
}

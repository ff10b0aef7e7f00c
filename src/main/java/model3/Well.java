package model3;

import java.util.ArrayList;
import java.util.List;

import com.stratadata.model3.well.sample.SampleType;

/**
 * A well with its header and samples.
 */
public abstract class Well {

    /** Samples closer than this in metres are at the same depth. */
    static final float DEPTH_TOLERANCE = 0.0029f;

    final int wellID;
    final WellHeader header;
    final List<Sample> samples = new ArrayList<>();

    Well(int wellID, WellHeader header) {
        this.wellID = wellID;
        this.header = header;
    }

    public String getWellName() {
        return header.getWellName();
    }

    /**
     * The sample of the type named at this depth, within DEPTH_TOLERANCE when nearest is true, or null.
     */
    public Sample getSample(double depth, String type, boolean nearest) {
        for (Sample sample : samples) {
            if (sample.type.name().equals(type)
                    && (nearest ? Math.abs(sample.depth - depth) < DEPTH_TOLERANCE : sample.depth == depth)) {
                return sample;
            }
        }
        return null;
    }

    public Sample addSample(double depth, SampleType type, String name) throws SampleInsertException {
        if (getSample(depth, type.name(), false) != null) {
            throw new SampleInsertException("Sample already exists at " + depth + " in well: " + this);
        }
        Sample sample = new Sample(depth, type, name);
        samples.add(sample);
        return sample;
    }

    @Override
    public String toString() {
        return getWellName() + " (" + wellID + ")";
    }
}

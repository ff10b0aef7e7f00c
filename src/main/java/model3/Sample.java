package model3;

import com.stratadata.model3.well.sample.SampleType;

/**
 * A sample of a well at a depth in metres.
 */
public class Sample {

    final double depth;
    final SampleType type;
    final String name;

    Sample(double depth, SampleType type, String name) {
        this.depth = depth;
        this.type = type;
        this.name = name;
    }

    public double getDepth() {
        return depth;
    }

    @Override
    public String toString() {
        return String.format("%.3f", depth);
    }
}

package com.stratadata.model3.well.sample;

/**
 * Type of a well sample. Samples are also looked up by the type's name, e.g. "LOG".
 */
public enum SampleType {
    LOG
}

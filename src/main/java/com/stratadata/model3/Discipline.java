package com.stratadata.model3;

/**
 * Discipline of a comment.
 */
public enum Discipline {
    MICRO, MACRO
}

/*
 * Base of the Cuckoo tag types. A subclass passes its string to the constructor, and Jackson
 * writes the tag as that bare string through @JsonValue. Equality is decided by the exact class
 * plus the value.
 */
package com.avast.avm.connector.cuckoo.model;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * A named value of the Cuckoo protocol. Written to JSON as the bare string; two tags are equal
 * when they are of the same class and hold the same value.
 */
public abstract class AbstractTag {

    private final String value;

    protected AbstractTag(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof, so two tags of different subclasses that hold
        // the same string are not equal.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(value, ((AbstractTag) o).value);
    }

    @Override
    public int hashCode() {
        // The class is hashed together with the value, which keeps hashCode consistent with
        // equals.
        return Objects.hash(getClass(), value);
    }

    @Override
    public String toString() {
        return value;
    }
}

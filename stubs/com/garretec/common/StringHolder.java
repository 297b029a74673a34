// Stand-in for the recognition engine (an outside native SDK): string holder.
package com.garretec.common;

public class StringHolder {
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String GetCStr() {
        return value;
    }
}

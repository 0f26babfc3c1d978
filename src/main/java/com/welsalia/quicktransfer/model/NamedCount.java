/*
 * Read-only pair of a name and an integer count, exposed through getters.
 */
package com.welsalia.quicktransfer.model;

public class NamedCount {

    private int count;
    private String name;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}

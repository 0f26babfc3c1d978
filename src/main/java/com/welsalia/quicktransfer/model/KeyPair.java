/*
 * Serializable pair of strings with getters only; being Serializable lets TerritoryMark's list of
 * them survive its serialization-based parcelling.
 */
package com.welsalia.quicktransfer.model;

import java.io.Serializable;

public class KeyPair implements Serializable {

    private String primaryKey;
    private String secondaryKey;

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }
}

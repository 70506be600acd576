/*
 * Two-way contract: the implementer supplies a string array and receives a value with its id.
 */
package com.obbelor.central.back;

public interface SearchBack {

    String[] onGetValue();

    void onSetValue(String value, String searchId);
}

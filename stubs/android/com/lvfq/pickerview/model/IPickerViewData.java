/*
 * Stand-in for IPickerViewData of the pickerview library (com.lvfq.pickerview), which no reachable registry
 * serves: an item that gives the text a wheel shows.
 */
package com.lvfq.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}

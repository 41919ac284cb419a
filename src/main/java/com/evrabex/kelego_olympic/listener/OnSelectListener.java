/*
 * Callback interface that reports a selected item by its integer list position.
 */
package com.evrabex.kelego_olympic.listener;

public interface OnSelectListener {
    void onItemSelect(int position);
}
